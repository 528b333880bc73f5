/*
 * Loads, registers and updates points users through PointsLogicApi and turns each outcome into
 * calls on the callback it is given. getUser and registUser separate one known error from the
 * rest. A 4xx HTTP error whose JSON body carries a recognised code maps to onUserNotFound or
 * onUserAlreadyExist, and every other failure ends in onDataNotAvailable. The remaining methods
 * pass the response's user or policy straight through.
 */
package co.vellezo.offerwall.integration.points.data.source

import co.vellezo.offerwall.data.VellezoError
import co.vellezo.offerwall.integration.points.api.PointsLogicApi
import co.vellezo.offerwall.integration.points.data.User
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import io.reactivex.functions.Consumer
import java.io.IOException
import retrofit2.HttpException
import retrofit2.Response

class UserRepository : UserDataSource {

    // Error codes in the server's error body, checked besides the legacy codes 1 and 2
    val USER_NOT_FOUND = 204
    val USER_ALREADY_EXIST = 203

    var cachedUser: User? = null

    override fun getUser(uid: String, callback: UserDataSource.LoadUserCallback) {
        PointsLogicApi.getUser(uid).subscribe(
                { response -> callback.onUserInfoLoaded(response.user) },
                object : Consumer<Throwable> {
                    override fun accept(err: Throwable) {
                        // Integer division picks out statuses 400–499: for example, 404/100 = 4
                        // but 500/100 = 5. Other statuses, and non-HTTP errors such as network
                        // failures, go straight to onDataNotAvailable.
                        if(err is HttpException &&
                                err.code()/100 == 4) {
                            val response: Response<*> = err.response()!!
                            try {
                                // If the error body is null, Gson receives null and returns null.
                                // The check below then fails and onDataNotAvailable follows.
                                val errorJson: VellezoError? = GsonBuilder().create().fromJson(response.errorBody()?.string(), VellezoError::class.java)
                                // Both the older code 1 and USER_NOT_FOUND (204) mean the user is
                                // missing. The return keeps onDataNotAvailable from also firing.
                                if (errorJson != null && (errorJson.code == 1 || errorJson.code == USER_NOT_FOUND)) {
                                    callback.onUserNotFound()
                                    return
                                }
                            } catch (err: IOException) {
                                // ignore
                            } catch (err: JsonParseException) {
                                // ignore
                            }
                        }
                        // Reached for non-4xx errors, for bodies that are unreadable or not valid
                        // JSON (both exceptions are swallowed above), and for 4xx bodies with any
                        // other code.
                        callback.onDataNotAvailable()
                    }
                }
        )
    }

    override fun registUser(uid: String, callback: UserDataSource.CreateUserCallback) {
        PointsLogicApi.registUser(uid).subscribe(
                { response -> callback.onUserCreated(response.user) },
                object : Consumer<Throwable> {
                    override fun accept(err: Throwable) {
                        if(err is HttpException &&
                                err.code()/100 == 4) {
                            val response: Response<*> = err.response()!!
                            try {
                                val errorJson: VellezoError? = GsonBuilder().create().fromJson(response.errorBody()?.string(), VellezoError::class.java)
                                // This mirrors getUser, except that code 2 or USER_ALREADY_EXIST
                                // (203) means the uid is already registered. For example, a 409
                                // whose body carries code 203 gives onUserAlreadyExist.
                                if (errorJson != null && (errorJson.code == 2 || errorJson.code == USER_ALREADY_EXIST)) {
                                    callback.onUserAlreadyExist()
                                    return
                                }
                            } catch (err: IOException) {
                                // ignore
                            } catch (err: JsonParseException) {
                                // ignore
                            }
                        }
                        callback.onDataNotAvailable()
                    }
                }
        )
    }

    override fun updateWishProduct(uid: String, productId: Int, callback: UserDataSource.UpdateWishProductCallback) {
        // Makes the same request as ProductRepository.updateWishProduct, and the throwable is
        // likewise discarded.
        PointsLogicApi.updateUser(uid, productId).subscribe(
                { response -> callback.onWishProductUpdated(response.user) },
                { callback.onDataNotAvailable() }
        )
    }

    override fun loadPointsHistoryList(uid: String, callback: UserDataSource.LoadPointsHistoryListCallback) {
        TODO("not implemented")
    }

    override fun loadPurchaseList(uid: String, callback: UserDataSource.LoadPurchaseListCallback) {
        TODO("not implemented")
    }

    override fun getPrivacyPolicy(callback: UserDataSource.LoadPolicyCallback) {
        // Unlike the user calls above, this passes the throwable itself to onDataNotAvailable.
        PointsLogicApi.getPrivacyPolicy().subscribe(
                { response -> callback.onPolicyLoaded(response.policy) },
                { err -> callback.onDataNotAvailable(err) }
        )
    }
}
