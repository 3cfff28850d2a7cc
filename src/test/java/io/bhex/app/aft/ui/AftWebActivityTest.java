/*
 * Exercises AftWebActivity under Robolectric against StandInServer by sending JSON messages
 * straight into the object the WebView registers as "WVJBInterface", as the page's script would.
 * Each test opens the activity through open(), which builds it with the invite URL and title and
 * idles the main looper. call() then sends one message with the callback id cb_1 and idles again,
 * so its effects can be read at once: started intents, loaded URLs, cookies and evaluated
 * JavaScript. Log-in state comes from LogIn.seeded, and the server is started and then reset
 * before every test.
 */
package io.bhex.app.aft.ui;

import org.junit.Rule;
import io.bhex.app.CleanState;
import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import io.bhex.app.LogIn;
import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.app.account.ui.LoginActivity;
import io.bhex.app.account.ui.RegisterActivity;
import io.bhex.app.aft.Constant;
import io.bhex.app.web.WVJBWebViewClient;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.stub.server.Images;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static io.bhex.app.Views.find;

/**
 * The in-app web page (AftWebActivity with AftWebViewFragment) as Home's invite shortcut opens it,
 * and the page's bridge calls; the calls stand for the page's script (the WebView runs none here).
 */
@RunWith(RobolectricTestRunner.class)
public class AftWebActivityTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    @Before
    public void startServer() {
        // The reset follows the start so every test begins from the server's reset state, whatever
        // an earlier test left there.
        StandInServer.start();
        StandInServer.reset();
    }

    @Test
    public void opensTheGivenPageAndSetsItsTitle() {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            // The page is taken as the activity's first fragment, and the title bar lives in that
            // fragment's view.
            View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
            assertEquals("Invite", ((TextView) page.findViewById(R.id.title_bar_title)).getText().toString());
            // The check is startsWith, not equals, so the loaded address may carry more after the
            // given URL.
            assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().startsWith(Constant.H5_INVITE_REWARD));
        }
    }

    @Test
    public void loggedOutTheBridgesLogInAndSignUpOpenTheirScreens() {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            // getNextStartedActivity pops the intent it returns, so each assertion sees only the
            // screen its own call started: log-in for "login" and for appGoPage with page "login",
            // sign-up for "register".
            call(activity, "login", "{}");
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            call(activity, "appGoPage", "{\"page\":\"login\"}");
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            call(activity, "register", "{}");
            assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedInTheLogInCallReloadsThePageWithTheUsersSessionAndCallsAreAnswered() throws Exception {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            String site = "https://" + StandInServer.DOMAIN + "/";
            // Before log-in the cookie store holds nothing for the server's site, which is the
            // baseline for the token cookie checked below.
            assertNull(CookieManager.getInstance().getCookie(site));
            LogIn.seeded();
            call(activity, "login", "{}");
            // With a seeded session, "login" starts no screen. Instead the site gets the session
            // token cookie and the invite page is loaded again.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(CookieManager.getInstance().getCookie(site).contains(CookieUtils.COOKIE_TOKEN_NAME + "=" + CookieUtils.getCookieToken()));
            assertTrue(shadowOf(webView(activity)).getLastLoadedUrl().startsWith(Constant.H5_INVITE_REWARD));

            // The reply to a call is evaluated as JavaScript that hands the page a message whose
            // responseId equals the callbackId cb_1 that call() sent, with code OK.
            call(activity, "appLanguage", "{}");
            String answer = shadowOf(webView(activity)).getLastEvaluatedJavascript();
            assertTrue(answer, answer.startsWith("WebViewJavascriptBridge._handleMessageFromJava({\"responseId\":\"cb_1\",\"responseData\":{\"code\":\"OK\""));
        }
    }

    @Test
    public void thePagesShareGoesToTheShareSheetAndItsAppInterfaceClosesIt() throws Exception {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            // With an empty imgUrl the share is text only: the desc and the link joined by a
            // newline, with the title as the subject.
            call(activity, "getShareData", "{\"link\":\"https://www.trade.example/m/register?invite_code=A\",\"title\":\"Join\",\"desc\":\"Trade with me\",\"imgUrl\":\"\"}");
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("Join", send.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Trade with me\nhttps://www.trade.example/m/register?invite_code=A", send.getStringExtra(Intent.EXTRA_TEXT));

            // The "app" interface's type is not referenced here, so its Success method is looked
            // up and invoked by reflection with the token the page would pass.
            Object app = shadowOf(webView(activity)).getJavascriptInterface("app");
            app.getClass().getMethod("Success", String.class).invoke(app, "token-1");
            // Idling lets any work Success queued on the main thread run before the finish and the
            // result intent are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals("token-1", shadowOf(activity).getResultIntent().getStringExtra("token"));
        }
    }

    @Test
    public void aPageOnAnotherSiteThatALinkLeadsToGetsNoAnswerFromTheBridges() throws Exception {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            // Loading another site makes it the WebView's current page. From then on neither the
            // bridge nor the app interface acts: no screen starts and the activity keeps running.
            webView(activity).loadUrl("https://elsewhere.example/");
            call(activity, "login", "{}");
            assertNull(shadowOf(activity).getNextStartedActivity());
            Object app = shadowOf(webView(activity)).getJavascriptInterface("app");
            app.getClass().getMethod("Success", String.class).invoke(app, "forged");
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void aPhotoThePageAsksForIsPickedUploadedAndItsAddressHandedBack() throws Exception {
        // The session and the write permission are set before the activity opens, so both are in
        // place when the page asks for a photo.
        LogIn.seeded();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            call(activity, "appSubmitPhoto", "{}");
            // The photo request shows a sheet dialog. Choosing its gallery row starts an
            // ACTION_PICK intent for a result.
            clickSheetRow(activity.getString(R.string.string_gallery));
            ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            // A real PNG in the cache directory is returned as the picked data, so the upload has
            // a readable image file.
            File picked = image(new File(activity.getCacheDir(), "gallery.png"));
            shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            final WebView webView = webView(activity);
            // The upload finishes asynchronously. Each poll idles the main looper and stops once
            // the evaluated JavaScript holds an address with the server's image URL prefix.
            Wait.until(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                String js = shadowOf(webView).getLastEvaluatedJavascript();
                return js != null && js.contains(Images.URL_PREFIX);
            });
            String answer = shadowOf(webView).getLastEvaluatedJavascript();
            // The reply's JSON sits escaped inside a string, so the match looks for
            // backslash-escaped quotes.
            assertTrue(answer, answer.contains("\\\"code\\\":\\\"OK\\\""));
            // The URL runs from the prefix to the next backslash, which opens the escaped closing
            // quote. The server must then know an image by exactly that address.
            String url = answer.substring(answer.indexOf(Images.URL_PREFIX), answer.indexOf('\\', answer.indexOf(Images.URL_PREFIX)));
            assertNotNull(StandInServer.state().images.byUrl(url));
        }
    }

    @Test
    public void aFileChooserThePageOpensGetsNothingBackWhenTheSheetIsCancelled() {
        try (ActivityController<AftWebActivity> controller = open()) {
            AftWebActivity activity = controller.get();
            final boolean[] answered = new boolean[1];
            // The callback records true only when it is handed null; no file-chooser parameters
            // are passed.
            shadowOf(webView(activity)).getWebChromeClient().onShowFileChooser(webView(activity), uris -> answered[0] = uris == null, null);
            // Cancelling the sheet must answer the chooser with null, or answered stays false.
            clickSheetRow(activity.getString(R.string.string_cancel));
            assertTrue(answered[0]);
        }
    }

    /**
     * The activity reads the page from the "url" extra and its title from "title". setup() takes
     * it through to resumed, and idling then runs the work it queued.
     */
    private static ActivityController<AftWebActivity> open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AftWebActivity.class)
                .putExtra("url", Constant.H5_INVITE_REWARD).putExtra("title", "Invite");
        ActivityController<AftWebActivity> controller = Robolectric.buildActivity(AftWebActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data, callback) sends. */
    private static void call(Activity activity, String handler, String data) {
        // The bridge object is the WVJBWebViewClient registered as "WVJBInterface". data is
        // spliced in unquoted, so it must itself be valid JSON.
        WVJBWebViewClient bridge = (WVJBWebViewClient) shadowOf(webView(activity)).getJavascriptInterface("WVJBInterface");
        bridge.send("{\"handlerName\":\"" + handler + "\",\"data\":" + data + ",\"callbackId\":\"cb_1\"}");
        // Idling after each send lets the handler's main-thread work finish before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * find searches the latest dialog's decor view for a view showing the text. If there is none,
     * the test fails naming the missing row.
     */
    private static void clickSheetRow(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View row = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no row " + text, row);
        row.performClick();
    }

    private static File image(File file) throws Exception {
        // A blank 64x48 RGB image is enough for a decodable PNG.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        try (FileOutputStream out = new FileOutputStream(file)) {
            ImageIO.write(image, "png", out);
        }
        return file;
    }
}
