package io.bhex.app.scratch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.bhex.app.LogIn;
import io.bhex.baselib.network.Utils.CookieUtils;
import io.bhex.sdk.account.UserInfo;
import io.bhex.stub.server.StandInServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Before
    public void startServer() {
        StandInServer.start();
    }

    @Test
    public void logIn() throws Exception {
        LogIn.seeded();
        assertTrue(UserInfo.isLogin());
        assertFalse(CookieUtils.getCookieToken().isEmpty());
    }
}
