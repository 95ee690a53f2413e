/*
 * Keeps one detection provider, picked and started by whichever init method runs first, and
 * forwards every control call to it. On API 34 and up, with useApi34 set, it builds an Api34
 * provider (application or activity variant); otherwise it builds DefaultOwlProvider. Until an
 * init method has run, each forwarded call does nothing.
 */
package tech.lansarex.owl

import android.app.Activity
import android.app.Application
import android.os.Build
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import tech.lansarex.owl.config.EchoOwlResult
import tech.lansarex.owl.config.IEchoOwlControl
import tech.lansarex.owl.provider.Api34ActivityProvider
import tech.lansarex.owl.provider.Api34Provider
import tech.lansarex.owl.provider.DefaultOwlProvider

object EchoOwl : IEchoOwlControl {
    private var shotControl: IEchoOwlControl? = null
    fun init(application: Application, useApi34: Boolean = false) {
        // A second init is ignored, so the first call's context and useApi34 choice stay in effect
        // for the life of the process.
        if (shotControl != null) return
        shotControl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && useApi34) {
            Api34Provider(application)
        } else {
            DefaultOwlProvider(application)
        }
        shotControl?.start()
    }

    fun initWithActivity(activity: Activity, useApi34: Boolean = false) {
        if (shotControl != null) return
        shotControl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && useApi34) {
            Api34ActivityProvider(activity)
        } else {
            DefaultOwlProvider(activity)
        }
        shotControl?.start()
    }

    override fun start() {
        shotControl?.start()
    }

    override fun stop() {
        shotControl?.stop()
    }

    override fun addObserver(observer: Observer<EchoOwlResult>) {
        shotControl?.addObserver(observer)
    }

    override fun removeObserver(observer: Observer<EchoOwlResult>) {
        shotControl?.removeObserver(observer)
    }

    override fun listen(owner: LifecycleOwner, observer: Observer<EchoOwlResult>) {
        shotControl?.listen(owner, observer)
    }


}
