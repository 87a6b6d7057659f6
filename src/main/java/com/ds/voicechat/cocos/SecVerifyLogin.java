/*
 * Bridges Lua scripts in a Cocos2d-x game to MobSDK SecVerify one-tap phone login and binding,
 * ShareSDK QQ and WeChat login, and ShareSDK sharing. Lua passes an integer callback handle into
 * each static entry point, and every result goes back through toCocos as a plain string or as a
 * Gson-built JSON object with a status field. init must run first, because the activity it stores
 * is used to inflate views, read the channel, convert dp to pixels and reach the GL thread. Each
 * one-tap flow first builds custom views and UiSettings through an init method, then calls
 * SecVerify.verify. Automatic page closing is turned off, so the authorization page closes only
 * through finishOAuthPage, either at once or after a one-second delay.
 */
package com.ds.voicechat.cocos;

import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ds.voicechat.R;
import com.ds.voicechat.app.Constants;
import com.ds.voicechat.utils.SystemUtil;
import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.mob.MobSDK;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.OperationCallback;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyException;
import com.mob.tools.utils.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Holds no instance state: every member is static, so the object from getInstance only gives
 * access to the same shared fields.
 */
public class SecVerifyLogin {

    /**
     * Activity stored by init and shared by every static method here; it must be set before any
     * login, bind or share call runs.
     */
    private static Cocos2dxActivity mContext;

    /**
     * Created lazily by getInstance and never read anywhere else.
     */
    private static SecVerifyLogin instance;

    /**
     * Built when the class loads, so it posts to the Looper of the thread that first loads this
     * class; delayTimeCloseMob queues the delayed page close on it.
     */
    private static Handler handler = new Handler();
    
    /**
     * Creates the object on the first call and returns that same object on every later call.
     */
    public static SecVerifyLogin getInstance() {
        if (instance == null) instance = new SecVerifyLogin();
        return instance;
    }

