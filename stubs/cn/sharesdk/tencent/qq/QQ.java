package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

/** Part of the ShareSDK stand-in. */
public class QQ extends Platform {
    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
