/*
 * A screen that shows a title in its header and loads a URL in a WebView. runActivity packs the
 * title and URL into the launch intent, and initView reads them back when the layout is built. The
 * back button finishes the screen, and the presenter is the empty NullPresenter.
 */
package io.bhex.app.web.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.bhex.app.R;
import io.bhex.app.base.BaseActivity;
import io.bhex.app.web.presenter.NullPresenter;

/**
 * 网页: 标题栏显示调用者给的标题, 下面的WebView加载url(extras "title" 和 "url")
 */
public class WebActivity extends BaseActivity<NullPresenter, NullPresenter.NullUI> implements NullPresenter.NullUI {

    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // startActivity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK and
        // throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web_layout;
    }

    @Override
    protected NullPresenter createPresenter() {
        return new NullPresenter();
    }

    @Override
    protected NullPresenter.NullUI getUI() {
        // The activity is its own UI, which is why it implements NullUI.
        return this;
    }

    @Override
    protected void initView() {
        super.initView();
        viewFinder.textView(R.id.web_title).setText(getIntent().getStringExtra("title"));
        viewFinder.find(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = viewFinder.find(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // handing it to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
