package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

/** Part of the ShareSDK stand-in. */
public class WechatMoments extends Platform {
    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
