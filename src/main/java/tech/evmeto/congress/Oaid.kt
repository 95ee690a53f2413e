/*
 * Requests the OAID through MdidSdkHelper and exposes it as id, plus a one-shot deferred. The
 * deferred completes with the id, or with an empty string on error or exception.
 */
package tech.evmeto.congress

import com.bun.miitmdid.core.MdidSdkHelper

import kotlinx.coroutines.CompletableDeferred

import tech.evmeto.congress.oaid.OAIDHelper

class Oaid {
    var id = ""

    /**
     * Completes at most once; later complete calls are ignored. waitReady suspends forever if
     * initState is never called.
     */
    private val deferred = CompletableDeferred<String>()

    fun initState() {
        try {
            MdidSdkHelper.InitSdk(
                MainApplication.get(),
                true,
                OAIDHelper(object : OAIDHelper.AppIdsUpdater{
                    override fun onSuccess(ids: String) {
                        id = ids
                        deferred.complete(ids)
                    }

                    override fun onError(error: String) {
                        deferred.complete("")
                    }

                })
            )
        } catch (_: Exception) {
            deferred.complete("")
        }
    }

    suspend fun waitReady() {
        deferred.await()
    }
}
