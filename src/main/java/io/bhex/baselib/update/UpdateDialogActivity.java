/*
 * Shows an available update from the UpdateResponseIntf passed in the intent: its version, size
 * and changelog, with buttons to update now or later and a checkbox to ignore this version.
 * setContentView binds the views first, then the listeners, then the data, because the later steps
 * need the views that were found. Update now starts UpdateAgent.downLoad, and any button closes
 * the screen.
 */
package io.bhex.baselib.update;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import io.bhex.baselib.R;
import io.bhex.baselib.mvp.BaseMVPActivity;
import io.bhex.baselib.utils.NetworkUtils;
import io.bhex.baselib.utils.ToastUtils;

public class UpdateDialogActivity extends BaseMVPActivity<UpdatePresenter, UpdatePresenter.UpdateUI>
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, UpdatePresenter.UpdateUI {
    public static final String UPDATE_DATA = "update_data";
    Button btnNow;
    Button btnLater;
    CheckBox cbIgnore;
    TextView tvUpdate;
    TextView tvUpdateSize;
    TextView tvContent;

    UpdateResponseIntf versionData;

    @Override
    protected void setContentView() {
        setContentView(R.layout.act_update);
        initView();
        addEvent();
        loadData();
    }

    private void initView() {
        btnNow = (Button) viewFinder.find(R.id.update_now);
        btnLater = (Button) viewFinder.find(R.id.update_later);
        cbIgnore = (CheckBox) viewFinder.find(R.id.update_ignored);
        tvUpdate = (TextView) viewFinder.find(R.id.update_version);
        tvUpdateSize = (TextView) viewFinder.find(R.id.update_version_size);
        tvContent = (TextView) viewFinder.find(R.id.update_content);
    }

    public void addEvent() {
        btnNow.setOnClickListener(this);
        btnLater.setOnClickListener(this);
        cbIgnore.setOnCheckedChangeListener(this);
    }

    private void loadData() {
        // Without the serialized update data there is nothing to show, so the screen closes at
        // once.
        versionData = (UpdateResponseIntf) getIntent().getSerializableExtra(UPDATE_DATA);
        if (versionData == null) {
            finish();
            return;
        }
        tvUpdate.setText(String.format(getResources().getString(R.string.update_new_version_code), versionData.getVersion()));

        tvUpdateSize.setText(String.format(getResources().getString(R.string.update_new_version_size), versionData.getFileSize()));

        // The update log uses '#' as a line separator, so "Fix A#Add B" is shown as two lines with
        // no newline after the last one.
        final String[] strs = versionData.getUpdateLog().split("#");

        StringBuffer content = new StringBuffer();
        for (int i = 0; i < strs.length; i++) {
            content.append(strs[i]);
            if (i != strs.length - 1) {
                content.append("\n");
            }
        }
        tvContent.setText(content.toString());

    }

    @Override
    protected UpdatePresenter createPresenter() {
        return new UpdatePresenter();
    }

    @Override
    protected UpdatePresenter.UpdateUI getUI() {
        return this;
    }

    @Override
    public void showProgressDialog(String title, String content) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the box records this version's MD5 as ignored and closes the screen at once,
        // while unticking does nothing.
        if (isChecked) {
            UpdateAgent.ignored(this, versionData);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.update_now) {
            // Off Wi-Fi the user is only warned. The download is still queued, although
            // DownloadManager is set to wait for Wi-Fi.
            if (!NetworkUtils.isWifiConnected(this)) {// 4G下提示
                ToastUtils.showLong(this, getResources().getString(R.string.update_use_wifi));
            }
            UpdateAgent.downLoad(this, versionData);
        }
        // Runs for both buttons, so update later just closes the dialog.
        finish();
    }
}
