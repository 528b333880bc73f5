package co.vellezo.offerwall.api

import co.vellezo.offerwall.VellezoInternal
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Base of the API objects: requests run on the IO scheduler and deliver on the main thread.
 */
open class AbstractApi {
    fun <T> transformerIoMainThread(): ObservableTransformer<T, T> = ObservableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The user and device fields every request body starts from.
     */
    fun getHash(): Map<String, String> = VellezoInternal.params.toHashSmall()
}
