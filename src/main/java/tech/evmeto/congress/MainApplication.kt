/*
 * Application entry point that sets up storage, privacy-gated SDKs and crash reporting. onCreate
 * publishes the static instance, initializes MMKV and gives AppPrivacyChecker lambdas that read
 * live state. In the main process only, it runs initMainProcess and registers ProcessObserver.
 * initMainProcess either calls onUserAgreePrivacy at once or polls every second on the main-thread
 * scope until consent appears. That method then enables collection, push, screen-capture
 * observation, OAID, the ad SDK and Sentry. The reviewed flag is shared state, read both by
 * AppPrivacyChecker and by the screen-capture poll, so setting it later takes effect without
 * re-registering anything.
 */
package tech.evmeto.congress

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.ProcessLifecycleOwner

import cn.jiguang.api.utils.JCollectionAuth

import com.jiguang.jpush.JPushHelper
import com.tencent.mmkv.MMKV

import io.sentry.android.core.SentryAndroid

import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import tech.lansarex.owl.EchoOwl
import tech.evmeto.archaman.hook.Hooker
import tech.evmeto.archaman.privacy.AppPrivacyChecker
import tech.evmeto.congress.ad.DouyinAdReleaseManager

class MainApplication : Application() {
    /**
     * Starts with an empty id, which is filled only after onUserAgreePrivacy calls initState and
     * the SDK reports success.
     */
    val _oaid = Oaid()
    
    // 协程作用域，用于处理异步任务
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    
    // 添加一个控制变量，初始为false
    var reviewed = false


    companion object {
        // 尽早提供静态实例获取
        private lateinit var instance: MainApplication
        
        /**
         * This is the file used by Flutter's shared_preferences plugin, whose keys carry a
         * "flutter." prefix. isAgreeInMain reads it.
         */
        private const val SHARED_PREFERENCES_NAME = "FlutterSharedPreferences"
        private const val SENTRY_NATIVE_DSN_DEBUG =
            "https://SENTRY_PUBLIC_KEY@sentry.app.example/40"
        private const val SENTRY_NATIVE_DSN_RELEASE =
            "https://SENTRY_PUBLIC_KEY@sentry.app.example/40"
        
        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned
         * instance.
         */
        @JvmStatic
        fun get(): MainApplication {
            return instance
        }
    }


    override fun onCreate() {
        super.onCreate()
        // Assigned before any other step, because NotificationUtil and Oaid reach the application
        // through get().
        instance = this

        // Initialized ahead of every MMKVUtil access below.
        MMKV.initialize(this)

        // Each checker receives a lambda rather than a value, so every check sees later changes to
        // consent, reviewed or foreground state.
        AppPrivacyChecker.setUserAgreed { MMKVUtil.isAgreePrivacy }
        AppPrivacyChecker.setAppStoreReviewing { reviewed }
        AppPrivacyChecker.setAppInBackground { ProcessObserver.foregroundState == ForegroundState.BACKGROUND }
        Hooker.setUncaughtExceptionHandler(MySentryExceptionHandler())

        // 关键接口同意隐私协议以后再初始化
        if (!MMKVUtil.isAgreePrivacy) {
            // Collection stays off until onUserAgreePrivacy turns it on. When consent is already
            // stored, nothing changes here.
            JCollectionAuth.setAuth(this, false)
        }

        // 如果是主进程，执行初始化逻辑
        if (getCurrentProcessName() == packageName) {
            // Other processes of the app get only the steps above this block.
            initMainProcess()
            // 注册应用前后台监听
            ProcessLifecycleOwner.get().lifecycle.addObserver(ProcessObserver)
        }
    }

// region 主进程初始化相关代码
    /**
     * 主进程初始化逻辑
     */
    private fun initMainProcess() {
        // 读取Flutter侧的隐私同意状态
        if (isAgreeInMain()) {
            // 如果Flutter侧已隐私同意，则直接初始化
            onUserAgreePrivacy()
        } else {
            // Flutter侧未隐私同意则每隔1s检查MMKVUtil中的隐私同意状态
            scope.launch {
                if (MMKVUtil.isAgreePrivacy) {
                    onUserAgreePrivacy()
                }else{
                    // Runs on Dispatchers.Main.immediate, so delay suspends without blocking the
                    // main thread. The loop ends only when consent is recorded; otherwise it keeps
                    // polling for the life of the process.
                    delay(1000)
                    while (true) {
                        Log.i("MainApplication", "waiting user agree privacy ${getCurrentProcessName()}")
                        if (MMKVUtil.isAgreePrivacy) {
                            onUserAgreePrivacy()
                            break
                        }
                        delay(1000)
                    }
                }
            }
        }
        // Runs at once whatever the consent state, so the channels exist even before agreement.
        NotificationUtil.initNotificationChannel()
    }
    
