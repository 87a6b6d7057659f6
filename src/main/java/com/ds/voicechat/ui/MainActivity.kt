/*
 * Hosts the Flutter UI and wires native services around it. onCreate registers the plugins and
 * channel registrars on the FlutterView and hands the activity to each Cocos bridge. It then
 * starts IM, permission requests and push listening, and finally reads Rong push extras from the
 * launch intent into Constants.WAKEUP_ROOM_ID and WAKEUP_ROOM_TYPE. A receiver registered in
 * hookBridges and removed in onDestroy forwards battery and network changes to XnDevice. Later
 * intents go to a_2.a and XnNative, camera results go to PictureSelector, and Back goes to the
 * Flutter route stack.
 */
package com.ds.voicechat.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ClipDescription
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import androidx.annotation.RequiresApi
import com.amap.api.location.AMapLocationClient
import com.ds.voicechat.plugin.FlutterChannelRegistrarRb
import com.ds.voicechat.plugin.FlutterChannelRegistrarSa
import com.ds.voicechat.plugin.FlutterChannelRegistrarTb
import com.ds.voicechat.plugin.FlutterChannelRegistrarB
import com.ds.voicechat.plugin.FlutterChannelRegistrarVa
import com.ds.voicechat.plugin.FlutterChannelRegistrarWa
import com.ds.voicechat.plugin.FlutterChannelRegistrarXb
import com.ds.voicechat.plugin.FlutterChannelRegistrarZb
import com.ds.voicechat.app.App
import com.ds.voicechat.app.Constants
import com.ds.voicechat.R
import com.ds.voicechat.cocos.AMap
import com.ds.voicechat.cocos.AliOss
import com.ds.voicechat.cocos.AudioPlayer
import com.ds.voicechat.cocos.FloatingView
import com.ds.voicechat.cocos.MarqueePlay
import com.ds.voicechat.cocos.MobileData
import com.ds.voicechat.cocos.Pay
import com.ds.voicechat.cocos.Picker
import com.ds.voicechat.cocos.PictureSelector
import com.ds.voicechat.cocos.RongIm
import com.ds.voicechat.cocos.RtcEngineUtils
import com.ds.voicechat.cocos.SVGAPlayer
import com.ds.voicechat.cocos.SecVerifyLogin
import com.ds.voicechat.cocos.VoiceRecord
import com.ds.voicechat.cocos.WebView
import com.ds.voicechat.im.IMManager
import com.ds.voicechat.utils.Logger
import com.ds.voicechat.utils.StringUtils
import com.ds.voicechat.widget.flutter.FlutterViewBinder
import com.luck.picture.lib.config.PictureConfig
import com.mob.MobSDK
import io.flutter.app.FlutterActivity
import io.flutter.plugins.GeneratedPluginRegistrant
import io.rong.push.RongPushClient
import org.cocos2dx.xn.XnDevice
import org.cocos2dx.xn.XnNative
import org.json.JSONException
import org.json.JSONObject
import b.b.a.a_2
import b.b.a.g.c_2

class MainActivity : FlutterActivity() {

