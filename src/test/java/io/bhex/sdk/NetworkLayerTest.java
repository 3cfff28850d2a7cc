/*
 * Drives the SDK against StandInServer. Each test fires one AccountInfoApi or QuoteApi call and
 * collects what its listener receives into a list. It then waits via Wait.until until the list
 * fills, and checks the parsed bean and what the server recorded. The CleanState rule wraps every
 * test, and startServer runs before each one. The cases are a success that carries the app's
 * headers, a business error code that ends in a toast, the not-logged-in answer that opens the
 * login screen, and ticker pushes over the socket.
 */
package io.bhex.sdk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.CleanState;
import io.bhex.app.Wait;
import io.bhex.baselib.network.Utils.CodeUtils;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.sdk.account.bean.OrderParamResponse;
import io.bhex.sdk.account.bean.UserVerifyInfo;
import io.bhex.sdk.account.bean.VerifyFirstRequest;
import io.bhex.sdk.quote.QuoteApi;
import io.bhex.sdk.quote.bean.TickerListBean;
import io.bhex.sdk.socket.NetWorkObserver;
import io.bhex.stub.server.SeenRequest;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's requests and pushes against the stand-in server, with the app started as the manifest
 * starts it (BHexApplication sets up the client and the no-cookie listener).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    @Rule
    public final CleanState cleanState = new CleanState();

    // Started inside the test's environment, so that its TLS uses the same provider as the app's
    // client (Robolectric installs Conscrypt); start() starts it once per JVM.
    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void countryCodeListReachesTheListenerWithTheAppHeaders() throws Exception {
        // The listener only collects; all assertions run after the wait, on the first answer.
        final List<MobileCodeListBean> answers = new ArrayList<>();
        AccountInfoApi.RequestGetMobileCodeList(new SimpleResponseListener<MobileCodeListBean>() {
            @Override
            public void onSuccess(MobileCodeListBean response) {
                answers.add(response);
            }
        });
        Wait.until(() -> !answers.isEmpty());
        // For the countries path the server answers with a success code and at least one country
        // that has a national code.
        assertTrue(CodeUtils.isSuccess(answers.get(0)));
        assertFalse(answers.get(0).getArray().isEmpty());
        assertNotNull(answers.get(0).getArray().get(0).getNationalCode());
        // the headers APPConfig adds at start reach the server
        SeenRequest seen = StandInServer.lastRequest("/ms_api/basic/countries");
        // Compared in lower case, so the osType header may be sent in any case.
        assertEquals("android", seen.header("osType").toLowerCase());
        assertFalse(seen.header("appVersion").isEmpty());
        // channel only has to be present; it may be empty.
        assertNotNull(seen.header("channel"));
    }

    @Test
    public void errorCodeTakesTheErrorPath() throws Exception {
        final List<OrderParamResponse> answers = new ArrayList<>();
        VerifyFirstRequest request = new VerifyFirstRequest();
        // Email route of the first verification step; the server must answer this account with
        // error code 100002.
        request.bEmail = true;
        request.account = "nobody@trade.example";
        AccountInfoApi.RequestVerifyFirst(request, new SimpleResponseListener<OrderParamResponse>() {
            @Override
            public void onSuccess(OrderParamResponse response) {
                answers.add(response);
            }
        });
        Wait.until(() -> !answers.isEmpty());
        assertFalse(CodeUtils.isSuccess(answers.get(0), true));
        assertEquals("100002", answers.get(0).getCode());
        // The error's msg must also be the text of the latest toast Robolectric recorded.
        assertEquals(answers.get(0).getMsg(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notLoggedInReachesTheNoCookieListener() throws Exception {
        final List<UserVerifyInfo> answers = new ArrayList<>();
        // Asked without a login cookie, the server answers with a failing code, and the app is
        // then expected to start LoginActivity, which Robolectric records instead of launching.
        AccountInfoApi.RequestGetUserVerifyInfo(new SimpleResponseListener<UserVerifyInfo>() {
            @Override
            public void onSuccess(UserVerifyInfo response) {
                answers.add(response);
            }
        });
        Wait.until(() -> !answers.isEmpty());
        assertFalse(CodeUtils.isSuccess(answers.get(0), true));
        // The login screen is awaited on its own, so the test does not rely on it starting before
        // onSuccess runs.
        Wait.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        assertEquals("io.bhex.app.account.ui.LoginActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickerSubscriptionDeliversPushes() throws Exception {
        final List<TickerListBean> pushes = new ArrayList<>();
        // The first push proves the subscription works before the server's value is changed.
        QuoteApi.SubTicker("301", "ETHUSDT", new NetWorkObserver<TickerListBean>() {
            @Override
            public void onShowUI(TickerListBean response) {
                pushes.add(response);
            }
        });
        Wait.until(() -> !pushes.isEmpty());
        // Cleared after the first push, so only requests made from here on count for the HTTP
        // check below.
        StandInServer.clearRequests();
        StandInServer.setTicker("ETHUSDT", "612.5");
        // Waits until the newest push carries 612.5 in getC of its first item, since earlier
        // pushes keep the old value.
        Wait.until(() -> "612.5".equals(pushes.get(pushes.size() - 1).getData().get(0).getC()));
        // Ends the ticker subscriptions opened in this test before the request check.
        QuoteApi.UnSubTickers();
        // pushed over the socket: the HTTP fallback was not polled
        assertTrue(StandInServer.requests("/api/quote/v1/ticker").isEmpty());
    }
}
