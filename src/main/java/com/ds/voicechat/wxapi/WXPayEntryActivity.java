/*
 * The activity WeChat opens to return a result. onCreate and onNewIntent hand the intent to the
 * SDK, which calls onReq or onResp. onResp forwards a payment outcome and closes the activity.
 */
package com.ds.voicechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ds.voicechat.cocos.Pay;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a payment: Lua's pay listener (Pay.wxCocosListener) hears "1" when it was
 * paid and "0" otherwise.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent is false for an intent the SDK can't read, and the activity then closes
        // with nothing to answer.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent rather than the one the activity was
        // created with.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Any code other than ERR_OK, a cancel included, is reported as "0".
            Pay.toCocos(Pay.wxCocosListener, resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0");
        }
        // Finishes on every response, paid or not, so the activity never stays on screen.
        finish();
    }
}
