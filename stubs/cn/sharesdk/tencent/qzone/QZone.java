package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Part of the ShareSDK stand-in. */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
