/*
 * Pairs numeric verification statuses 0 to 3 with string resource ids from the base library, so a
 * status number can be shown as text.
 */
package io.bhex.sdk.account.bean.enums;

import io.bhex.baselib.R;

public enum VERIFY_STATUS {
    VERIFY_NO(0, R.string.string_verify_no),
    VERIFY_CHECKING(1, R.string.string_verify_checking),
    VERIFY_CHECKED(2, R.string.string_verify_checked),
    VERIFY_CHECK_FAILED(3, R.string.string_verify_check_failed);

    private int mStatus;
    private int mDesc;

    VERIFY_STATUS(int status, int desc) {
        this.mStatus = status;
        this.mDesc = desc;
    }

    /**
     * Returns the resource id for the first constant whose status matches; an unknown status such
     * as 7 falls back to the "not verified" text of status 0 instead of failing.
     */
    public static int getDescByStatus(int status) {
        for (VERIFY_STATUS tmp : values()) {
            if (tmp.mStatus == status) {
                return tmp.mDesc;
            }
        }
        return R.string.string_verify_no;
    }

    public int getmDesc() {
        return mDesc;
    }

    public void setmDesc(int mDesc) {
        this.mDesc = mDesc;
    }

    public int getmStatus() {
        return mStatus;
    }

    public void setmStatus(int mStatus) {
        this.mStatus = mStatus;
    }
}
