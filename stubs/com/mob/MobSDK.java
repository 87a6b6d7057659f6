package com.mob;

/**
 * Stand-in for MobSDK (the Mob sign-in and share services can't be reached here).
 */
public class MobSDK {
    private static boolean allowDialog;

    public static void setAllowDialog(boolean allow) {
        allowDialog = allow;
    }
}