    /**
     * 当用户同意隐私协议后的初始化
     */
    private fun onUserAgreePrivacy() {
        Log.i("MainApplication", "onUserAgreePrivacy")
        // Persisted first so that the next launch takes the fast path in isAgreeInMain, which
        // checks MMKVUtil before the Flutter preferences.
        MMKVUtil.isAgreePrivacy = true
        // 初始化极光
        JCollectionAuth.setAuth(this, true)
        JPushHelper.getInstance().setContext(this)
        // 初始化屏幕捕获
        initScreenCapture()
        // Relies on instance, already set in onCreate. The id arrives later through the callback.
        _oaid.initState()
        DouyinAdReleaseManager.initialize(this@MainApplication, Utils.channel) // 初始化巨量引擎SDK
        initSentryNative()
    }

    private fun initSentryNative() {
        // Tests the debuggable bit of the manifest flags. A nonzero result picks the debug DSN and
        // turns on Sentry's debug logging.
        val isDebuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val dsn = if (isDebuggable) SENTRY_NATIVE_DSN_DEBUG else SENTRY_NATIVE_DSN_RELEASE

        if (dsn.isEmpty()) {
            Log.w("MainApplication", "skip Sentry native init because DSN is empty")
            return
        }

        // Keeps crash capture for both Java uncaught exceptions and native crashes through the
        // NDK. It turns off tracing (sample rate 0.0), session tracking, ANR reports, every
        // breadcrumb kind, and screenshot or view-hierarchy attachments.
        SentryAndroid.init(this) { options ->
            options.dsn = dsn
            options.isDebug = isDebuggable
            options.isEnableUncaughtExceptionHandler = true
            options.isEnableNdk = true
            options.tracesSampleRate = 0.0
            options.isEnableAutoSessionTracking = false
            options.isAnrEnabled = false
            options.isEnableAutoActivityLifecycleTracing = false
            options.isEnableActivityLifecycleBreadcrumbs = false
            options.isEnableAppLifecycleBreadcrumbs = false
            options.isEnableSystemEventBreadcrumbs = false
            options.isEnableAppComponentBreadcrumbs = false
            options.isEnableNetworkEventBreadcrumbs = false
            options.isEnableUserInteractionBreadcrumbs = false
            options.isAttachScreenshot = false
            options.isAttachViewHierarchy = false
        }
    }
    
    /**
     * 从SharedPreferences中读取隐私协议同意状态
     */
    private fun isAgreeInMain(): Boolean {
        if (MMKVUtil.isAgreePrivacy) {
            return true
        }
        val sharedPreferences = getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        // A missing key reads as false, so a fresh install with no Flutter data counts as not
        // agreed.
        return sharedPreferences.getBoolean("flutter.agreement", false)
    }
// #endregion

    /**
     * 获取当前进程名
     */
    private fun getCurrentProcessName(): String {
        var processName: String? = null

        // 先试试更快的 API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Application.getProcessName, available from API 28.
            processName = getProcessName()
        } else {
            // 回退到读取 /proc/<pid>/cmdline
            var br: BufferedReader? = null
            try {
                br = BufferedReader(
                    FileReader(
                        "/proc/" + Process.myPid() + "/cmdline"
                    )
                )
                // cmdline is NUL-separated and may be padded. Trimming characters <= ' ' strips
                // the NULs and the whitespace.
                processName = br.readLine()
                if (!TextUtils.isEmpty(processName)) {
                    // 去除首尾的空白填充字符
                    processName = processName?.trim { it <= ' ' }
                }
                // A null readLine (empty file) throws here. Like any read error, it lands in the
                // catch, which returns the package name, so the process is treated as the main
                // one.
                checkNotNull(processName)
            } catch (ignored: Throwable) {
                try {
                    br?.close()
                } catch (e: IOException) {
                    // 忽略关闭异常
                }
                return "tech.evmeto.congress"
            }
            try {
                br?.close()
            } catch (e: IOException) {
                // 忽略关闭异常
            }
        }

        // An empty name gets the same default: for example, a blank cmdline yields the package
        // name.
        return if (processName.isNullOrEmpty()) "tech.evmeto.congress" else processName
    }

    private fun initScreenCapture() {
        // Polls every 100 ms on the main scope until reviewed is true and MainActivity is
        // initialized, adds the observer once, then exits. If either condition stays false, the
        // loop never ends.
        scope.launch {
            while (true) {
                if (reviewed && MainActivity.initialized) {
                    EchoOwl.initWithActivity(MainActivity.instance, true)
                    EchoOwl.addObserver { dimension ->
                        Log.d("EchoOwl", "result:$dimension")
                        // Each reported capture is forwarded to the Flutter side.
                        LinjieFlutterPlugin.onScreenCapture()
                    }
                    break
                }
                delay(100)
            }
        }
    }


    /**
     * Holds an empty string until the OAID callback succeeds; Oaid.waitReady can be awaited first.
     */
    val oaid:String
        get() = _oaid.id

}
