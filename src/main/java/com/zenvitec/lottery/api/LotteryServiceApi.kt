package com.zenvitec.lottery.api

import com.zenvitec.lottery.model.V1LotteryTicket
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The lottery server: the user's ticket of the current lottery, and a draw on it.
 */
interface LotteryServiceApi {
    @GET("v1/lottery-tickets/current")
    fun getCurrentTicket(): Single<V1LotteryTicket>

    @POST("v1/lottery-draws")
    fun draw(@Query("lottery_id") lotteryId: Long): Single<V1LotteryTicket>
}
