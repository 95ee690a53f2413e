/*
 * Reports screen captures of one Activity through LiveData using the API 34 screen capture
 * callback. start() attaches the callback to that Activity, and each capture sets the same
 * constant EchoOwlResult. Observers subscribe through listen or addObserver until stop() detaches
 * the callback.
 */
package tech.lansarex.owl.provider

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import tech.lansarex.owl.config.EchoOwlResult
import tech.lansarex.owl.config.IEchoOwlControl

class Api34ActivityProvider(private val activity: Activity) : IEchoOwlControl {
    private val _liveData = MutableLiveData<EchoOwlResult>()
    /**
     * The callback runs on the Activity's main executor, so setting value directly is allowed
     * here.
     */
    private val callBack = Activity.ScreenCaptureCallback {
        _liveData.value = EchoOwlResult("", 0, 0)
    }

    companion object {
        private const val TAG = "Api34ActivityProvider"
    }

    override fun start() {
        // Unregistering first lets start() be called repeatedly without stacking registrations of
        // the same callback.
        activity.unregisterScreenCaptureCallback(callBack)
        activity.registerScreenCaptureCallback(activity.mainExecutor, callBack)
    }

    override fun stop() {
        activity.unregisterScreenCaptureCallback(callBack)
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
