package cn.sharesdk.framework;

/** Part of the ShareSDK stand-in: the signed-in account ("" when none). */
public class PlatformDb {
    String userId = "";

    public String getUserId() {
        return userId;
    }
}