    /**
     * One instance is shared by the launch intent in onCreate and every later intent in
     * onNewIntent.
     */
    private val intentListener: c_2 = IntentListener()
    /**
     * This is set only through the companion's setLocationClient. Because it is lateinit, reading
     * it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var locationClient: AMapLocationClient

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come first, because the registrars below use flutterView, which
        // FlutterActivity sets up in its own onCreate.
        super.onCreate(savedInstanceState)

        GeneratedPluginRegistrant.registerWith(this)
        FlutterChannelRegistrarXb.register(flutterView)
        FlutterChannelRegistrarZb.register(flutterView)
        FlutterChannelRegistrarRb.register(flutterView)
        FlutterChannelRegistrarSa.register(flutterView)
        FlutterChannelRegistrarVa.register(flutterView)
        FlutterChannelRegistrarWa.register(flutterView)
        FlutterChannelRegistrarTb.register(flutterView)
        FlutterChannelRegistrarB.register(flutterView)
        FlutterViewBinder.bind(flutterView)
        // The bridges are hooked only after every channel registrar and the view binder have run
        // on flutterView.
        hookBridges()

        initIm()
        enableMobDialog()
        requestPermissions()
        initPushListener()
        a_2.a(intent, intentListener)
        XnNative.init(this)
        createChatChannel()

        //优先判断融云是否点击通知栏进入app的
        handleRongPushIntent()
        // Each handler writes Constants.WAKEUP_ROOM_ID and WAKEUP_ROOM_TYPE only when its own payload is present.
        // handleRongPushNormal runs last, so its values win when several payloads arrive together.
        handleRongPushOppo()
        handleRongPushNormal()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The Rong push handlers run only in onCreate, so an intent that arrives here never
        // updates WAKEUP_ROOM_ID or WAKEUP_ROOM_TYPE.
        a_2.a(intent, intentListener)
        XnNative.onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The camera of PictureSelector.takePicture answers here; other results go to the
        // engine's listeners.
        if (requestCode == PictureConfig.REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                PictureSelector.takePictureResult(com.luck.picture.lib.PictureSelector.obtainMultipleResult(data))
            }
            // A cancelled or failed camera result also returns here, so it never reaches super.
            return
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // A new main-thread Handler posts ResumeRunnable one second after each resume. Nothing
        // removes the post, so a pause within that second does not stop it.
        Handler().postDelayed(ResumeRunnable(activity = this), 1000L)
    }

    override fun onBackPressed() {
        // super is not called, so Back never finishes the activity directly; the Flutter side
        // decides what popping a route does.
        flutterView.popRoute()
    }


    /**
     * Stores a short clipboard text as Constants.SHARE_CODE. While a code is already held, the
     * clipboard is not read at all.
     */
    private fun checkClipboard() {
        if (Constants.SHARE_CODE.isNotEmpty()) {
            return
        }

        val clipboard = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        if (!clipboard.hasPrimaryClip()) {
            return
        }
        if (!clipboard.primaryClipDescription!!.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return
        }
        // Only the first clip item is read.
        val item = clipboard.primaryClip?.getItemAt(0)
        if (item?.text.toString() == "") {
            return
        }
        val content = item?.text.toString()
        // This caps the code at four characters: "AB12" goes on to StringUtils.isValid, while
        // "AB123" is dropped.
        if (content.length > 4) {
            return
        }

        if (StringUtils.isValid(content)) {
            Constants.SHARE_CODE = content
        }
    }

    private fun initPushListener() {
        a_2.a(PushCallback())
    }

    /**
     * CheckResult is suppressed because the values returned by both subscribe calls are discarded.
     */
    @SuppressLint("CheckResult")
    private fun requestPermissions() {
        // Both requests share one requester. Storage is requested first, then location, and each
        // is answered by its own observer.
        val requester = PermissionRequester(this)
        requester.request(
            Manifest.permission_group.STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ).subscribe(StoragePermissionObserver())
        requester.request(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(LocationPermissionObserver(this))
    }

    private fun enableMobDialog() {
        MobSDK.setAllowDialog(true)
    }

    private fun createChatChannel() {
        // API>=26 时需要创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notifications must name the channel id "chat" to use this high-importance channel.
            createNotificationChannel("chat", "聊天消息", NotificationManager.IMPORTANCE_HIGH)
        }
    }

    /**
     * The host's part of each Cocos bridge: it hands them this activity.
     */
    private fun hookBridges() {
        RongIm.init(this)
        FloatingView.init(this)
        RtcEngineUtils.init(this)
        MobileData.init(this)
        PictureSelector.init(this)
        PictureSelector.initPicView(findViewById(R.id.pic_fragment))
        AudioPlayer.init(this)
        VoiceRecord.init(this)
        XnDevice.init(this)
        AMap.init(this)
        WebView.init(this)
        Pay.init(this)
        AliOss.init(this)
        SecVerifyLogin.init(this)
        Picker.init(this)
        SVGAPlayer.setVideoView(findViewById(R.id.svga_view), this)
        MarqueePlay.setMarqueeLayout(findViewById(R.id.marquee_parent), this)
        // deviceStateReceiver is declared below, but as a property it is built when the activity
        // is constructed, so it already exists here. ACTION_BATTERY_CHANGED is sticky, so
        // registering delivers the current battery state at once.
        registerReceiver(deviceStateReceiver, IntentFilter(Intent.ACTION_BATTERY_CHANGED).apply {
            @Suppress("DEPRECATION")
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        })
    }

