/*
 * Hosts a WebView that loads the URL passed in the fragment arguments and connects page JavaScript
 * to native features: login and register screens, photo picking and upload, image preview, sharing
 * and purchase calendar reminders. Each load goes through loadUrl, which adds a channel query
 * parameter, a language header, a custom user agent and persisted cookies. The bMainFragment
 * argument selects one of two modes. As a main tab, the top bar switches between a refresh button
 * on the first page and a back arrow deeper in history, and an OnShowMainTabListener is told
 * whether to show the tab bar. Otherwise, back and close finish the activity. Photo requests from
 * a file input or from the appSubmitPhoto bridge handler both run through showSelectPhoto and
 * startSelectImage, may wait on a permission result, and come back through onActivityResult.
 */
package io.bhex.app.aft;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.shinichi.library.ImagePreview;
import cc.shinichi.library.bean.ImageInfo;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.bhex.app.R;
import io.bhex.app.aft.util.CalendarReminderUtils;
import io.bhex.app.app.BHexApplication;
import io.bhex.app.base.BaseFragment;
import io.bhex.app.share.ShareListener;
import io.bhex.app.share.ShareUtils;
import io.bhex.app.utils.CommonUtil;
import io.bhex.app.utils.DateUtils;
import io.bhex.app.utils.FileTools;
import io.bhex.app.utils.IntentUtils;
import io.bhex.app.view.TopBar;
import io.bhex.app.web.MyWebChomeClient;
import io.bhex.app.web.WVJBWebViewClient;
import io.bhex.app.web.js.JsCallNative;
import io.bhex.app.web.presenter.WebJsBean;
import io.bhex.app.web.presenter.WebViewFragmentPresenter;
import io.bhex.baselib.core.CApplication;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.baselib.network.cookie.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.baselib.utils.DevicesUtil;
import io.bhex.baselib.utils.PixelUtils;
import io.bhex.baselib.utils.ToastUtils;
import io.bhex.baselib.utils.crop.ImgPickHandler;
import io.bhex.baselib.utils.crop.ImgPickHelper;
import io.bhex.baselib.view.alertview.AlertView;
import io.bhex.baselib.view.alertview.OnDismissListener;
import io.bhex.baselib.view.alertview.OnItemClickListener;
import io.bhex.sdk.account.UserInfo;
import io.bhex.sdk.data_manager.RateAndLocalManager;
import io.bhex.sdk.utils.UtilsApi;
import io.bhex.sdk.utils.bean.UploadImgResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as its own presenter UI through getUI, and receives EasyPermissions results so that a
 * camera, gallery or calendar action deferred by a permission request can resume in
 * onPermissionsGranted.
 */
