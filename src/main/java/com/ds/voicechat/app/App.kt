/*
 * Initializes process-wide state at startup. onCreate stores the instance, gives WebView its own
 * data directory in any process not named Constants.LOG_TAG, and records screen metrics. It then
 * sets up OpenInstall, toasts, logging, OAID, image preview, load-more views, xUtils and Bugly in
 * that order. The companion object exposes the results as mutable globals, plus lazy accessors for
 * the Dagger graph and a video proxy cache. Its fields keep their defaults until onCreate has run.
 */
package com.ds.voicechat.app

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebView
import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView
import com.chad.library.adapter.base.module.LoadMoreModuleConfig
import com.danikula.videocache.HttpProxyCacheServer
import com.ds.voicechat.di.component.AppComponent
import com.ds.voicechat.utils.OaidUtils
import com.ds.voicechat.utils.SystemUtil
import com.ds.voicechat.utils.glide.TestImageLoader
import com.fm.openinstall.OpenInstall
import com.hjq.toast.ToastUtils
import com.orhanobut.logger.Logger
import com.previewlibrary.ZoomMediaLoader
import com.tencent.bugly.crashreport.CrashReport
import org.xutils.x

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Assigned first because getInstance(), getProxy() and the path fields in Constants all
        // read it. Calling them before this point throws, since the lateinit property is still
        // unset.
        instance = this
        //非默认进程时为WebView设置独立的数据目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // On P and later, processes cannot share one WebView data directory. So any process
            // whose name differs from Constants.LOG_TAG gets a suffix taken from its own name.
            if (Constants.LOG_TAG != processName) {//判断不等于默认进程名称
                if (processName != null) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }
        }

        ActivityLifecycleCallback.getInstance().init(this)
        getScreenSize()
        //初始化openinstall SDK
        OpenInstall.init(this)
        //配置吐司工具类
        ToastUtils.init(this)
        Logger.init(packageName).hideThreadInfo()
        //获取OAID
        OaidUtils(object : OaidUtils.AppIdsUpdater {
            override fun OnIdsAvalid(ids: String) {
                // oaid keeps its empty default until this callback delivers the ids.
                oaid = ids
            }

        }).getDeviceIds(this)

        /**
         * 图片预览控件初始化
         */
        ZoomMediaLoader.getInstance().init(TestImageLoader())
        //默认的加载更多布局
        LoadMoreModuleConfig.defLoadMoreView = SimpleLoadMoreView()
        //xUtils初始化
        x.Ext.init(this)
        x.Ext.setDebug(false)
        //Bugly 项目关联初始化
        initBugly()
    }

    /**
     * 获取手机屏幕尺寸
     */
    private fun getScreenSize() {
        val wm = getSystemService(WINDOW_SERVICE) as WindowManager
        val metric = DisplayMetrics()
        wm.defaultDisplay.getMetrics(metric)
        DIMEN_RATE = metric.density / 1.0f //设备密度逻辑密度
        DIMEN_DPI = metric.densityDpi //屏幕密度dpi
        SCREEN_WIDTH = metric.widthPixels //宽
        SCREEN_HEIGHT = metric.heightPixels //高
        // Orders the values so width is the shorter side. For example, 2340x1080 read in landscape
        // becomes width 1080 and height 2340, so the result does not depend on the orientation at
        // startup.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            val t = SCREEN_HEIGHT
            SCREEN_HEIGHT = SCREEN_WIDTH
            SCREEN_WIDTH = t
        }
    }

    /**
     * Finds the current process by matching its pid against the running app processes. Returns an
     * empty string for a null context or when no entry matches.
     */
    private fun getProcessName(cxt: Context?): String {
        if (cxt == null) {
            return ""
        }
        val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (proInfo in am.runningAppProcesses) {
            if (proInfo.pid == Process.myPid()) {
                return proInfo.processName
            }
        }
        return ""
    }


    private fun initBugly() {
        val context = applicationContext
        val packageName: String = context.packageName
        // 获取当前进程名
        val processName = getProcessName(context)
        val strategy = CrashReport.UserStrategy(context)
        strategy.setAppChannel(SystemUtil.getChannel(context)) //设置渠道
        strategy.setAppVersion(SystemUtil.packageName(context)) //App的版本
        strategy.setAppPackageName(packageName) //App的包名
        // Only the process named like the package, or one whose name could not be found, uploads
        // reports.
        strategy.setUploadProcess(processName.isEmpty() || processName == packageName) // 设置是否为上报进程
        strategy.setAppReportDelay(5000) //改为app启动5秒后上报
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false, strategy)
    }

    companion object {
        @JvmField
        var proxy: HttpProxyCacheServer? = null
        private lateinit var instance: App

        @JvmField
        var SCREEN_WIDTH = -1
        @JvmField
        var SCREEN_HEIGHT = -1
        @JvmField
        var DIMEN_RATE = -1.0f
        @JvmField
        var DIMEN_DPI = -1

        //OAID
        @JvmField
        var oaid = ""

        private var appComponent: AppComponent? = null

        /**
         * The app-wide Dagger graph, made on first call.
         */
        fun getAppComponent(): AppComponent {
            return appComponent ?: AppComponent.create().also { appComponent = it }
        }

        @Synchronized
        fun getInstance(): App {
            return instance
        }

        @JvmStatic
        fun getProxy(): HttpProxyCacheServer? {
            // Built on the first call with a cap of 20 cached files, and the same server is
            // returned afterwards. It needs the instance, so call it only after onCreate.
            if (proxy == null) {
                proxy = HttpProxyCacheServer.Builder(getInstance())
                    .maxCacheFilesCount(20)
                    .build()
            }
            return proxy
        }
    }
}
