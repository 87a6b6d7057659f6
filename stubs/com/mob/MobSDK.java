package com.mob;

/**
 * Stand-in for MobSDK (the Mob sign-in and share services can't be reached here): it keeps the
 * privacy consent and whether Mob may show its dialogs.
 */
public class MobSDK {
    private static boolean allowDialog;
    private static boolean policyGranted;

    public static void setAllowDialog(boolean allow) {
        allowDialog = allow;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
