/*
 * Starts payments requested from Lua and reports results through Lua callbacks, with init storing
 * the host activity that every method uses. zhiP hands an order string to ALiPayUtils on the UI
 * thread, which replies "1" on success or "0" on failure to the listener on the GL thread; waiting
 * sends nothing. wxP parses a JSON PayInfoBean on the UI thread and sends a WeChat pay request. It
 * only records its listener in wxCocosListener, because this class never replies on that path
 * itself.
 */
package com.ds.voicechat.cocos;

import com.ds.voicechat.bean.PayInfoBean;
import com.ds.voicechat.utils.aliutils.ALiPayUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Pay {


    private static Cocos2dxActivity mContext;
    /**
     * Overwritten by each wxP call, so only the most recent WeChat request's listener is kept.
     */
    public static int wxCocosListener = 1;

    public static void toCocos(int listener,String value){
        mContext.runOnGLThread(() ->{
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(listener,value);
        });
    }

    public static void init(Cocos2dxActivity context){
        mContext = context;
    }

    public static void zhiP(int listener,String infoStr){
        aliPay(infoStr,listener);
    }

    public static void wxP(int listener,String infoStr){
        wxCocosListener = listener;
        mContext.runOnUiThread(()->{
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();
            PayInfoBean infoBean = gson.fromJson(infoStr,PayInfoBean.class);
            wxPay(infoBean);
        });
    }

    private static void aliPay(String orderInfo,int listener) {
        mContext.runOnUiThread(()-> new ALiPayUtils(
                mContext, new ALiPayUtils.ALiPayResult() {
            @Override
            public void success() {
                toCocos(listener,"1");
            }

            @Override
            public void fail() {
                toCocos(listener,"0");
            }

            @Override
            public void waiting() {

            }
        }).pay(orderInfo));
    }

    private static void wxPay(PayInfoBean infoBean){

        // Request fields are copied one-to-one from the bean, except that packageValue is the
        // fixed "Sign=WXPay" and timestamp is turned into a string by concatenation.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        PayReq req = new PayReq();
        req.appId = infoBean.appid;
        req.partnerId = infoBean.mch_id;
        req.prepayId = infoBean.prepay_id;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = infoBean.nonce_str;
        req.timeStamp =  infoBean.timestamp+"";
        req.sign = infoBean.app_sign;
        api.sendReq(req);
    }
}