public class AftWebViewFragment extends BaseFragment<WebViewFragmentPresenter,WebViewFragmentPresenter.WebViewFragmentUI> implements
        WebViewFragmentPresenter.WebViewFragmentUI,
        EasyPermissions.PermissionCallbacks
{
    /**
     * URLs starting with one of these prefixes stay in the WebView and go to the bridge client.
     * Any other scheme is sent out as an ACTION_VIEW intent. The match is a plain prefix test, so
     * "http" alone already covers https URLs.
     */
    private final static String[] INCLUDE_SCHEME_ARRAY = {"http", "https", "wvjbscheme"};
    /**
     * Argument keys read once in initViews: the start URL, an optional fixed title and the
     * main-tab flag.
     */
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String MAINFRAGMENT = "bMainFragment";
    /**
     * True when shown as a main tab. In that mode the top bar uses a refresh button and a tab-bar
     * listener, and the back or close actions never finish the activity.
     */
    boolean bMainFragment = false;
    /**
     * True when the arguments supplied a non-empty title. Both the chrome client's title callback
     * and onPageFinished then leave the top bar title unchanged.
     */
    boolean isSettedTitle;
    private OnShowMainTabListener mShowMainTabListener;

    /**
     * Implemented by the host. It receives true to show its main tab bar (on the first page or
     * when this fragment is hidden) and false to hide it while the user is deeper in the page
     * history.
     */
    public static interface OnShowMainTabListener{
        void onShowMaintab(boolean bShow);
    }
    private static final int FILECHOOSER_RESULTCODE = 1000;
    /**
     * Request codes handed to EasyPermissions. onPermissionsGranted compares against them to
     * resume the camera or gallery launch that startSelectImage deferred.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 1;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    /**
     * Holds the latest purchase-reminder dialog. buyNotice dismisses it if it is still showing
     * before creating a new one, so only one is on screen at a time.
     */
    private AlertDialog alertDialog;
    /**
     * JSON text stored by the AndroidBuyNotice bridge handler. buyNotice parses it, and
     * setCalendarAlarm parses it again, possibly after a calendar permission round trip, so it has
     * to keep its value between those steps.
     */
    private String buyNoticeStr;
    private TopBar topBar;
    private ProgressBar pb;
    private WebView webView;
    private View ll_network_error;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished reads it to choose
     * between the page and the network error view.
     */
    private boolean mBnetworkError;

    private static final int REQ_CODE_FROM_CAMERA = 1001;
    /**
     * Request code for the login and register screens. onActivityResult reloads the current page
     * when that screen returns RESULT_OK.
     */
    public static final int LOGIN_RESULTCODE = 100;
    private String[] selectPhotoWayArray;
    /**
     * Base URL of this screen. loadUrl falls back to it when given an empty URL, the bridge
     * client's siteUrl returns it, and ResetUrl replaces it.
     */
    private String mUrl;
    /**
     * Pending URL stored by setNewUrl. It is applied only when the fragment next becomes visible.
     */
    private String mNewUrl;
    private MyWebViewClient myViewClient;
    /**
     * Pending file-chooser callbacks from the WebView. cancelFileChooser answers them with null
     * and clears them, so a later chooser request starts fresh.
     */
    private ValueCallback<Uri> mUploadMsg;
    private ValueCallback<Uri[]> mUploadFilesMsg;
    /**
     * Bridge callback saved by the appSubmitPhoto handler. Every picker or upload outcome answers
     * it with a JSON WebJsBean whose code is OK, ERROR or CANCEL.
     */
    private WVJBWebViewClient.WVJBResponseCallback mJSImageCallback;


    /**
     * On message 1, sets the top bar mode from the WebView history: second page while it can go
     * back, first page otherwise. All other message codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (webView != null) {
                        if (webView.canGoBack()) {
                            showSecondPage(true);
                        } else {
                            showFirstPage();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected WebViewFragmentPresenter.WebViewFragmentUI getUI() {
        return this;
    }

    @Override
    protected WebViewFragmentPresenter createPresenter() {
        return new WebViewFragmentPresenter();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.web_layout,null,false);
        return view;
    }

    /**
     * Reads the arguments and wires the top bar, the WebView and the refresh layout. The client is
     * set before the first loadUrl so that the first page already passes through its URL override
     * and page callbacks.
     */
    @Override
    protected void initViews() {
        super.initViews();
        Bundle bundle = getArguments();
        // Without arguments, no view, client or listener is set up. Every later method that
        // touches webView or topBar relies on this having run with arguments.
        if (bundle == null) {
            return;
        }
        mUrl = bundle.getString(URL);
        String title = bundle.getString(TITLE);
        bMainFragment = bundle.getBoolean(MAINFRAGMENT);
        topBar = (TopBar) viewFinder.find(R.id.topBar);
        webView = (WebView) viewFinder.find(R.id.webView);
        ll_network_error = viewFinder.find(R.id.ll_network_error);
        ll_network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The retry tap reloads the WebView's current URL. loadUrl falls back to mUrl when
                // that URL is null or empty, for example when the first load failed before any URL
                // committed.
                loadUrl(webView.getUrl());
            }
        });
        selectPhotoWayArray = new String[]{getString(R.string.string_take_photo), getString(R.string.string_gallery)};
        pb = (ProgressBar)viewFinder.find(R.id.pb);
        // On a standalone screen the close text is wired up but starts hidden. onPageFinished
        // shows it once the history index is above 0, so the user can leave a deeper page in one
        // tap.
        if (!bMainFragment)
        {
            topBar.setLeftText(getString(R.string.string_close_page));
            topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.GONE);
            topBar.findViewById(R.id.title_bar_left_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!bMainFragment)
                    {
                        getActivity().finish();
                    }
                }
            });
        }
        // Steps back through the page history if possible. With no history left, it finishes the
        // activity unless this is a main tab, where nothing happens.
        topBar.findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack())
                {
                    GoBack();
                }
                else
                {
                    if (!bMainFragment)
                    {
                        getActivity().finish();
                    }
                }
            }
        });

        //对于第一层界面，隐藏左上角图片，同时实现，右上角图片点击刷新...
        if (bMainFragment)
        {
            viewFinder.find(R.id.myStatusBar).setVisibility(View.VISIBLE);
            topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.VISIBLE);

            ((ImageView)topBar.findViewById(R.id.title_bar_right_image)).setImageResource(R.mipmap.icon_fresh);
            // The right image is resized to a 40 dp square and turned into the refresh button. The
            // back arrow is hidden because the main tab starts on a page with no history.
            ViewGroup.LayoutParams tmpParams = topBar.findViewById(R.id.title_bar_right_image).getLayoutParams();
            tmpParams.height = PixelUtils.dp2px(40);
            tmpParams.width = PixelUtils.dp2px(40);
            topBar.findViewById(R.id.title_bar_right_image).setLayoutParams(tmpParams);
            topBar.findViewById(R.id.title_bar_right_image).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadUrl(webView.getUrl());
                }
            });
            topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.GONE);
        }

        // A non-empty argument title is pinned. Without one, page titles fill the bar.
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
            isSettedTitle = true;
        }
        else
        {
            isSettedTitle = false;
        }
        // Matches the 0 to 100 range of WebChromeClient progress values.
        pb.setMax(100);
        initWebView();
        // myViewClient has to exist before any page can call the JavaScript interface, because
        // JsCallNative.Success reads it. Assigning it before loadUrl meets that need.
        myViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(myViewClient);
        loadUrl(mUrl);

        //刷新处理
        SmartRefreshLayout refreshLayout =(SmartRefreshLayout) viewFinder.find(R.id.refreshLayout);
        // Pull-to-refresh reloads the current page and closes the indicator after 1000 ms, whether
        // or not the load has finished.
        refreshLayout.setOnRefreshListener(new OnRefreshListener()
        {
            @Override
            public void onRefresh(RefreshLayout refreshlayout)
            {
                loadUrl(webView.getUrl());
                refreshlayout.finishRefresh(1000);
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener()
        {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout)
            {
                refreshlayout.finishLoadMore(1000);
            }
        });


   }
   /**
    * Returns true when it stepped back, so a caller such as a back-key handler knows the event was
    * used. On a main tab, a current index of 0 or 1 in the history copy taken right after goBack
    * counts as the first page.
    */
   public boolean GoBack()
   {
       if (webView != null && webView.canGoBack())
       {
           webView.goBack();
           WebBackForwardList backForwardList = webView.copyBackForwardList();
           int index = backForwardList.getCurrentIndex();
           //webview第一个界面的特出处理，和刷新按钮这些
           if (index<=1 && bMainFragment)
           {
               showFirstPage();
           }
           return true;
       }
       else
       {
           return false;
       }
   }
   /**
    * First-page state: back arrow hidden, refresh button shown and tab bar shown.
    */
   private void showFirstPage()
   {
       topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.GONE);
       topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.VISIBLE);
       if (mShowMainTabListener != null)
       {
           mShowMainTabListener.onShowMaintab(true);
       }
   }
   /**
    * Deeper-page state: back arrow shown and refresh button INVISIBLE, so it keeps its layout
    * space. The tab bar is hidden only when bHideMaintab is true.
    */
   private void showSecondPage(boolean bHideMaintab)
   {
       topBar.findViewById(R.id.title_bar_left_img).setVisibility(View.VISIBLE);
       topBar.findViewById(R.id.title_bar_right_image).setVisibility(View.INVISIBLE);
       if (mShowMainTabListener!=null)
       {
           if (bHideMaintab)
           {
               mShowMainTabListener.onShowMaintab(false);
           }
           else
           {
               mShowMainTabListener.onShowMaintab(true);
           }
       }
   }
   /**
    * bWebViewFile is true for a file input's request and false for the appSubmitPhoto bridge.
    * Position -1 is treated as cancel. Positions 0 and 1 follow the order of selectPhotoWayArray:
    * camera, then gallery.
    */
   private void showSelectPhoto(final boolean bWebViewFile)
    {
        AlertView alertView = new AlertView(null,null, getString(R.string.string_cancel),null,selectPhotoWayArray,getActivity(), AlertView.Style.ActionSheet,new OnItemClickListener(){
            @Override
            public void onItemClick(Object o,int position) {
                if (position == -1)
                {
                    if (bWebViewFile)
                    {
                        cancelFileChooser();
                    }
                    // Cancel also answers a saved bridge callback with CANCEL, whichever path
                    // opened the sheet.
                    if (mJSImageCallback != null)
                    {
                        WebJsBean webJsBean = new WebJsBean();
                        webJsBean.code = "CANCEL";

                        Gson gson2 = new Gson();

                        String json = gson2.toJson(webJsBean);
                        mJSImageCallback.callback(json);
                    }
                    return;
                }
                if (position == 0)
                {
                    startSelectImage(true,bWebViewFile);
                }
                else
                {
                    startSelectImage(false,bWebViewFile);
                }
            }
        });
        alertView.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();
    }
   /**
    * Each callback is answered with null and then cleared, so the same callback is not answered
    * twice by a later cancel.
    */
   private void cancelFileChooser()
    {
        if (mUploadMsg != null)
        {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadFilesMsg != null)
        {
            mUploadFilesMsg.onReceiveValue(null);
            mUploadFilesMsg = null;
        }
    }
   /**
    * Registers a pick handler on the shared ImgPickHelper that remembers which path (file input or
    * bridge) asked, then launches the camera or gallery directly or after a permission request.
    */
   private void startSelectImage(boolean bCamera,boolean bWebViewFile)
    {
        ImgPickHelper.getInstance().registeHandler(new ImgPickHandler() {
            @Override
            public void onSuccess(Uri uri)
            {
                // Bridge path: a picked image is uploaded and the result reported later by
                // uploadImage. A null uri is reported as CANCEL straight away.
                if (mJSImageCallback != null && (!bWebViewFile))
                {
                    if (uri != null)
                    {
                        uploadImage(uri);
                    }
                    else
                    {
                        WebJsBean webJsBean = new WebJsBean();
                        webJsBean.code = "CANCEL";
                        Gson gson2 = new Gson();
                        String json = gson2.toJson(webJsBean);
                        mJSImageCallback.callback(json);
                    }
                }
                else if (bWebViewFile)
                {
                    // File-input path: the single-file callback takes priority. The multi-file
                    // callback receives a one-element array holding the same uri.
                    if (mUploadMsg != null && uri!=null)
                    {
                        mUploadMsg.onReceiveValue(uri);
                    }
                    else if (mUploadFilesMsg != null && uri!=null)
                    {
                        Uri[] uris = {uri};
                        mUploadFilesMsg.onReceiveValue(uris);
                    }
                }
            }

            @Override
            public void onCancel()
            {
                if (bWebViewFile)
                {
                    cancelFileChooser();
                }
                if (mJSImageCallback != null)
                {
                    WebJsBean webJsBean = new WebJsBean();
                    webJsBean.code = "CANCEL";

                    Gson gson2 = new Gson();

                    String json = gson2.toJson(webJsBean);
                    mJSImageCallback.callback(json);
                }
            }

            @Override
            public void onFailed(String message)
            {
                if (mJSImageCallback != null)
                {
                    WebJsBean webJsBean = new WebJsBean();
                    webJsBean.code = "CANCEL";

                    Gson gson2 = new Gson();

                    String json = gson2.toJson(webJsBean);
                    mJSImageCallback.callback(json);
                }
            }
        });
        // Cropping is turned off, so the uri handed to onSuccess is the picked or captured image
        // itself.
        ImgPickHelper.getInstance().needCrop(false);
        if (bCamera)
        {
            String[] perms = {Manifest.permission.CAMERA};
            // When the permission is missing, the launch waits for onPermissionsGranted with
            // CAMERA_PERMISSION_REQUEST_CODE. The gallery branch below does the same with the
            // storage permission.
            if (!EasyPermissions.hasPermissions(getActivity(), perms))
            {
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        CAMERA_PERMISSION_REQUEST_CODE, perms);
            } else
            {
                ImgPickHelper.getInstance().goCamera(getActivity());
            }
        }
        else
        {
            String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!EasyPermissions.hasPermissions(getActivity(), perms))
            {
                EasyPermissions.requestPermissions(this, getString(R.string.file_permission_hint),
                        WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE, perms);
            } else
            {
                ImgPickHelper.getInstance().goGallery(getActivity());
            }
        }
    }

    private void loadUrl(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            url = mUrl;
        }
        if (url.contains("?")){
            url += "&channel=" + CommonUtil.getChannel(getActivity());
        }else {
            url += "?channel=" + CommonUtil.getChannel(getActivity());
        }

        // setWebViewHeader returns the language header and also sets the user agent and copies
        // cookies, so both are in place before the request starts.
        webView.loadUrl(url,setWebViewHeader());

    }

    /**
     * Called by the host to register the tab-bar listener. Null is accepted, since every call site
     * checks for it.
     */
    public void SetShowMainTabListener(OnShowMainTabListener l)
    {
        mShowMainTabListener = l;
    }

    /**
     * Becoming visible applies any URL left by setNewUrl. Becoming hidden asks the host to show
     * the tab bar, so other tabs never inherit the hidden state.
     */
    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible)
        {
            ResetUrl(mNewUrl);
        }
        else
        {
            if (mShowMainTabListener!=null)
            {
                mShowMainTabListener.onShowMaintab(true);
            }
        }
    }

    public void setNewUrl(String newUrl)
    {
        mNewUrl = newUrl;
    }
    private void ResetUrl(String newUrl)
    {
        if (!TextUtils.isEmpty(newUrl) && !newUrl.equalsIgnoreCase(mUrl))
        {
            if (webView!=null)
            {
                mUrl = newUrl;
                loadUrl(mUrl);
            }
        }
    }
    /**
     * Enables JavaScript, zoom without on-screen controls, wide viewport, DOM and database
     * storage, geolocation and file access. It also exposes the "app" JavaScript object and the
     * chrome client that handles file choosers, titles and progress.
     */
    private void initWebView() {

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);



        settings.setDefaultTextEncodingName("UTF-8");

        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        // 开启 database storage API 功能
        settings.setDatabaseEnabled(true);
        // The app cache is limited to 8 MB (8 × 1024 × 1024 bytes) in the activity's cache
        // directory.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(cacheDirPath);
        settings.setAppCacheEnabled(true);

        // 开启 DOM storage 功能
        settings.setDomStorageEnabled(true);

        //允许访问位置信息
        settings.setGeolocationEnabled(true);

        // Takes focus on every touch so page inputs can receive the keyboard. Returning false lets
        // the WebView process the touch as usual.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                webView.requestFocus();
                return false;
            }
        });

        webView.addJavascriptInterface(new JsCallNative(new JsCallNative.JsCallback() {
            @Override
            public void Success(String token) {
                // only a page on the site that the screen opened hands back a result
                if (!myViewClient.isOnSite()) {
                    return;
                }
                // The token goes back to the calling activity in the result intent with RESULT_OK,
                // and the activity then finishes.
                Intent broadVerifyIntent = new Intent();
                broadVerifyIntent.putExtra("token",token);
                getActivity().setResult(Activity.RESULT_OK,broadVerifyIntent);
                getActivity().finish();
            }

            @Override
            public void Failed(String message) {
                // A failed verification shows two toasts and reloads the page so the user can try
                // again.
                ToastUtils.showShort(getActivity(),getResources().getString(R.string.string_verify_failed));
                ToastUtils.showShort(getActivity(),getResources().getString(R.string.string_verify_retry));
                webView.reload();
            }
        }),"app");

        MyWebChomeClient myWebChomeClient = new MyWebChomeClient(new MyWebChomeClient.OpenFileChooserCallBack() {
            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                showSelectPhoto(true);
            }

            @Override
            public void openFilesChooserCallBack(ValueCallback<Uri[]> uploadMsg, String acceptType)
            {
                mUploadFilesMsg = uploadMsg;
                showSelectPhoto(true);
            }
            @Override
            public void setWevTitle(String title) {
                if (!isSettedTitle)
                {
                    topBar.setTitle(title);
                }
            }

            @Override
            public void setProgress(int progress) {
                pb.setProgress(progress);
                if (progress >= 100) {
                    pb.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebChromeClient(myWebChomeClient);
    }


    /**
     * Builds the request headers and, as side effects, sets the user agent and copies cookies.
     * Accept-Language is added only when the current language is non-empty.
     */
    private Map setWebViewHeader()
    {
        Map header = new HashMap();
        String localLanguage = RateAndLocalManager.GetInstance(BHexApplication.getInstance()).getCurLocalLanguage();
        if (!localLanguage.isEmpty()) {
            header.put("Accept-Language",localLanguage);
        }

        String userAgent = null;
        // getDefaultUserAgent needs API 17. Below that, userAgent stays null, and string
        // concatenation appends the word null to the agent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            WebSettings settings = webView.getSettings();
            userAgent = WebSettings.getDefaultUserAgent(getActivity());
        }
        // The agent is an app-name prefix with the version name, "Android lang/" plus the
        // language, the OS release and the default WebView agent.
        String userAgentStr = "bhexApp/" + DevicesUtil.getAppVersionName(getActivity()) + " Android lang/" + localLanguage + " " + Build.VERSION.RELEASE + " " + userAgent;
        webView.getSettings().setUserAgentString(userAgentStr);

        // Cookies saved by the native HTTP client's persistor are passed to
        // CookieUtils.setCookies, but only when there are any.
        List<Cookie> cookies = new SharedPrefsCookiePersistor(CApplication.getInstance()).loadAll();
        if (cookies != null && !cookies.isEmpty())
        {
            CookieUtils.setCookies(getActivity(), cookies);
        }
        return header;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Every result goes to ImgPickHelper first, then to the login check, then to UMShareAPI.
        // Each sees all request codes, so camera, gallery, login and share results share one path.
        ImgPickHelper.getInstance().handleResult(getActivity(), requestCode, resultCode, intent);

        if (requestCode == LOGIN_RESULTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                loadUrl(webView.getUrl());
            }
        }

        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Uploads the picked file only if it exists at the uri's path. The bridge callback gets OK
     * with the response's image array as data, or ERROR for a rejected response or a network
     * failure.
     */
    private void uploadImage(Uri selectedImage)
    {
        if (FileTools.fileIsExists(selectedImage.getPath())) {
            UtilsApi.UploadGuildImg(selectedImage.getPath(), new SimpleResponseListener<UploadImgResponse>() {
                @Override
                public void onSuccess(UploadImgResponse response) {
                    super.onSuccess(response);
                    if (CodeUtils.isSuccess(response,false)) {
                        if (mJSImageCallback != null) {
                            WebJsBean webJsBean = new WebJsBean();
                            webJsBean.code = "OK";
                            List<String> tmpUrsList = new ArrayList<>();
                            tmpUrsList.add(response.getUrl());
                            webJsBean.data = response.array;

                            Gson gson2 = new Gson();

                            String json = gson2.toJson(webJsBean);
                            mJSImageCallback.callback(json);
                            // After a successful report the helper's cached crop file is removed.
                            ImgPickHelper.getInstance().clearCachedCropFile(getContext());
                        }
                    } else {
                        if (mJSImageCallback != null) {
                            WebJsBean webJsBean = new WebJsBean();
                            webJsBean.code = "ERROR";

                            Gson gson2 = new Gson();

                            String json = gson2.toJson(webJsBean);
                            mJSImageCallback.callback(json);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (mJSImageCallback != null) {
                        WebJsBean webJsBean = new WebJsBean();
                        webJsBean.code = "ERROR";

                        Gson gson2 = new Gson();

                        String json = gson2.toJson(webJsBean);
                        mJSImageCallback.callback(json);
                    }
                }
            });

        }


    }

    /**
     * Registers the named bridge handlers that pages call, keeps external schemes out of the
     * WebView, and drives the progress bar, top bar and error view from page-load events.
     */
    class MyWebViewClient extends WVJBWebViewClient
    {

        @Override
        protected String siteUrl() {
            return mUrl;
        }

        public MyWebViewClient(WebView view) {
            // The default handler answers any message without a registered name with a fixed
            // string.
            super(view, new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    callback.callback("Response for message from ObjC!");
                }
            });
            registerHandler("appLanguage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    WebJsBean webJsBean = new WebJsBean();
                    webJsBean.code = "OK";
                    callback.callback(webJsBean);
                }
            });

            registerHandler("appGoPage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {

                    if (data!= null)
                    {
                        WebJsBean webJsBean = new Gson().fromJson(data.toString(),WebJsBean.class);
                        // The page name is compared ignoring case. Only "login" is acted on, and
                        // only when no user is logged in.
                        if (webJsBean != null && webJsBean.page.equalsIgnoreCase("login"))
                        {
                            if(!UserInfo.isLogin())
                            {
                                IntentUtils.goLogin(getActivity(), LOGIN_RESULTCODE, "login_caller_web");
                            }
                        }
                    }
                }
            });
            registerHandler("login", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    // Logged-out users go to the login screen, whose result reloads the page
                    // through onActivityResult. Logged-in users get an immediate reload.
                    if (!UserInfo.isLogin())
                    IntentUtils.goLogin(getActivity(), LOGIN_RESULTCODE, "login_caller_web");
                    else
                    {
                        loadUrl(webView.getUrl());
                    }
                }
            });

            registerHandler("register", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (!UserInfo.isLogin())
                    IntentUtils.goRegister(getActivity(),LOGIN_RESULTCODE,"login_caller_web");
                    else
                    {
                        loadUrl(webView.getUrl());
                    }
                }
            });
             registerHandler("appSubmitPhoto", new WVJBHandler() {
                 @Override
                 public void request(Object data, WVJBResponseCallback callback)
                 {
                     if (data != null)
                     {
                         WebJsBean webJsBean = new Gson().fromJson(data.toString(), WebJsBean.class);
                     }
                     if (callback != null)
                     {
                         // The callback is kept so that the picker and the upload can answer it
                         // later. The sheet then opens in bridge mode.
                         mJSImageCallback = callback;

                     }
                     showSelectPhoto(false);
                 }
             });

            registerHandler("isFirstPage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback) {
                    if (data != null)
                    {
                        // Only a main tab reacts. isFirstPage true shows the refresh state and tab
                        // bar. False shows the back arrow and hides the tab bar.
                        if (bMainFragment)
                        {
                            WebJsBean webJsBean = new Gson().fromJson(data.toString(), WebJsBean.class);
                            if (webJsBean.isFirstPage)
                            {
                                showFirstPage();
                            }
                            else
                            {
                                showSecondPage(true);
                            }
                        }
                    }
                }
            });

            registerHandler("getShareData", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    if (data != null)
                    {
                        WebJsBean webJsBean = new Gson().fromJson(data.toString(), WebJsBean.class);
                        // Shares the page's link, title, description and image through ShareUtils.
                        // Only a successful share shows a toast.
                        ShareUtils.shareWeb(getActivity(),webJsBean.link,webJsBean.title,webJsBean.desc,webJsBean.imgUrl,new ShareListener(getContext())
                        {
                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                super.onResult(share_media);
                                ToastUtils.showLong(getContext(),getString(R.string.string_share_success));
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                super.onError(share_media, throwable);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                super.onCancel(share_media);
                            }
                        });
                    }
                }
            });

            registerHandler("browseImage", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    if (data != null)
                    {
                        WebJsBean  webJsBean = new Gson().fromJson(data.toString(), WebJsBean.class);
                        if (webJsBean != null)
                        {
                            // Opens the native preview at the given index over the page's image
                            // URL list.
                            showPicBrowser(webJsBean.currentImageIndex,webJsBean.imageArray);
                        }
                    }
                }
            });

            registerHandler("AndroidBuyNotice", new WVJBHandler() {
                @Override
                public void request(Object data, WVJBResponseCallback callback)
                {
                    // The data is cast straight to JSONObject and stored as text, because
                    // buyNotice and setCalendarAlarm parse it again later.
                    JSONObject tempObject = (JSONObject)data;
                    buyNoticeStr = tempObject.toString();
                    buyNotice();
                    callback.callback("抢购通知");
                }
            });
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL is swallowed: returning true stops the WebView from loading it.
            if (TextUtils.isEmpty(url)) {
                return true;
            }
            boolean flag = false;
            for (String scheme : INCLUDE_SCHEME_ARRAY) {
                if (url.startsWith(scheme)) {
                    flag = true;
                    break;
                }
            }

            if (flag) {
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                try {
                    // A non-web scheme such as "tel:123" is sent as a BROWSABLE view intent with
                    // component and selector cleared, so only apps that accept browsable links of
                    // that scheme receive it. Any launch exception is ignored, and true keeps the
                    // WebView from loading the URL.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    {
                        intent.setSelector(null);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // Clears the error flag for the new load, so an earlier failure does not carry over.
            mBnetworkError = false;
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            WebBackForwardList list = webView.copyBackForwardList();
            int current = list.getCurrentIndex();
            // With history above index 0, a main tab switches to the back arrow but keeps the tab
            // bar (false). A standalone screen shows its close text at index above 0 and hides it
            // at 0.
            if (bMainFragment)
            {
                if (current >0)
                {
                    showSecondPage(false);
                }
            }
            else
            {
                if (current>0)
                {
                    topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.VISIBLE);
                }
                else
                {
                    topBar.findViewById(R.id.title_bar_left_text).setVisibility(View.GONE);
                }
            }
            pb.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            if (!isSettedTitle)
            {
                topBar.setTitle(view.getTitle());
            }
            //显示网络错误界面
            if (!mBnetworkError)
            {
                ll_network_error.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
            else
            {
                // On error, the error view is applied again 500 ms later, after onReceivedError
                // has already shown it.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ll_network_error.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.INVISIBLE);
                    }
                },500);

            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Flags the error for onPageFinished and swaps the WebView for the retry view at once.
            mBnetworkError = true;
            ll_network_error.setVisibility(View.VISIBLE);
            webView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Any SSL error cancels the load, so a page with a certificate problem is not shown.
            if (handler != null)
            {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
        {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
        {
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Passes results to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Of the denials, only the calendar one shows a toast.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 处理权限被拒绝的情况
        if (requestCode == WRITE_CALENDAR_PERMISSION_REQUEST_CODE) {
            Toast.makeText(getActivity(),WRITE_CALENDAR_TIP,Toast.LENGTH_SHORT).show();
        }
    }
    private static final String WRITE_CALENDAR_TIP = "开启提醒需要编辑日历权限";
    private static final int WRITE_CALENDAR_PERMISSION_REQUEST_CODE = 3;
    /**
     * Resumes the deferred action that matches the request code: camera, gallery or the calendar
     * event.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            ImgPickHelper.getInstance().goCamera(getActivity());
        }
        else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE)
        {
            ImgPickHelper.getInstance().goGallery(getActivity());
        }
        else if(requestCode == WRITE_CALENDAR_PERMISSION_REQUEST_CODE)
        {
            setCalendarAlarm();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API and unregisters the pick handler, so the shared ImgPickHelper no
        // longer holds this fragment's handler.
        UMShareAPI.get(getActivity()).release();
        ImgPickHelper.getInstance().unregistHandler();
    }

    /**
     * Returns without effect for a null list or an index past its end. Each URL serves as both
     * original and thumbnail. Zoom levels are 1, 3 and 5, and downloads go to the named folder.
     */
    private void showPicBrowser(int index,List<String> imgStrList)
   {
       if (imgStrList == null || index >= imgStrList.size()) {
           return;
       }
       ArrayList<ImageInfo> tmpImglist = new ArrayList<>();
       for (String url:imgStrList)
       {
           ImageInfo tmpImg = new ImageInfo();
           tmpImg.setOriginUrl(url);
           tmpImg.setThumbnailUrl(url);
           tmpImglist.add(tmpImg);
       }

       ImagePreview.getInstance()
               .setContext(getActivity())
               .setIndex(index)
               .setImageInfoList(tmpImglist)
               .setShowDownButton(true)
               .setFolderName("BhexImage")
               .setScaleLevel(1, 3, 5)
               // 设置缩放动画时长
               .setZoomTransitionDuration(300)
               // 开启中心区域点击关闭预览图功能
               .setEnableClickClose(true)
               // 开启下拉预览图关闭动画功能
               .setEnableDragClose(true)
               // 显示关闭按钮
               .setShowCloseButton(true)
               // 设置关闭图标的资源id
               .setCloseIconResId(R.drawable.ic_action_close)
               // 设置下载按钮的图标资源id
               .setShowDownButton(true)
               .setDownIconResId(R.drawable.icon_download_new)
               // 设置预览图指示器是否显示
               .setShowIndicator(true)
               .start();
   }
    /**
     * The reminder time is start_time minus alarm_time minutes. For a start two hours away with
     * alarm_time 30, the reminder falls 90 minutes from now, so a dialog offers to enable it. For
     * a start ten minutes away with alarm_time 30, the time has passed, so only an information
     * dialog appears. A missing key only prints a stack trace.
     */
    private void buyNotice()
    {
        try {
            JSONObject jsonObject = new JSONObject(buyNoticeStr);
            long startTime = jsonObject.getLong("start_time");
            int alarmTime = jsonObject.getInt("alarm_time");
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);
            cal.add(Calendar.MINUTE,-alarmTime);
            if (cal.getTimeInMillis() > System.currentTimeMillis())
            {
                String time = DateUtils.convertDateToString(cal.getTime(),DateUtils.myyyyMMddhhmmBuyNoticeFormat);
                if (alertDialog != null)
                {
                    if (alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }
                }
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("将在下期抢购前" +alarmTime + "分种开启抢购提醒")
                        .setMessage("提醒时间:" + time)
                        .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                checkCalendarPermission();
                            }
                        })
                        .setNegativeButton(R.string.string_cancel, null)
                        .setCancelable(false)
                        .show();
            }
            else
            {
                if (alertDialog != null)
                {
                    if (alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }
                }
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setMessage("抢购即将开始，敬请关注")
                        .setPositiveButton(R.string.string_sure, null)
                        .setCancelable(false)
                        .show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both read and write calendar permissions are needed. If either is missing, the request uses
     * code 3 and continues in onPermissionsGranted.
     */
    private void checkCalendarPermission()
    {
        String[] perms = new String[]{Manifest.permission.WRITE_CALENDAR,Manifest.permission.READ_CALENDAR};
        if (!EasyPermissions.hasPermissions(getActivity(), perms))
        {
            EasyPermissions.requestPermissions(this, WRITE_CALENDAR_TIP,
                    WRITE_CALENDAR_PERMISSION_REQUEST_CODE, perms);
        } else
        {
            setCalendarAlarm();
        }
    }
    /**
     * Parses buyNoticeStr again for title, content, start_time, end_time and alarm_time, then adds
     * the calendar event. If any key is missing, no event is added and no toast is shown.
     */
    private void setCalendarAlarm()
    {
        boolean success = false;
         String title;
         String content;
         long fromMills;
         long toMills;
         int intervalMinute;
        try {
            JSONObject jsonObject = new JSONObject(buyNoticeStr);
            title = jsonObject.getString("title");
            content = jsonObject.getString("content");
            fromMills= jsonObject.getLong("start_time");
            toMills= jsonObject.getLong("end_time");
            intervalMinute= jsonObject.getInt("alarm_time");
            CalendarReminderUtils.addCalendarEvent(getContext(),title,content,fromMills,toMills,intervalMinute);
            success = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (success) {
            Toast.makeText(getActivity(), "开启成功", Toast.LENGTH_SHORT).show();
        }
    }


}