    /**
     * Hands the battery level (percent) and the network (0 none, 1 Wi-Fi, 2 mobile) to XnDevice's
     * listeners.
     */
    private val deviceStateReceiver = object : BroadcastReceiver() {
        // Only two actions are registered, so any broadcast that is not the battery one is treated
        // as a connectivity change.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_BATTERY_CHANGED) {
                // The level is scaled to a percentage with integer division. Level 45 with scale
                // 50 gives 45 * 100 / 50 = 90, and level 1 with scale 3 gives 33. A missing scale
                // counts as 100, so the level passes through unchanged.
                XnDevice.updateBattert(intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
                        intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100))
                return
            }
            @Suppress("DEPRECATION")
            val network = (getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            @Suppress("DEPRECATION")
            XnDevice.updateWifi(when {
                // A connected network of any type other than Wi-Fi, not only cellular, falls to
                // the else branch.
                network == null || !network.isConnected -> 0
                network.type == ConnectivityManager.TYPE_WIFI -> 1
                else -> 2
            })
        }
    }

    override fun onDestroy() {
        // This pairs with the single registerReceiver in hookBridges, so each activity instance
        // registers once in onCreate and unregisters once here.
        unregisterReceiver(deviceStateReceiver)
        super.onDestroy()
    }

    private fun initIm() {
        IMManager.getInstance().init(App.getInstance(), this)
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(id: String, channelName: String, importance: Int) {
        // If a channel with this id already exists, Android keeps the settings the user has
        // changed, so calling this on every launch does not reset them.
        val channel = NotificationChannel(id, channelName, importance)
        // 锁屏上不显示通知
        channel.lockscreenVisibility = Notification.VISIBILITY_SECRET

        // 设置通知的触发方式
        channel.enableVibration(true)


        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * 处理各种异常情况下收到的推送，获取对应数据
     */
    private fun handleRongPushIntent() {
        Logger.debug("rong_push" + intent.getStringExtra("options"))
        // Only a rong data URI whose isFromPush query parameter equals "true" counts as a
        // notification tap. Any other launch skips this handler.
        if (intent.data != null && intent.data?.scheme == "rong" && intent.data?.getQueryParameter("isFromPush") != null && intent.data?.getQueryParameter(
                "isFromPush"
            ) == "true"
        ) {
            // Without an options extra there is nothing to parse.
            val options = intent.getStringExtra("options") ?: return
            try {
                // Example: options {"rc":{"id":"m1","ext":{"roomId":"8"}}} reports m1, sets
                // WAKEUP_ROOM_ID to "8" and sets WAKEUP_ROOM_TYPE to "".
                val optionsJson = JSONObject(options)
                if (optionsJson.has("appData")) {
                    Logger.debug("rong_push_1" + optionsJson.getString("appData"))
                }
                if (optionsJson.has("rc")) {
                    // rc is read as text and parsed again. optString returns a nested object's
                    // JSON text, so this works whether rc is a JSON string or an object.
                    val rc = optionsJson.optString("rc")
                    Logger.debug("rong_push_2" + rc)
                    val jsonObject = JSONObject(rc)

                    Logger.debug("rong_push_3" + jsonObject.optString("tId", ""))
                    val messageId = jsonObject.optString("id", "")
                    Logger.debug("rong_push_4" + messageId)
                    // An empty or missing id skips recordNotificationEvent, so only pushes that
                    // carry an id are reported.
                    if (!TextUtils.isEmpty(messageId)) {
                        RongPushClient.recordNotificationEvent(messageId)
                    }

                    // 根据 ext 中的自定义参数记录房间信息。
                    if (jsonObject.has("ext")) {
                        // optString defaults to an empty string, so a missing roomId key clears
                        // Constants.WAKEUP_ROOM_ID. The null checks only cover ext being absent or
                        // not an object.
                        val ext = jsonObject.optJSONObject("ext")
                        val roomId = ext?.optString("roomId", "")
                        if (roomId != null) {
                            Constants.WAKEUP_ROOM_ID = roomId
                        }
                        val roomType = ext?.optString("roomType", "")
                        if (roomType != null) {
                            Constants.WAKEUP_ROOM_TYPE = roomType
                        }
                        Logger.debug("rong_push_5" + roomId + "|" + roomType)
                    }
                }
            } catch (je: JSONException) {
                // On a parse error the push is only logged. Any Constants values written before the
                // failure stay set.
                Logger.debug("rong_push_99" + je.toString())
            }

        }
    }

    /**
     * Here the ext extra itself is the custom-parameter object, while the message id is a separate
     * extra. The other two handlers find ext inside rc instead.
     */
    private fun handleRongPushNormal() {
        /**
         * 处理公有云平台打开通知 id 上报场景
         */
        val ext = intent.getStringExtra("ext")
        Logger.debug("rong_push_normal" + ext)
        if (ext != null && ext != "") {          // 根据 ext 中的自定义参数记录房间信息。
            try {
                // Any exception, including a parse failure of ext, is caught and only logged.
                val jsonObj = JSONObject(ext)
                //messageId 上报的时候，id 需要在外面层，而不是 extra 对应的 JSONObject 中
                val messageId = intent.getStringExtra("id")
                Logger.debug("rong_push_normal2" + messageId)
                if (!TextUtils.isEmpty(messageId)) {
                    RongPushClient.recordNotificationEvent(messageId)
                }
                // optString with a default never returns null, so both room values are always
                // written here. For example, ext {"roomId":"12"} sets WAKEUP_ROOM_ID to "12" and
                // WAKEUP_ROOM_TYPE to "".
                val roomId = jsonObj.optString("roomId", "")
                if (roomId != null) {
                    Constants.WAKEUP_ROOM_ID = roomId
                }
                val roomType = jsonObj.optString("roomType", "")
                if (roomType != null) {
                    Constants.WAKEUP_ROOM_TYPE = roomType
                }
                Logger.debug("rong_push_normal3" + roomId + "|" + roomType)

            } catch (je: Exception) {
                Logger.debug("rong_push_99" + je.toString())
            }

        }


    }

    /**
     * Handles an rc extra placed directly on the intent. It has the same shape as the rc that
     * handleRongPushIntent finds inside options.
     */
    private fun handleRongPushOppo() {
        /**
         * 处理 oppo 手机点击通知栏中的 push 消息后，接收不到 push 的场景。
         */
        val rc = intent.getStringExtra("rc")
        Logger.debug("rong_push_oppo" + rc)
        if (rc != null && rc != "") {
            try {
                val obj = JSONObject(rc)
                // tId is read only for logging. Only id and ext affect the outcome.
                val tid = obj.optString("tId", "")
                Logger.debug("rong_push_oppo2" + tid)
                val messageId = obj.optString("id", "")
                Logger.debug("rong_push_oppo3" + messageId)
                if (!TextUtils.isEmpty(messageId)) {
                    RongPushClient.recordNotificationEvent(messageId)
                }

                //接下来处理应用内跳转逻辑。
                if (obj.has("ext")) {
                    // If ext is not a JSON object, optJSONObject gives null and neither room value
                    // is written. An object without roomId writes "".
                    val ext = obj.optJSONObject("ext")
                    val roomId = ext?.optString("roomId", "")
                    if (roomId != null) {
                        Constants.WAKEUP_ROOM_ID = roomId
                    }
                    val roomType = ext?.optString("roomType", "")
                    if (roomType != null) {
                        Constants.WAKEUP_ROOM_TYPE = roomType
                    }
                    Logger.debug("rong_push_oppo4" + roomId + "|" + roomType)

                }
            } catch (e: Exception) {
                Logger.debug("rong_push_99" + e.toString())

            }

        }
    }

    companion object {
        /**
         * 供外部类触发剪贴板检查
         *
         * @param activity
         */
        fun runClipboardCheck(activity: MainActivity) {
            // Lets outside callers run the private checkClipboard of a given instance.
            activity.checkClipboard()
        }

        fun setLocationClient(
            activity: MainActivity,
            client: AMapLocationClient
        ) {
            // Until this runs for an activity, its lateinit locationClient stays unset.
            activity.locationClient = client
        }
    }

}
