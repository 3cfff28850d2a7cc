/*
 * Checks lookups on the account enums and MD5Utils under Robolectric. They cover which order
 * states can be revoked, finding an error code by its text, the string resource for a verification
 * status, and the MD5 digest of a password.
 */
package io.bhex.sdk.account.bean.enums;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import io.bhex.baselib.utils.MD5Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnumsTest {

    @Test
    public void onlyOpenOrdersCanBeRevoked() {
        // Case matters: "p" is revocable but "P" is not, and null gives false rather than an
        // exception.
        assertTrue(OrderState.canRevert("A"));
        assertTrue(OrderState.canRevert("p"));
        assertFalse(OrderState.canRevert("C"));
        assertFalse(OrderState.canRevert("P"));
        assertFalse(OrderState.canRevert(null));
    }

    @Test
    public void errorCodesAreFoundByCode() {
        assertEquals(ERROR_CODE.NO_LOGIN, ERROR_CODE.findByCode("30000"));
        // An unknown code gives null, not a default constant.
        assertNull(ERROR_CODE.findByCode("1"));
    }

    @Test
    public void verifyStatusShowsItsText() {
        assertEquals("Verified", RuntimeEnvironment.getApplication().getString(VERIFY_STATUS.getDescByStatus(2)));
        // Status 9 also maps to the "Not verified" text.
        assertEquals("Not verified", RuntimeEnvironment.getApplication().getString(VERIFY_STATUS.getDescByStatus(9)));
    }

    @Test
    public void passwordDigestIsLowerHexMd5() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.encode("123456"));
        // Null gives an empty string rather than an exception.
        assertEquals("", MD5Utils.encode((String) null));
    }
}
