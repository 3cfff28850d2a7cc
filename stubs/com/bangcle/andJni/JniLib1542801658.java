// Stand-in for Bangcle's JniLib1542801658 (protection runtime, not served). The bodies the
// original dispatches to stay hidden in its native code; every call here ignores its arguments
// (the last one is the method index) and returns the neutral value for its kind.
package com.bangcle.andJni;

public final class JniLib1542801658 {

    private JniLib1542801658() {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static void cV(Object... args) {
    }

    public static int cI(Object... args) {
        return 0;
    }

    public static boolean cZ(Object... args) {
        return false;
    }
}
