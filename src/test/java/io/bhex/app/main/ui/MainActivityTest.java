package io.bhex.app.main.ui;

import android.view.KeyEvent;
import android.widget.RadioGroup;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import io.bhex.app.R;
import io.bhex.app.Wait;
import io.bhex.baselib.network.listener.SimpleResponseListener;
import io.bhex.sdk.account.AccountInfoApi;
import io.bhex.sdk.account.bean.MobileCodeListBean;
import io.bhex.stub.server.SeenRequest;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * The start: the manifest's application, then the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Test
    public void launcherComesUpWithItsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.main_fragment));
        RadioGroup tabs = activity.findViewById(R.id.main_tab_group);
        assertEquals(4, tabs.getChildCount());
        assertEquals(0, activity.getTabCheckedIndex());
        activity.setTabChecked(2);
        assertEquals(2, activity.getTabCheckedIndex());
    }

    @Test
    public void appConfigHeadersReachTheServer() throws Exception {
        final List<MobileCodeListBean> answers = new ArrayList<>();
        AccountInfoApi.RequestGetMobileCodeList(new SimpleResponseListener<MobileCodeListBean>() {
            @Override
            public void onSuccess(MobileCodeListBean response) {
                answers.add(response);
            }
        });
        Wait.until(() -> !answers.isEmpty());
        SeenRequest seen = StandInServer.lastRequest("/ms_api/basic/countries");
        assertEquals("android", seen.header("osType").toLowerCase());
        assertFalse(seen.header("appVersion").isEmpty());
        assertNotNull(seen.header("channel"));
    }

    @Test
    public void oneBackPressShowsTheExitTip() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.string_tips_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
