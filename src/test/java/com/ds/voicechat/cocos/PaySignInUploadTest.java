/*
 * Tests the pay, sign-in, share and upload bridges, reading Lua's answers through awaitLua because
 * they come from background work. Pay.zhiP answers "0" for the given order string. Pay.wxP answers
 * when WXPayEntryActivity.onResp runs: "0" for a cancel and "1" for success, both reaching the
 * same Lua function. The sign-in dialog's buttons and the share types are judged by the JSON sent
 * to Lua and by the entries added to Platform.shared. The upload goes to a local OssServer whose
 * endpoint is passed in through a system property.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ds.voicechat.R;
import com.ds.voicechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import cn.sharesdk.framework.Platform;
import ossserver.OssServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class PaySignInUploadTest extends MainHost {

    @Test
    public void alipayAnswersUnpaidAndWeChatAnswersWhatItWasTold() throws Exception {
        Pay.zhiP(1, "app_id=1&biz_content={}");
        assertEquals("0", awaitLua(1));

        Pay.wxP(2, "{\"appid\":\"wx1\",\"mch_id\":\"m1\",\"prepay_id\":\"p1\",\"nonce_str\":\"n\",\"timestamp\":1,\"app_sign\":\"s\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // The entry activity is created directly and given responses, as the payment SDK would
        // deliver them.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = PayResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(cancelled);
        assertEquals("0", awaitLua(2));
        PayResp paid = new PayResp();
        paid.errCode = PayResp.ErrCode.ERR_OK;
        entry.onResp(paid);
        shadowOf(Looper.getMainLooper()).idle();
        // Each response reaches Lua function 2 in turn: the cancel's "0", then the success's "1".
        assertEquals(List.of("0", "1"), Cocos2dxLuaJavaBridge.valuesFor(2));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * view with the id, or null when there is none.
     */
    private static View find(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fastLoginPageQqButtonAndVerifyGiveLuaTheJson() throws Exception {
        SecVerifyLogin.fastLogin(10);
        // fastLogin shows its page as a dialog, which is the latest dialog once the call returns.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        View root = page.getWindow().getDecorView();
        find(root, R.id.qq_login).performClick();
        JSONObject qq = new JSONObject(awaitLua(10));
        // The QQ button answers with loginType "qq" and status "error".
        assertEquals("qq", qq.getString("loginType"));
        assertEquals("error", qq.getString("status"));

        // Cleared, so that awaitLua waits for the next answer instead of returning the QQ one
        // still on record.
        Cocos2dxLuaJavaBridge.calls.clear();
        // The one-tap button is the fourth child of the QQ button's parent; the label check below
        // makes sure that position is right.
        Button login = (Button) ((ViewGroup) find(root, R.id.qq_login).getParent()).getChildAt(3);
        assertEquals("本机号码一键登录", login.getText().toString());
        login.performClick();
        assertEquals("loginFail", new JSONObject(awaitLua(10)).getString("status"));
    }

    @Test
    public void unknownShareTypeGoesToQZone() throws Exception {
        Platform.shared.clear();
        // Share type "7" posts to QZone with the link as titleUrl, and Lua receives "0"; type "1"
        // below posts to WechatMoments.
        SecVerifyLogin.share(30, "房间", "快来", "", "http://127.0.0.1/room?id=8", "7");
        assertEquals("0", awaitLua(30));
        Platform.ShareParams shared = Platform.shared.get(0);
        assertEquals("QZone", shared.platform);
        assertEquals("http://127.0.0.1/room?id=8", shared.titleUrl);
        SecVerifyLogin.share(31, "房间", "快来", "", "http://127.0.0.1/room", "1");
        assertEquals("WechatMoments", Platform.shared.get(1).platform);
    }

    @Test
    public void uploadArrivesAtTheServerAndLuaGetsTheName() throws Exception {
        File file = new File(app.getCacheDir(), "head.jpg");
        Files.write(file.toPath(), new byte[]{9, 8, 7, 6, 5});
        try (OssServer server = new OssServer()) {
            // The endpoint is set before initOss creates the client and is cleared in finally, so
            // later tests do not use a server that has been closed.
            System.setProperty("oss.endpoint", server.endpoint());
            AliOss.initOss("STS.key", "secret", "token");
            AliOss.uploadFile(20, "img/head.jpg", file.getPath());
            assertEquals("img/head.jpg", awaitLua(20));
            // The bytes stored in bucket hy-img-res under the object key match the file byte for
            // byte.
            assertArrayEquals(new byte[]{9, 8, 7, 6, 5}, server.object("hy-img-res", "img/head.jpg"));
        } finally {
            System.clearProperty("oss.endpoint");
        }
    }

    @Test
    public void uploadWithoutInitOssAnswersEmpty() throws Exception {
        // A fresh start: no client has been made.
        ReflectionHelpers.setStaticField(AliOss.class, "oss", null);
        // Without a client, uploadFile answers Lua with an empty string instead of failing.
        AliOss.uploadFile(21, "img/x.jpg", "/nowhere.jpg");
        assertEquals("", awaitLua(21));
    }
}
