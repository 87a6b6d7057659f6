/*
 * Tests the device bridges through MainActivity: in-app and external web pages, device facts sent
 * to Lua, the DES round trip, battery level, launching another app, picture picking and the update
 * dialog. Started activities are read from the host's started-activity queue, and posted work is
 * run by idling the main looper before each check. The picker test feeds activity results back
 * into MainActivity and reads the native calls recorded by ShadowXnNative.
 */
package com.ds.voicechat.cocos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.ds.voicechat.R;
import com.ds.voicechat.ui.MainActivity;
import com.ds.voicechat.view.WebActivity;
import com.ds.voicechat.widget.CommonTitleBar;

import org.cocos2dx.xn.ShadowXnNative;
import org.cocos2dx.xn.XnDevice;
import org.junit.Test;
import com.ds.voicechat.MainHost;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

public class DeviceBridgesTest extends MainHost {

    @Test
    public void goInWebViewLoadsTheUrlUnderTheTitle() {
        WebView.goInWebView("http://127.0.0.1/agreement.html", "用户协议");
        // Runs whatever the bridge posted to the main thread before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // WebActivity is built from the exact intent MainActivity started, so it reads the same
        // URL and title extras.
        ActivityController<WebActivity> page = Robolectric.buildActivity(WebActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        CommonTitleBar bar = page.get().findViewById(R.id.title_bar);
        assertEquals("用户协议", bar.getCenterTextView().getText().toString());
        android.webkit.WebView web = page.get().findViewById(R.id.web_view);
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(web).getLastLoadedUrl());
        // The page's WebView never allows mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // The title bar's left button closes the page.
        bar.getLeftImageButton().performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        WebView.goOutWebView("http://127.0.0.1/out.html");
        // An in-app page with an empty title; the loop below shows that it opens no WebActivity.
        WebView.goInWebView("http://127.0.0.1/none.html", "");
        shadowOf(Looper.getMainLooper()).idle();
        // The external link was started first, as an ACTION_VIEW intent for the URL.
        Intent out = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://127.0.0.1/out.html", out.getDataString());
        // Drains every intent still queued and asserts that none of them targets WebActivity.
        for (Intent next; (next = shadowOf(main.get()).getNextStartedActivity()) != null; ) {
            assertTrue(next.getComponent() == null || !next.getComponent().getClassName().equals(WebActivity.class.getName()));
        }

        // A link that no installed app opens leaves the game as it was.
        shadowOf(app).checkActivities(true);
        WebView.goOutWebView("nosuchapp://open");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void mobileDataAnswersDeviceFactsAndDesRoundTrips() {
        assertEquals("web", MobileData.getChannel());
        MobileData.getSystemLanguage(1);
        // lua(1) runs the posted answer and returns what Lua function 1 last received.
        assertEquals(Locale.getDefault().getLanguage(), lua(1));
        MobileData.getSystemCode(2);
        assertEquals(Build.VERSION.RELEASE, lua(2));
        MobileData.getDeviceName(3);
        assertEquals(Build.MODEL, lua(3));
        MobileData.getNetCompany(4);
        assertEquals("0", lua(4));
        // desEncrypt must change the text, and desDecrypt must give back exactly the original.
        String secret = MobileData.desEncrypt("{\"uid\":7}");
        assertNotEquals("{\"uid\":7}", secret);
        assertEquals("{\"uid\":7}", MobileData.desDecrypt(secret));

        // A sticky broadcast with level 40 on a scale of 50 is 40 * 100 / 50 = 80 percent, the
        // value Lua receives below.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        XnDevice.getBattery(5);
        assertEquals("80", lua(5));
    }

    @Test
    public void launchApplicationStartsTheOtherAppWithTheParameters() {
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.name = "com.other.game.MainActivity";
        game.activityInfo.packageName = "com.other.game";
        game.activityInfo.applicationInfo = new ApplicationInfo();
        game.activityInfo.applicationInfo.packageName = "com.other.game";
        // Registers a launcher activity for the other package, so the package manager reports that
        // package as installed with a launch entry.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), game);

        assertTrue(XnDevice.launchApplication("com.other.game", "room=12"));
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals("com.other.game.MainActivity", started.getComponent().getClassName());
        // The parameters and this app's package name travel as extras under XnDevice's keys.
        assertEquals("room=12", started.getStringExtra(XnDevice.PARAMETERS_KEY));
        assertEquals(app.getPackageName(), started.getStringExtra(XnDevice.SOURCE_APPLICATION_KEY));
        // A package with no launcher entry gives false.
        assertFalse(XnDevice.launchApplication("com.not.installed", "x"));
    }

    @Test
    public void pickedPictureAndACancelReachTheEngine() throws Exception {
        File picture = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40x30 PNG, so the width check below shows the picture was decoded and saved again,
            // not left empty.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowXnNative.calls.clear();
        XnDevice.executePickerStart();
        Intent pick = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Hands the picker's RESULT_OK, with a file Uri, back to MainActivity as if the picker had
        // returned.
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        XnDevice.executePickerStart();
        // A cancelled pick comes back with no data intent.
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        // Each XnDevice.init adds one more picker listener, so the engine hears each result as
        // often as MainActivity was created in this process.
        List<String> heard = List.copyOf(new LinkedHashSet<>(ShadowXnNative.calls));
        // Strips the recorded call down to its path argument, so that "nativeSetPicture(0,
        // /x/FeedbackTemp.jpg)" becomes "/x/FeedbackTemp.jpg".
        File sent = new File(heard.get(0).replaceAll("^nativeSetPicture\\(0, (.*)\\)$", "$1"));
        assertEquals("FeedbackTemp.jpg", sent.getName());
        assertEquals(40, BitmapFactory.decodeFile(sent.getPath()).getWidth());
        // After duplicates are removed, exactly two calls remain: the picture with code 0, then
        // code 1 with an empty path for the cancel.
        assertEquals(List.of(heard.get(0), "nativeSetPicture(1, )"), heard);

        // A Downloads pick whose document id is no row number is reported as failed.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // Registers a provider for the Downloads authority, so DocumentsContract treats the Uri
        // built below as a document Uri.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        ShadowXnNative.calls.clear();
        XnDevice.executePickerStart();
        shadowOf(main.get()).receiveResult(shadowOf(main.get()).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "msf:31")));
        // The failed lookup reaches the engine as code 2 with an empty path.
        assertEquals("nativeSetPicture(2, )", ShadowXnNative.calls.get(0));
    }

    @Test
    public void forcedUpdateCantBeDismissed() {
        // The notes use "|" to separate lines, and the message below shows each one on its own
        // line; with "2" the dialog cannot be cancelled.
        MobileData.updateApk("http://127.0.0.1/app.apk", "修复|优化", "2");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(forced).isCancelable());
        // Passes only when the negative button's text is empty.
        assertNull(forced.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length() == 0 ? null : "later");
        assertEquals("修复\n优化", ((TextView) forced.findViewById(android.R.id.message)).getText().toString());

        // With "1" and an empty URL the dialog can be cancelled and offers a negative button
        // labelled 以后再说.
        MobileData.updateApk("", "x", "1");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog optional = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("以后再说", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }
}
