/*
 * Keeps a foreground/background flag for whatever lifecycle owner this singleton observer is
 * registered with. onResume moves the flag to FOREGROUND and onStop moves it to BACKGROUND, and
 * each logs only on an actual change. The other callbacks leave the flag alone. Readers see it
 * through foregroundState, which stays NONE until the first resume or stop arrives.
 */
package tech.evmeto.congress

import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

object ProcessObserver : DefaultLifecycleObserver {
    private var _foregroundState = ForegroundState.NONE
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    val foregroundState get() = _foregroundState

    private fun onAppForeground() {
        Log.i("ProcessObserver", "onAppForeground")
        _foregroundState = ForegroundState.FOREGROUND
    }

    private fun onAppBackground() {
        Log.i("ProcessObserver", "onAppBackground")
        _foregroundState = ForegroundState.BACKGROUND
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        // The guard stops repeated stops from logging or reassigning the flag again.
        if (_foregroundState != ForegroundState.BACKGROUND) onAppBackground()
    }


    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        if (_foregroundState != ForegroundState.FOREGROUND) onAppForeground()
    }
}
