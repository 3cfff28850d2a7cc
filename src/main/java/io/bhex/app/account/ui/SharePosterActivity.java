/*
 * Shows a poster image whose URL arrives in the "posterUrl" intent extra, and shares that image
 * when the top bar's right button is tapped. showPoster reloads the image and passes the URL to
 * ShareUtils.shareImg, whose listener shows a toast on success. onActivityResult forwards results
 * to UMShareAPI so the share library can finish callbacks coming back from the target app.
 */
package io.bhex.app.account.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.app.account.presenter.SharePosterPresenter;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.share.ShareListener;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.view.TopBar;
import io.bhex.baselib.utils.ToastUtils;

/**
 * poster分享
 * */
public class SharePosterActivity extends BaseActivity<SharePosterPresenter,SharePosterPresenter.SharePosterUI> implements SharePosterPresenter.SharePosterUI{

    private ImageView imgPoster;
    private TopBar topBar;
    /**
     * Starts as "", but getStringExtra sets it to null when the extra is missing; every use checks
     * it with TextUtils.isEmpty, which covers both cases.
     */
    private String posterUrl = "";
    @Override
    protected SharePosterPresenter createPresenter() {
        return new SharePosterPresenter();
    }

    @Override
    protected void initView() {
        super.initView();

        Intent intent = getIntent();
        if(intent != null){
            posterUrl = intent.getStringExtra("posterUrl");
            if(!TextUtils.isEmpty(posterUrl)){
                // The image is loaded only for a non-empty URL; otherwise the view keeps its
                // layout default.
                Glide.with(this).load(posterUrl).into(viewFinder.imageView(R.id.poster));
            }
        }

        topBar = (TopBar) viewFinder.find(R.id.topBar);
        topBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a URL the share button does nothing.
                if(!TextUtils.isEmpty(posterUrl)){
                    showPoster(posterUrl);
                }
            }
        });
        imgPoster = viewFinder.imageView(R.id.poster);

    }

    @Override
    public void showPoster(final String posterUrl) {
        // The image is loaded again before sharing, so the poster stays visible while the share
        // flow runs.
        Glide.with(this).load(posterUrl).into(viewFinder.imageView(R.id.poster));
        ShareUtils.shareImg(this, posterUrl, new ShareListener(this) {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                super.onStart(share_media);
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                super.onResult(share_media);
                // Only success shows a toast; error and cancel just defer to ShareListener.
                ToastUtils.showLong(SharePosterActivity.this,getString(R.string.string_share_success));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                super.onError(share_media,throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                super.onCancel(share_media);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes share results to the share library, which delivers them to the listener given in
        // showPoster.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_share_poster_layout;
    }

    @Override
    protected SharePosterPresenter.SharePosterUI getUI() {
        return this;
    }

}
