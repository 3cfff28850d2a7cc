/*
 * Lists the languages the presenter offers and marks the chosen one, which the presenter holds in
 * mSelectLocal. Tapping a row only changes that choice in the presenter. The right top-bar button
 * saves the choice and restarts at MainActivity, while the left button closes the screen without
 * saving.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.bhex.app.R;
import io.bhex.app.account.presenter.LocalLangSelectPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.main.ui.MainActivity;
import io.bhex.app.view.TopBar;
import io.bhex.sdk.data_manager.RateAndLocalManager;

import java.util.Arrays;

/**
 * Lets the user pick the app language. The pick is saved with the right-hand top-bar button, and
 * the app restarts into MainActivity so every screen is built again in the new language.
 */
public class LocalLangSelectActivity extends BaseActivity<LocalLangSelectPresenter, LocalLangSelectPresenter.LocalListUI> implements LocalLangSelectPresenter.LocalListUI {

    private RecyclerView recyclerView;
    private TopBar topBar;

    @Override
    protected LocalLangSelectPresenter createPresenter() {
        return new LocalLangSelectPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = viewFinder.find(R.id.recyclerView);
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setLeftImg(R.mipmap.btn_head_back);
        // The title text is fetched through RateAndLocalManager rather than getString.
        topBar.setTitle(RateAndLocalManager.GetInstance(this).getStringById(R.string.string_language));
        topBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is saved before MainActivity is started.
                getPresenter().saveSelect();
                Intent intent = new Intent(LocalLangSelectActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity of the old task, so no screen
                // built before the change stays behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_local_lang_select_layout;
    }

    @Override
    protected LocalLangSelectPresenter.LocalListUI getUI() {
        return this;
    }

    @Override
    public void showLocalList(RateAndLocalManager.LocalKind[] localKindArray) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BaseQuickAdapter<RateAndLocalManager.LocalKind, BaseViewHolder>(R.layout.item_rate_list_layout, Arrays.asList(localKindArray)) {
            @Override
            protected void convert(BaseViewHolder holder, final RateAndLocalManager.LocalKind item) {
                holder.setText(R.id.item_value, item.name);
                // The check mark shows only for the item that is the same object as mSelectLocal.
                // INVISIBLE keeps the mark's space, so the rows stay aligned.
                holder.getConvertView().findViewById(R.id.item_selected).setVisibility(item == getPresenter().mSelectLocal ? View.VISIBLE : View.INVISIBLE);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().setSelect(item);
                        // Redraws all rows, since the previous row's check mark must also
                        // disappear when a new one is set.
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
