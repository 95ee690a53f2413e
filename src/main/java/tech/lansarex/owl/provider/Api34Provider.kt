/*
 * Detects screen captures across the whole app on API 34 and publishes them through one LiveData.
 * start() registers an application-wide lifecycle listener, which attaches one shared capture
 * callback to each Activity when it is created and detaches it when it is destroyed. The callback
 * checks the started flag and throttles before it sets a constant EchoOwlResult. stop() clears the
 * flag and stops hooking new activities, and observers subscribe through listen, addObserver and
 * removeObserver.
 */
package tech.lansarex.owl.provider

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import tech.lansarex.owl.config.EchoOwlResult
import tech.lansarex.owl.config.IEchoOwlControl

/**
 * description : EchoOwl 对 Api34 截屏事件的一个管理类;
 */
class Api34Provider(val application: Application) : IEchoOwlControl {
    /**
     * Wall-clock time of the last delivered event; starting at 0 lets the first capture through.
     */
    private var lastCallbackTime: Long = 0
    private val _liveData = MutableLiveData<EchoOwlResult>()
    private val throttleDuration: Long = 1000 // Adjust as per your requirement
    /**
     * Read by the capture callback on the main thread and written by start() and stop().
     */
    @Volatile
    private var isStarted = false
    private val callBack = Activity.ScreenCaptureCallback {
        // Events after stop() and events within throttleDuration of the last delivered one are
        // dropped. With 1000 ms, captures at 0, 600 and 1200 ms post at 0 and 1200 only.
        if (!isStarted || System.currentTimeMillis() - lastCallbackTime < throttleDuration) {
            return@ScreenCaptureCallback
        }
        _liveData.value = EchoOwlResult("", 0, 0)
        lastCallbackTime = System.currentTimeMillis()
    }
    private val activityCallback = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Only activities created after start() receive the callback; activities already alive
            // at that moment are never hooked.
            activity.registerScreenCaptureCallback(activity.mainExecutor, callBack)
        }

        override fun onActivityDestroyed(activity: Activity) {
            activity.unregisterScreenCaptureCallback(callBack)
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {
        }

    }

    companion object {
        private const val TAG = "Api34Provider"
    }

    override fun start() {
        // Unregistering first keeps a second start() from adding the same lifecycle listener
        // twice.
        application.unregisterActivityLifecycleCallbacks(activityCallback)
        application.registerActivityLifecycleCallbacks(activityCallback)
        isStarted = true
    }

    override fun stop() {
        // Activities keep their capture callbacks, which stay silent until start() again.
        isStarted = false
        application.unregisterActivityLifecycleCallbacks(activityCallback)
    }

    override fun listen(owner: LifecycleOwner, observer: Observer<EchoOwlResult>) {
        _liveData.observe(owner, observer)
    }

    override fun addObserver(observer: Observer<EchoOwlResult>) {
        _liveData.observeForever(observer)
    }

    override fun removeObserver(observer: Observer<EchoOwlResult>) {
        _liveData.removeObserver(observer)
    }
}
