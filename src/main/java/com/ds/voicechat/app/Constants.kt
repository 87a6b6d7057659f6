/*
 * Holds app-wide configuration: compile-time keys and URLs, cache paths under the app's cache
 * directory, and mutable share and wake-up values that other code writes at runtime. Reading any
 * non-const member initializes the object, which calls App.getInstance(), so that read must wait
 * until App.onCreate has run.
 */
package com.ds.voicechat.app

import java.io.File

/**
 * 配置参数
 */
object Constants {
    const val FILE_PROVIDER_AUTHORITY = "com.ds.voicechat.fileProvider"

    const val URL_BASE = "https:///petphp/"
    const val URL_CONFIG = "https:///petphp/"

    private const val URL_BASE_DNS = ""


    const val LOG_TAG = "com.ds.voicechat"
    const val OPPO_App_Secret = "YOUR_OPPO_APP_SECRET"
    const val OPPO_App_KEY = "YOUR_OPPO_APP_KEY"
    const val MIPUSH_APP_ID = "YOUR_MIPUSH_APP_ID"
    const val MIPUSH_APP_KEY = "YOUR_MIPUSH_APP_KEY"

    //微信
    const val WX_APP_ID = "YOUR_WX_APP_ID"

    private val PATH_DATA = App.getInstance().cacheDir.absolutePath + File.separator + "voicechat"
    val PATH_CACHE = "$PATH_DATA/NetCache"
    val PATH_PICTURE = "$PATH_DATA/PICTURE"

    @JvmField
    var SHARE_UID = ""
    @JvmField
    var SHARE_CHANNEL = ""
    @JvmField
    var SHARE_CODE = ""
    @JvmField
    var SHARE_ROOM_ID = ""
    @JvmField
    var SHARE_ROOM_TYPE = ""

    @JvmField
    var WAKEUP_ROOM_ID = ""
    @JvmField
    var WAKEUP_ROOM_TYPE = ""


}
