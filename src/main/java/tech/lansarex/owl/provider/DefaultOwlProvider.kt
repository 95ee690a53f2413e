/*
 * Detects new images by watching MediaStore's internal and external image tables and publishes
 * each match through LiveData. start() registers one ContentObserver per table and records the
 * start time. Each change notification reaches onChange, which runs one IO coroutine at a time: it
 * waits, checks image read permission, asks EchoOwlUtils.handleMediaContentChange for a result and
 * sets it on the main thread. stop() cancels running queries and unregisters both observers, so
 * start and stop may alternate.
 */
package tech.lansarex.owl.provider

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.withContext
import tech.lansarex.owl.config.EchoOwlResult
import tech.lansarex.owl.config.EchoOwlUtils
import tech.lansarex.owl.config.IEchoOwlControl
import tech.lansarex.owl.config.LogUseCase

class DefaultOwlProvider(private val context: Context) : IEchoOwlControl,
    IOwlContentChange, LogUseCase {

    /**
     * Guards observerContent, so a second start() without stop() registers nothing and keeps the
     * first startTime.
     */
    @Volatile
    private var isInit = false
    private var mInternalObserver: MediaContentObserver? = null
    private var mExternalObserver: MediaContentObserver? = null
    private var startTime = -1L
    private val delayTime = 1000L
    private val maxConcurrentTasks = 1
    private val semaphore = Semaphore(maxConcurrentTasks)

    internal val _liveData = MutableLiveData<EchoOwlResult>()

    /**
     * 判断权限;
     */
    private fun isHasPermission(): Boolean {
        // From Android 13 (TIRAMISU), image access is governed by READ_MEDIA_IMAGES; older
        // versions use READ_EXTERNAL_STORAGE.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            EchoOwlUtils.hasPermission(
                context,
                Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            EchoOwlUtils.hasPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    override fun start() {
        runCatching {
            observerContent()
        }.onFailure {
            logE("start fail,message:${it.message}")
        }
    }

    override fun stop() {
        runCatching {
            unObserverContent()
        }.onFailure {
            logE("stop fail,message:${it.message}")
        }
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

    override fun onChange(uri: Uri) {
        if (semaphore.availablePermits == 0) {
            //针对高频率的截屏时间，同一时间只允许一次查询；
            logD("job continue, discard this task---->")
            return
        }
        scope.launch {
            semaphore.acquire()
            try {
                logD("start loading---->")
                // The permit stays held through this 1000 ms wait and the query, so any
                // notification arriving in that time is dropped by the check above.
                delay(delayTime)
                if (!isHasPermission()) {
                    logD("fail,no permission---->")
                    return@launch
                }
                val result = EchoOwlUtils.handleMediaContentChange(uri, context, startTime)
                result.onFailure {
                    logE("${it.message}---->")
                }
                // On failure getOrNull gives null, so nothing is posted.
                val data = result.getOrNull() ?: return@launch
                // LiveData.value may only be set on the main thread; immediate skips the
                // redispatch when already there.
                withContext(Dispatchers.Main.immediate) {
                    logD("success,result:$data-------->")
                    _liveData.value = data
                }
            } finally {
                // Released in finally, so a cancellation by stop() or a thrown error cannot leave
                // the permit taken, which would drop every later change.
                semaphore.release()
            }
        }
    }

    /**
     * Swallows uncaught exceptions from launched queries; with the SupervisorJob, one failed query
     * does not cancel the scope.
     */
    private val coroutinesException = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
        }
    }
    /**
     * coroutinesException must be declared above this line, since properties initialize in order
     * and it would still be null here otherwise.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob() + coroutinesException)


    /**
     * 注册内存数据变化监听；
     */
    private fun observerContent() {
        if (!isInit) {
            isInit = true
            startTime = System.currentTimeMillis()
            if (mInternalObserver == null) {
                mInternalObserver = MediaContentObserver(
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    this
                )
            }
            if (mExternalObserver == null) {
                mExternalObserver = MediaContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    this
                )
            }
            // If contentResolver is null, nothing is registered but isInit stays true, so later
            // start() calls do nothing until stop().
            context.contentResolver?.also { resolver ->
                checkOrRegisterObserver(
                    resolver,
                    MediaStore.Images.Media.INTERNAL_CONTENT_URI, mInternalObserver!!
                )
                checkOrRegisterObserver(
                    resolver,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mExternalObserver!!
                )
                logD("register success")
            }
        }

    }

    private fun checkOrRegisterObserver(
        contentResolver: ContentResolver,
        uri: Uri,
        observer: MediaContentObserver
    ) {
        //先注销，避免重复注册；
        contentResolver.unregisterContentObserver(observer)
        // Descendant notifications are requested only above Android 9 (P), so changes to item URIs
        // under a table also trigger onChange there.
        val notifyForDescendants = Build.VERSION.SDK_INT > Build.VERSION_CODES.P
        contentResolver.registerContentObserver(
            uri,
            notifyForDescendants, observer
        )
    }

    private fun unObserverContent() {
        // Cleared first, so a later start() builds and registers fresh observers.
        isInit = false
        // Cancels the running queries but keeps the scope, so a later start() can launch again.
        scope.coroutineContext.cancelChildren()
        context.contentResolver?.also {
            if (mInternalObserver != null) {
                it.unregisterContentObserver(mInternalObserver!!)
            }
            if (mExternalObserver != null) {
                it.unregisterContentObserver(mExternalObserver!!)
            }
        }
        mInternalObserver = null
        mExternalObserver = null
        logD("stop success-------->")
    }

    private inner class MediaContentObserver(private val uri: Uri, private val contentChange: IOwlContentChange) :
        ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            // Passes the watched table URI, since this overload receives no changed-item URI.
            contentChange.onChange(uri)
        }
    }
}