    /**
     * Lua functions must run on the Cocos GL thread, while SDK callbacks and view clicks arrive on
     * other threads, so the call is queued with runOnGLThread instead of being made directly. msg
     * is "1" or "0", a JSON object, or a stored Constants value.
     */
    private static void toCocos(final int luaCallback, final String msg) {
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, msg);
            }
        });
    }

    /**
     * Has to be called before any other method, because every path that inflates views or calls
     * toCocos reads this activity.
     */
    public static void init(Cocos2dxActivity mContext) {
        SecVerifyLogin.mContext = mContext;
    }

    /**
     * 一键登录预取号
     */
    public static void fastLoginReady(final int luaCallback) {
        // Reports privacy consent as granted to MobSDK before the pre-fetch, which the SDK needs
        // before it will query the carrier.
        MobSDK.submitPolicyGrantResult(true, null);
        // Pre-fetches the carrier number so a later verify call can open faster; Lua receives "1"
        // on success and "0" on failure, with no details about the error.
        SecVerify.preVerify(new OperationCallback<Void>() {
            @Override
            public void onComplete(Void data) {
                // 预取号成功
                toCocos(luaCallback, "1");
            }

            @Override
            public void onFailure(VerifyException e) {
                // 预取号失败
                toCocos(luaCallback, "0");
            }
        });
    }

    /**
     * Sets up the full-screen one-tap login page. It first registers the QQ, WeChat and header
     * views through setCustomUI, then builds settings with the hidden switch-account text and the
     * two custom agreement links, and finally sets a 2000 ms timeout and manual page closing.
     * fastLogin calls it right before verify, so the page opened by that call uses these settings.
     */
    public static void initMobLogin(final int luaCallback) {

        // Custom views are registered before the settings are applied, and their click listeners
        // capture the same Lua callback that verify will report to.
        setCustomUI(luaCallback);

        // 默认是隐藏协议勾选框的 如果是 vivo 渠道则展示
        boolean isHidden = !SystemUtil.getChannel(mContext).equals("vivo");

        // 授权页 UI 设置
        UiSettings uiSettings = new UiSettings.Builder()
                // 导航栏关闭按钮隐藏
                .setNavCloseImgHidden(true)
                // 设置号码栏字体颜色
                .setNumberColorId(R.color.text_3)
                // 手机号字体大小
                .setNumberSizeId(R.dimen.sp_20)
                // 手机号码的垂直偏移距离
                .setNumberOffsetY(240)
                // 登录按钮背景图片
                .setLoginBtnImgId(R.drawable.login_btn)
                // 登录按钮文本的文字
                .setLoginBtnTextId("本机号码一键登录")
                // 登录按钮文本的文字大小
                .setLoginBtnTextSize(15)
                // 登录按钮的高度
                .setLoginBtnHeight(50)
                // 登录按钮文本的文字颜色
                .setLoginBtnTextColorId(R.color.white)
                // 登录按钮相对原始位置的垂直偏移距离
                .setLoginBtnOffsetY(295)
                // 其他方式切换账号字体大小
                .setSwitchAccTextSize(17)
                // 其他登录方式按钮的显示文本
                .setSwitchAccText("其他手机号码登录")
                // 隐藏其他号码登录的文本
                .setSwitchAccHidden(true)
                // 其他登录方式按钮的文字颜色
                .setSwitchAccColorId(R.color.app_main2)
                // 其他登录方式按钮相对原始位置的垂直偏移距离
                .setSwitchAccOffsetY(270)
                // 设置协议文字颜色
                .setAgreementColorId(R.color.app_main2)
                // 协议文案的基本字体颜色
                .setAgreementBaseTextColorId(R.color.text_9)
                // 协议部分文本描述距离底部的高度
                .setAgreementOffsetBottomY(45)
                // 隐藏logo
                .setLogoHidden(true)
                // 由应用控制沉浸状态栏
                .setImmersiveTheme(true)
                // 状态栏的字体颜色为黑色
                .setImmersiveStatusTextColorBlack(true)
                //  slogan相对原始位置的底部偏移距离
                .setSloganOffsetBottomY(15)
                //  slogan字体颜色
                .setSloganTextColor(R.color.text_9)
                // 是否隐藏协议勾选框
                .setCheckboxHidden(isHidden)
                // 用户协议
                .setCusAgreementNameId1("用户协议")
                .setCusAgreementColor1(R.color.app_main2)
                .setCusAgreementUrl1("https://cdn.example/agreement/register.html")
                // 隐私协议
                .setCusAgreementNameId2("隐私协议")
                .setCusAgreementColor2(R.color.app_main2)
                .setCusAgreementUrl2("https://cdn.example/agreement/privacy.html")

                // 建造起
                .build();

        // 设置超时时间
        SecVerify.setTimeOut(2000);
        // 不自动关闭授权页，由代码调用 finishOAuthPage 关闭
        SecVerify.autoFinishOAuthPage(false);
        // autoFinishOAuthPage(false) keeps the page open after a verify result, so the page is
        // closed only by the custom buttons, the login callbacks or delayTimeCloseMob.
        SecVerify.setUiSettings(uiSettings);
    }

    /**
     * Same set-up as initMobLogin, but for binding a phone number: the number, button,
     * switch-account text, agreement and slogan are placed lower with top-based offsets, the
     * switch-account text is visible, and no custom agreement links are added. canNotJump is
     * passed to the header view to control whether it can cancel.
     */
    public static void initMobBindDialog(final int luaCallback, final boolean canNotJump) {

        // Whether the header view shows its text, and whether a click on it cancels, both depend
        // on canNotJump.
        setCustomUIBindDialog(luaCallback, canNotJump);

        // 默认是隐藏协议勾选框的 如果是 vivo 渠道则展示
        boolean isHidden = !SystemUtil.getChannel(mContext).equals("vivo");

        // 授权页 UI 设置
        UiSettings uiSettings = new UiSettings.Builder()
                // 导航栏关闭按钮隐藏
                .setNavCloseImgHidden(true)
                // 设置号码栏字体颜色
                .setNumberColorId(R.color.text_3)
                // 手机号字体大小
                .setNumberSizeId(R.dimen.sp_20)
                // 手机号码的垂直偏移距离
                .setNumberOffsetY(290)
                // 登录按钮背景图片
                .setLoginBtnImgId(R.drawable.login_btn)
                // 登录按钮文本的文字
                .setLoginBtnTextId("本机号码一键绑定")
                // 登录按钮文本的文字大小
                .setLoginBtnTextSize(15)
                // 登录按钮的高度
                .setLoginBtnHeight(50)
                // 登录按钮文本的文字颜色
                .setLoginBtnTextColorId(R.color.white)
                // 登录按钮相对原始位置的垂直偏移距离
                .setLoginBtnOffsetY(340)
                // 其他方式切换账号字体大小
                .setSwitchAccTextSize(17)
                // 其他登录方式按钮的显示文本
                .setSwitchAccText("其他手机号码绑定")
                // 其他登录方式按钮的文字颜色
                .setSwitchAccColorId(R.color.app_main2)
                // 其他登录方式按钮相对原始位置的垂直偏移距离
                .setSwitchAccOffsetY(410)
                // 设置协议文字颜色
                .setAgreementColorId(R.color.app_main2)
                // 协议文案的基本字体颜色
                .setAgreementBaseTextColorId(R.color.text_9)
                // 协议部分文本描述的垂直偏移距离
                .setAgreementOffsetY(460)
                // 隐藏logo
                .setLogoHidden(true)
                // 由应用控制沉浸状态栏
                .setImmersiveTheme(true)
                // 状态栏的字体颜色为黑色
                .setImmersiveStatusTextColorBlack(true)
                //  slogan相对原始位置的垂直偏移距离
                .setSloganOffsetY(480)
                //  slogan字体颜色
                .setSloganTextColor(R.color.text_9)
                // 是否隐藏协议勾选框
                .setCheckboxHidden(isHidden)
                // 建造起
                .build();

        // 设置超时时间
        SecVerify.setTimeOut(2000);
        // 不自动关闭授权页，由代码调用 finishOAuthPage 关闭
        SecVerify.autoFinishOAuthPage(false);
        // Uses the same 2000 ms timeout and manual closing as the login page, so a successful bind
        // also waits for delayTimeCloseMob to close the page.
        SecVerify.setUiSettings(uiSettings);
    }

    /**
     * Shows the bind flow as a dialog at the bottom of the screen instead of a full page: the
     * number is bold and shifted 136 horizontally, the switch-account link sits 75 from the
     * bottom, and a tap on the background mask closes the page.
     */
    public static void initMobBindDialog2(final int luaCallback) {

        // The dialog's only custom view is the header with the close icon, which sends cancelLogin
        // on its own.
        setCustomUIBindDialog2(luaCallback);

        // 默认是隐藏协议勾选框的 如果是 vivo 渠道则展示
        boolean isHidden = !SystemUtil.getChannel(mContext).equals("vivo");

        // 授权页 UI 设置
        UiSettings uiSettings = new UiSettings.Builder()
                // 导航栏关闭按钮隐藏
                .setNavCloseImgHidden(true)
                // 设置号码栏字体颜色
                .setNumberColorId(R.color.text_3)
                // 手机号字体大小
                .setNumberSizeId(R.dimen.sp_20)
                // 手机号码使用粗体字体
                .setNumberBold(true)
                // 手机号码的水平偏移距离
                .setNumberOffsetX(136)
                // 手机号码的垂直偏移距离
                .setNumberOffsetY(120)
                // slogan字体颜色
                .setSloganTextColor(R.color.text_9)
                // slogan相对原始位置的Y方向偏移距离
                .setSloganOffsetY(150)
                // 登录按钮背景图片
                .setLoginBtnImgId(R.drawable.login_btn2)
                // 登录按钮文本的文字
                .setLoginBtnTextId("本机号码一键绑定")
                // 登录按钮文本的文字大小
                .setLoginBtnTextSize(16)
                // 登录按钮的高度
                .setLoginBtnHeight(50)
                // 登录按钮文本的文字颜色
                .setLoginBtnTextColorId(R.color.white)
                // 登录按钮相对原始位置的垂直偏移距离
                .setLoginBtnOffsetY(200)
                // 其他方式切换账号字体大小
                .setSwitchAccTextSize(14)
                // 其他登录方式按钮的显示文本
                .setSwitchAccText("其他手机号码绑定 >")
                // 其他登录方式按钮的文字颜色
                .setSwitchAccColorId(R.color.app_main2)
                // 切换账号链接按钮相对于屏幕水平方向偏移
                .setSwitchAccOffsetX(135)
                // 切换账号链接按钮相对底部的偏移
                .setSwitchAccOffsetBottomY(75)
                // 设置协议文字颜色
                .setAgreementColorId(R.color.app_main2)
                // 协议文案的基本字体颜色
                .setAgreementBaseTextColorId(R.color.text_9)
                // 协议部分文本描述距离底部的高度
                .setAgreementOffsetBottomY(25)
                // 隐藏logo
                .setLogoHidden(true)
                // 是否隐藏协议勾选框
                .setCheckboxHidden(isHidden)
                // 以对话框样式展示
                .setDialogTheme(true)
                // 对话框位于屏幕底部
                .setDialogAlignBottom(true)
                // 对话框模式下允许点击背景遮罩区域关闭授权页面
                .setDialogMaskBackgroundClickClose(true)
                // 建造起
                .build();

        // 设置超时时间
        SecVerify.setTimeOut(2000);
        // 不自动关闭授权页，由代码调用 finishOAuthPage 关闭
        SecVerify.autoFinishOAuthPage(false);
        // Applied last, after the timeout and auto-finish values, so the following verify call in
        // fastBindPhoneDialog2 uses the dialog layout.
        SecVerify.setUiSettings(uiSettings);
    }

    /**
     * Inflates three views and registers them on the one-tap login page. The QQ button goes at the
     * bottom right and the WeChat button at the bottom left, each with 100 dp margins, and the
     * header goes at the top centre. Clicks on the two login buttons go through the registered
     * listener by view id, while the header's two text buttons get their own listeners that report
     * to Lua and close the page.
     */
    public static void setCustomUI(final int callback) {
        // 添加QQ登录的按钮视图
        View qqView = LayoutInflater.from(mContext).inflate(R.layout.third_login_qq, null);
        // The id is what the registered click listener switches on to tell the QQ view from the
        // WeChat view.
        qqView.setId(R.id.qq_login); //设置id
        RelativeLayout.LayoutParams qqParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        qqParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); // 靠右
        qqParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); // 靠下
        // Margins are given in dp and converted for the screen density; at density 3.0, 100 dp
        // becomes 300 px.
        qqParams.bottomMargin = ResHelper.dipToPx(mContext, 100); //设置底边距
        qqParams.rightMargin = ResHelper.dipToPx(mContext, 100); // 设置右边距
        qqView.setLayoutParams(qqParams);

        // 添加微信登录的按钮视图
        View wxView = LayoutInflater.from(mContext).inflate(R.layout.third_login_wx, null);
        wxView.setId(R.id.wx_login); //设置id
        RelativeLayout.LayoutParams wxParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        wxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); // 靠左
        wxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); //靠下
        wxParams.bottomMargin = ResHelper.dipToPx(mContext, 100); // 设置底边距
        wxParams.leftMargin = ResHelper.dipToPx(mContext, 100);  // 设置左边距
        wxView.setLayoutParams(wxParams);

        // 添加传统方式登录按钮到指定位置
        View headView = LayoutInflater.from(mContext).inflate(R.layout.third_login_head, null);
        headView.setId(R.id.top_head); //设置id
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headParams.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
        headParams.addRule(RelativeLayout.ALIGN_PARENT_TOP); //置顶
        headView.setLayoutParams(headParams);

        // The list order does not affect placement, which comes only from each view's layout
        // rules.
        List<View> viewList = new ArrayList<>();
        viewList.add(qqView);
        viewList.add(wxView);
        viewList.add(headView);

        // Dispatches on the ids set above; any other id, including the header's, matches no case
        // and does nothing here.
        CustomUIRegister.addCustomizedUi(viewList, new CustomViewClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.wx_login:
                        // 处理微信登录逻辑
                        WxLogin(true, callback);
                        break;
                    case R.id.qq_login:
                        // 处理QQ登录逻辑
                        QQLogin(true, callback);
                        break;
                }
            }
        });

        // The password-login button sends {"status":"pwdLogin"} to Lua and then closes the page,
        // so Lua can open its own login screen.
        TextView pwdLoginButton = headView.findViewById(R.id.btn1);
        pwdLoginButton.setOnClickListener(view -> {
            Gson gson = new Gson();
            Map map = new HashMap();
            map.put("status", "pwdLogin");
            toCocos(callback, gson.toJson(map));
            SecVerify.finishOAuthPage();
        });
        // Same as the password button, but sends status "otherLogin".
        TextView otherLoginButton = headView.findViewById(R.id.btn2);
        otherLoginButton.setOnClickListener(view -> {
            Gson gson = new Gson();
            Map map = new HashMap();
            map.put("status", "otherLogin");
            toCocos(callback, gson.toJson(map));
            SecVerify.finishOAuthPage();
        });
    }

    /**
     * Registers one header view for the bind page. Its back image is always hidden, and its text
     * is shown only when canNotJump is true. A click on the header sends cancelBind and closes the
     * page only when canNotJump is false, so a required bind cannot be skipped from this view.
     */
    public static void setCustomUIBindDialog(final int callback, boolean canNotJump) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.third_login_head2, null);
        view.setId(R.id.time_cut);
        ImageView timeCutBack = view.findViewById(R.id.time_cut_back);
        TextView timeCutText = view.findViewById(R.id.time_cut_text);

        // Both branches hide the back image; only the text's visibility depends on canNotJump.
        if (canNotJump) {
            timeCutBack.setVisibility(View.GONE);
            timeCutText.setVisibility(View.VISIBLE);
        } else {
            timeCutBack.setVisibility(View.GONE);
            timeCutText.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 置顶
        view.setLayoutParams(params);

        List<View> viewList = new ArrayList<>();
        viewList.add(view);

        CustomUIRegister.addCustomizedUi(viewList, new CustomViewClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.time_cut:
                        // With canNotJump true the click is ignored and the page stays open until
                        // verify reports or another control closes it.
                        if (!canNotJump) {
                            Gson gson = new Gson();
                            Map map = new HashMap();
                            map.put("status", "cancelBind");
                            toCocos(callback, gson.toJson(map));
                            SecVerify.finishOAuthPage();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Registers the dialog header whose close icon sends {"status":"cancelLogin"} to Lua and
     * closes the page. The registered click listener is empty because the close icon handles its
     * own click.
     */
    public static void setCustomUIBindDialog2(final int callback) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.third_login_head3, null);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL); // 水平居中
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP); // 置顶
        view.setLayoutParams(params);

        ImageView closeIcon = view.findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(view1 -> {
            Gson gson = new Gson();
            Map map = new HashMap();
            map.put("status", "cancelLogin");
            toCocos(callback, gson.toJson(map));
            SecVerify.finishOAuthPage();
        });

        List<View> viewList = new ArrayList<>();
        viewList.add(view);

        CustomUIRegister.addCustomizedUi(viewList, new CustomViewClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    //一键登录(闪验方式)
    public static void fastLogin(final int callback) {
        // One Gson and one map are shared by all four verify callbacks; each callback writes its
        // status, so Lua always receives an object whose status tells which callback ran.
        Gson gson=new Gson();
        // Must run before verify so the page it opens uses the login layout and custom views.
        initMobLogin(callback);
        Map map = new HashMap();

        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                //这里执行自定义登录/注册流程
                map.put("status", "otherLogin");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onUserCanceled() {
                //这里执行用户取消/返回操作
                map.put("status", "cancelLogin");
                toCocos(callback, gson.toJson(map));
            }

            // On success Lua receives status "fastLogin" with opToken, operator and token, which
            // the server side uses to look up the phone number.
            @Override
            public void onComplete(VerifyResult data) {
                // 执行业务逻辑，获取到token
                map.put("status", "fastLogin");
                map.put("opToken", data.getOpToken());
                map.put("operator", data.getOperator());
                map.put("token", data.getToken());
                toCocos(callback, gson.toJson(map));
                // Success and failure close the page after one second; the other-login and cancel
                // callbacks leave closing to the SDK or to the custom buttons.
                delayTimeCloseMob();
            }

            @Override
            public void onFailure(VerifyException e) {
                //登录失败逻辑处理
                map.put("status", "loginFail");
                toCocos(callback, gson.toJson(map));
                delayTimeCloseMob();
            }
        });
    }

    /**
     * Same flow as fastLogin but with the bind page layout; Lua receives otherBind, cancelBind or
     * fastBind, and failure still reports status loginFail.
     */
    public static void fastBindPhoneDialog(final int callback, boolean canNotJump) {
        Gson gson=new Gson();
        // canNotJump is forwarded so the header view knows whether a click may cancel the bind.
        initMobBindDialog(callback, canNotJump);
        Map map = new HashMap();

        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                //这里执行自定义登录/注册流程
                map.put("status", "otherBind");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onUserCanceled() {
                //这里执行用户取消/返回操作
                map.put("status", "cancelBind");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onComplete(VerifyResult data) {
                // 执行业务逻辑，获取到token
                map.put("status", "fastBind");
                map.put("opToken", data.getOpToken());
                map.put("operator", data.getOperator());
                map.put("token", data.getToken());
                toCocos(callback, gson.toJson(map));
                delayTimeCloseMob();
            }

            @Override
            public void onFailure(VerifyException e) {
                //登录失败逻辑处理
                map.put("status", "loginFail");
                toCocos(callback, gson.toJson(map));
                delayTimeCloseMob();
            }
        });
    }

    /**
     * Same callbacks and statuses as fastBindPhoneDialog, but it shows the bottom dialog layout
     * from initMobBindDialog2 and takes no canNotJump flag.
     */
    public static void fastBindPhoneDialog2(final int callback) {
        Gson gson=new Gson();
        initMobBindDialog2(callback);
        Map map = new HashMap();

        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                //这里执行自定义登录/注册流程
                map.put("status", "otherBind");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onUserCanceled() {
                //这里执行用户取消/返回操作
                map.put("status", "cancelBind");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onComplete(VerifyResult data) {
                // 执行业务逻辑，获取到token
                map.put("status", "fastBind");
                map.put("opToken", data.getOpToken());
                map.put("operator", data.getOperator());
                map.put("token", data.getToken());
                toCocos(callback, gson.toJson(map));
                delayTimeCloseMob();
            }

            @Override
            public void onFailure(VerifyException e) {
                //登录失败逻辑处理
                map.put("status", "loginFail");
                toCocos(callback, gson.toJson(map));
                delayTimeCloseMob();
            }
        });
    }

    /**
     * Closes the authorization page 1000 ms after the call by posting to the shared handler, which
     * leaves time after the result has been queued to Lua.
     */
    public static void delayTimeCloseMob(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 1 秒后关闭授权页
                SecVerify.finishOAuthPage();
            }
        },1000);
    }

    //QQ第三方登录
    public static void QQLogin(boolean isNative, final int callback) {
        // Asks QQ for authorization and user info. removeAccount(true) drops any cached
        // authorization so each call asks again, and showUser(null) starts the request whose
        // result reaches the listener. On success Lua receives loginType "qq", status "success",
        // nickname, gender, avatar and openid. Error and cancel show a toast and send status
        // "error" or "cancel" without closing any page.
        Gson gson = new Gson();
        Map map = new HashMap();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.removeAccount(true);
        qq.SSOSetting(false);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                map.put("loginType", "qq");
                map.put("status", "success");
                map.put("nickname", hashMap.get("nickname"));
                map.put("gender_type", hashMap.get("gender_type"));
                map.put("figureurl_qq_2", hashMap.get("figureurl_qq_2"));
                // openid is read from the platform's stored account after authorization, not from
                // the user-info map.
                map.put("openid", qq.getDb().getUserId());
                // When called from the one-tap page (isNative true), the authorization page is
                // also closed after reporting; both branches send the same JSON.
                if (isNative) {
                    toCocos(callback, gson.toJson(map));
                    SecVerify.finishOAuthPage();
                } else {
                    toCocos(callback, gson.toJson(map));
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show("QQ授权失败");
                map.put("loginType", "qq");
                map.put("status", "error");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show("取消操作");
                map.put("loginType", "qq");
                map.put("status", "cancel");
                toCocos(callback, gson.toJson(map));
            }
        });
        // Results come back only through the listener set above, so it must be set before this
        // call.
        qq.showUser(null);
    }

    //微信第三方登录
    public static void WxLogin(boolean isNative, final int callback) {
        // Same flow as QQLogin for WeChat. On success Lua receives loginType "wx", status
        // "success", sex, unionid, nickname and headimgurl from the user-info map. Errors and
        // cancels show a toast and report "error" or "cancel".
        Gson gson = new Gson();
        Map map = new HashMap();
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.removeAccount(true);
        wechat.SSOSetting(false);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                map.put("loginType", "wx");
                map.put("status", "success");
                map.put("sex", hashMap.get("sex"));
                map.put("unionid", hashMap.get("unionid"));
                map.put("nickname", hashMap.get("nickname"));
                map.put("headimgurl", hashMap.get("headimgurl"));
                // isNative true comes from the custom WeChat button on the one-tap page, which
                // also has to be closed after a successful login.
                if (isNative) {
                    toCocos(callback, gson.toJson(map));
                    SecVerify.finishOAuthPage();
                } else {
                    toCocos(callback, gson.toJson(map));
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.show("微信授权失败");
                map.put("loginType", "wx");
                map.put("status", "error");
                toCocos(callback, gson.toJson(map));
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.show("取消操作");
                map.put("loginType", "wx");
                map.put("status", "cancel");
                toCocos(callback, gson.toJson(map));
            }
        });
        wechat.showUser(null);
    }

    //获取注册人uid
    public static void getRegister(final int callback) {
        // This getter and the six below pass a stored Constants value straight to Lua as the
        // callback string, with no JSON wrapping.
        toCocos(callback, Constants.SHARE_UID);
    }

    //获取注册渠道
    public static void getShareChannel(final int callback) {
        toCocos(callback, Constants.SHARE_CHANNEL);
    }

    // 获取注册邀请码
    public static void getShareCode(final int callback) {
        toCocos(callback, Constants.SHARE_CODE);
    }

    // 获取房间ID
    public static void getShareRoomId(final int callback) {
        toCocos(callback, Constants.SHARE_ROOM_ID);
    }

    // 获取房间类型
    public static void getShareRoomType(final int callback) {
        toCocos(callback, Constants.SHARE_ROOM_TYPE);
    }

    // 唤醒APP 后获取房间ID
    public static void getWakeUpRoomId(final int callback) {
        toCocos(callback, Constants.WAKEUP_ROOM_ID);
    }

    // 唤醒APP 后获取房间类型
    public static void getWakeUpRoomType(final int callback) {
        toCocos(callback, Constants.WAKEUP_ROOM_TYPE);
    }

    /**
     * Shares a link. type "0" sends a webpage to a WeChat chat, "1" to WeChat Moments, "2" to QQ,
     * and any other value to QZone. A null or empty imageUrl falls back to a fixed icon. Lua
     * receives "1" when sharing completes and "0" on error or cancel.
     */
    public static void share(final int callback, String title, String content, String imageUrl, String targetUrl, String type) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //分享标题
        sp.setTitle(title);
        //想要分享的内容
        sp.setText(content);

        //分享链接
        sp.setUrl(Uri.encode(targetUrl, "-![.:/,%?&=]"));
        // The null check comes before equals, so a null imageUrl takes the fallback instead of
        // throwing.
        if (imageUrl == null || imageUrl.equals("")) {
            sp.setImageUrl("https://img.example/icon/ic_launcher.png");
        } else {
            sp.setImageUrl(imageUrl);
        }

        Platform platform;
        switch (type) {
            case "0":
                sp.setShareType(Platform.SHARE_WEBPAGE);
                platform = ShareSDK.getPlatform(Wechat.NAME);
                break;
            case "1":
                sp.setShareType(Platform.SHARE_WEBPAGE);
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                break;
            case "2":
                // QQ and QZone get the raw targetUrl as the title link, not the encoded one, and
                // no share type is set for them.
                sp.setTitleUrl(targetUrl);
                platform = ShareSDK.getPlatform(QQ.NAME);
                break;
            default:
                sp.setTitleUrl(targetUrl);
                platform = ShareSDK.getPlatform(QZone.NAME);
                break;
        }
        // The listener is set on whichever platform the switch chose, so the result of this share
        // reaches this callback.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int platformId, Throwable throwable) {
                toCocos(callback, "0");
            }

            @Override
            public void onComplete(Platform platform, int platformId, HashMap hashMap) {
                toCocos(callback, "1");
            }

            @Override
            public void onCancel(Platform platform, int platformId) {
                toCocos(callback, "0");
            }
        });
        // Starts the share without waiting; the outcome reaches Lua only through the listener
        // above.
        platform.share(sp);
    }
}
