/*
 * Models an async result as Loading, Success or Error, each carrying optional data, a message and
 * a code. The on* methods call their action only for the matching subtype and return this, so
 * calls can be chained, as in result.onSuccess { }.onError { }.
 */
package tech.evmeto.congress

sealed class KurilAsyncResult<T> {
    fun isSuccess(): Boolean = this is Success

    fun isError(): Boolean = this is Error

    fun isLoading(): Boolean = this is Loading

    abstract val data: T?
    abstract val message: String
    abstract val code: String

    /**
     * Throws NullPointerException when data is null, which includes a Success built with its
     * default data.
     */
    val requireData: T
        get() = data!!

    fun onComplete(action: (KurilAsyncResult<T>) -> Unit): KurilAsyncResult<T> {
        // Loading never triggers onComplete.
        if (isSuccess() || isError()) {
            action.invoke(this)
        }
        return this
    }

    fun onSuccess(action: (T) -> Unit): KurilAsyncResult<T> {
        // Success(data = null) makes this throw through requireData.
        if (isSuccess()) action.invoke(requireData)
        return this
    }

    fun onError(action: (Error<T>) -> Unit): KurilAsyncResult<T> {
        // The cast cannot fail because isError was just checked.
        if (isError()) action.invoke(this as Error<T>)
        return this
    }

    fun onLoading(action: (Loading<T>) -> Unit): KurilAsyncResult<T> {
        if (isLoading()) action.invoke(this as Loading<T>)
        return this
    }

    /**
     * isRefresh defaults to true.
     */
    data class Loading<T>(
        override val data: T? = null,
        override val message: String = "",
        override val code: String = "",
        val isRefresh: Boolean = true,
    ) : KurilAsyncResult<T>()

    data class Success<T>(
        override val data: T? = null,
        override val message: String = "",
        override val code: String = "",
    ) : KurilAsyncResult<T>()

    data class Error<T>(
        override val data: T? = null,
        override val message: String = "",
        override val code: String = "",
        val errorString: String = "",
    ) : KurilAsyncResult<T>()

    companion object {
        private const val TAG = "AsyncState"
    }
}
