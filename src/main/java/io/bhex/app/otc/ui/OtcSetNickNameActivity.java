/*
 * Lets a logged-in user submit an OTC nickname. The submit button reads the field, rejects blank
 * input, and passes the trimmed name to the presenter, which sends it.
 */
package io.bhex.app.otc.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.otc.presenter.OtcSetNickNamePresenter;
import io.bhex.baselib.utils.ToastUtils;

/**
 * 设置OTC昵称(只能设置一次)
 */
public class OtcSetNickNameActivity extends BaseActivity<OtcSetNickNamePresenter, OtcSetNickNamePresenter.OtcSetNickNameUI>
        implements OtcSetNickNamePresenter.OtcSetNickNameUI {

    @Override
    protected int getContentView() {
        return R.layout.activity_otc_set_nickname_layout;
    }

    @Override
    protected OtcSetNickNamePresenter createPresenter() {
        return new OtcSetNickNamePresenter();
    }

    @Override
    protected OtcSetNickNamePresenter.OtcSetNickNameUI getUI() {
        return this;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void addEvent() {
        super.addEvent();
        viewFinder.find(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so input of only spaces counts as empty.
                String nickName = ((EditText) viewFinder.find(R.id.nickname)).getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    // Blank input shows a prompt and sends nothing to the presenter.
                    ToastUtils.showShort(getString(R.string.string_input_nickname_please));
                    return;
                }
                getPresenter().setNickName(nickName);
            }
        });
    }
}
