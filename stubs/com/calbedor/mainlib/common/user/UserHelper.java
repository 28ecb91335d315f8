// Stand-in for the host main library's session facade: signed out until a test's own call signs a user in.
package com.calbedor.mainlib.common.user;

public class UserHelper {

    private static volatile User sUser;
    private static volatile boolean sPhoneAuth;

    /** Signs user in for this process (the host's sign-in flow is not rebuilt). */
    public static void signIn(User user, boolean phoneAuth) {
        sUser = user;
        sPhoneAuth = user != null && phoneAuth;
    }

    public static void signOut() {
        sUser = null;
        sPhoneAuth = false;
    }

    /** The signed-in user, or null when signed out. */
    public static User getUser() {
        return sUser;
    }

    public static boolean isLogin() {
        return sUser != null;
    }

    /** Whether the signed-in user has a bound phone number. */
    public static boolean getPhoneAuth() {
        return sUser != null && sPhoneAuth;
    }
}
