package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/** Part of the ShareSDK stand-in. */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
