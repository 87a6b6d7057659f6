package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of the ShareSDK stand-in (no QQ or WeChat client or service here): a platform's sign-in
 * and share answer through its listener that they failed; each share asked for is kept in
 * {@link #shared}.
 */
public abstract class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** Each share asked for, oldest first. */
    public static final List<ShareParams> shared = Collections.synchronizedList(new ArrayList<>());

    public static class ShareParams {
        public String platform;
        public String title;
        public String text;
        public String url;
        public String imageUrl;
        public String titleUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    public void removeAccount(boolean removeCookie) {
        db.userId = "";
    }

    /**
     * Does nothing here, while in ShareSDK true turns off sign-in through the installed client.
     */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Always fails as well, without asking any client or server for the user.
     */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR, getName() + " client is not installed");
    }

    /**
     * Records the share, then always reports onError on the main thread, even when the client is
     * installed, whereas ShareSDK's share goes to the client.
     */
    public void share(ShareParams params) {
        params.platform = getName();
        shared.add(params);
        fail(ACTION_SHARE, getName() + " client is not installed");
    }

    private void fail(int action, String why) {
        PlatformActionListener l = listener;
        if (l != null) {
            main.post(() -> l.onError(this, action, new Throwable(why)));
        }
    }
}
