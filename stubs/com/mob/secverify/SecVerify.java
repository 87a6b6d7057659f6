package com.mob.secverify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.exception.VerifyException;

/**
 * Stand-in for Mob's SecVerify one-key login (no carrier's number service can be reached here): the
 * prefetch fails; verify opens the page, full screen, on the context of the app's views registered
 * for it, with those views, the login button and the switch-account link as the settings say. The login button
 * fails (no operator token), the switch link reports "other login", and closing the page
 * otherwise reports a cancel.
 */
public class SecVerify {

    /** The carriers' service can't be reached. */
    public static final int NO_OPERATOR = 6119140;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static UiSettings uiSettings = new UiSettings.Builder().build();
    private static boolean autoFinish = true;
    private static Dialog page;

    public static void preVerify(OperationCallback<Void> callback) {
        MAIN.post(() -> callback.onFailure(new VerifyException(NO_OPERATOR, "no operator service")));
    }

    public static void setTimeOut(int millis) {
    }

    public static void autoFinishOAuthPage(boolean auto) {
        autoFinish = auto;
    }

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void verify(VerifyCallback callback) {
        if (CustomUIRegister.views.isEmpty()) {
            MAIN.post(() -> callback.onFailure(new VerifyException(NO_OPERATOR, "no page to show")));
            return;
        }
        Context context = CustomUIRegister.views.get(0).getContext();
        RelativeLayout root = new RelativeLayout(context);
        CustomViewClickListener listener = CustomUIRegister.listener;
        for (View view : CustomUIRegister.views) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(listener == null ? null : listener::onClick);
            root.addView(view);
        }
        // setOnClickListener above replaces none the app set on the views' children.
        Button login = new Button(context);
        login.setText(uiSettings.get("LoginBtnTextId", "一键登录"));
        login.setTextColor(Color.WHITE);
        login.setBackgroundResource(uiSettings.get("LoginBtnImgId", 0));
        RelativeLayout.LayoutParams loginParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        loginParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(login, loginParams);
        boolean[] answered = {false};
        login.setOnClickListener(v -> {
            answered[0] = true;
            callback.onFailure(new VerifyException(NO_OPERATOR, "no operator token"));
            if (autoFinish) {
                finishOAuthPage();
            }
        });
        if (!uiSettings.get("SwitchAccHidden", false)) {
            TextView other = new TextView(context);
            other.setText(uiSettings.get("SwitchAccText", "其他方式登录"));
            other.setOnClickListener(v -> {
                answered[0] = true;
                callback.onOtherLogin();
                finishOAuthPage();
            });
            RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            otherParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            root.addView(other, otherParams);
        }
        finishOAuthPage();
        page = new Dialog(context, android.R.style.Theme_Material_Light_NoActionBar);
        page.setContentView(root);
        page.setOnCancelListener(d -> {
            if (!answered[0]) {
                callback.onUserCanceled();
            }
        });
        page.show();
    }

    public static void finishOAuthPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }
}
