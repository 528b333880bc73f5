/*
 * Builds Retrofit service clients that all share one OkHttp client with ten-second connect, read
 * and write timeouts. Each call passes through the interceptors in the order they were added: the
 * logger when debugging is on, then HeaderSettingInterceptor, then ResponseInterceptor.
 * HeaderSettingInterceptor waits briefly for the advertising id flag and adds the shared
 * parameters to GET requests. ResponseInterceptor records the gap between server and device clocks
 * and caches any reward types found in the body. create pairs the shared client with a Gson
 * converter and an RxJava 2 call adapter.
 */
package co.vellezo.offerwall.networks

import co.vellezo.offerwall.Vellezo
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.VellezoParameters
import co.vellezo.offerwall.PreferenceManager
import co.vellezo.offerwall.utils.RewardTypeManager

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor

import okio.Buffer

import org.json.JSONObject

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val ALL_TIMEOUT = 10L
    private const val APP_KEY: String = ""
    private val okHttpClient: OkHttpClient

    init {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC

        val builder = OkHttpClient().newBuilder()
        // The flag is read only once, on first use of ApiClient, so enabling debugging later adds
        // no logging. Because the logger is added first, it sees each request before the query
        // parameters are appended.
        if (Vellezo.debugEnable) {
            builder.addInterceptor(loggingInterceptor)
        }

        builder.addInterceptor(HeaderSettingInterceptor())
        builder.addInterceptor(ResponseInterceptor())
        builder.connectTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(ALL_TIMEOUT, TimeUnit.SECONDS)

        okHttpClient = builder.build()
    }

    private val params: VellezoParameters
        get() =VellezoInternal.params

    /**
     * Builds a new Gson and Retrofit on every call, and only okHttpClient is shared. Retrofit
     * rejects a base URL whose path does not end in a slash.
     */
    fun <T> create(service: Class<T>, url: String): T {
        // With this naming policy a field fooBar maps to the JSON key foo_bar, and null fields are
        // still written out.
        val gson = GsonBuilder()
                .enableComplexMapKeySerialization()
                .serializeNulls()
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setPrettyPrinting()
                .create()

        val retrofit = Retrofit.Builder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(url)
                .client(okHttpClient)
                .build()

        return retrofit.create(service)
    }

    private fun bodyToString(request: RequestBody): String {
        try {
            val buffer = Buffer()
            request.writeTo(buffer)
            return buffer.readUtf8()
        } catch (e: IOException) {
            return "did not work"
        }
    }

    private class HeaderSettingInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()

            val requestBuilder = request.newBuilder()
            val originalHttpUrl = request.url()
            var newRequest: Request? = null

            // The wait finishes before the parameters are read, so they are taken either after
            // initGoogleAdId becomes true or after the wait gives up. The wait blocks the thread
            // running the request.
            waitGoogleAdId()

            // Only GET requests change: each entry of toHashSmall becomes a query parameter, and
            // an Accept header asks for JSON. Other methods go on unchanged.
            if (request.method() == "GET") {
                val url = originalHttpUrl.newBuilder()
                        .apply {
                            for ((key, value) in VellezoInternal.params.toHashSmall()) {
                                addQueryParameter(key, value)
                            }
                        }

                newRequest = requestBuilder.url(url.build()).addHeader("Accept", "application/json")
                        .build()
            } else if (request.method() == "POST" || request.method() == "PUT") {
            }

            return chain.proceed(newRequest ?: request)
        }

        // Waits up to about one second for the advertising id to be initialised
        private fun waitGoogleAdId() {
            // The flag is checked before each 10 ms sleep. After 100 sleeps, the next check ends
            // the loop whether or not the flag is set.
            var i = 0
            while (true) {
                if ( VellezoInternal.params.initGoogleAdId ) {
                    break
                }
                if (i++ < 100) {
                    Thread.sleep(10)
                } else {
                    break
                }
            }
        }
    }

    private class ResponseInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // Added last, so it runs closest to the network and handles the response before any
            // earlier interceptor sees it.
            val response = chain.proceed(chain.request())

            try {
                val serverTime = response.headers().get("X-Server-Time")
                if (serverTime != null) {
                    val serverTimeDate = try {
                        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(serverTime)
                    } catch ( ex: Exception ) {
                        null
                    }

                    // Stores server time minus device time in milliseconds; for example, a server
                    // 3000 ms ahead of the device stores 3000. Errors here are caught, so they
                    // never fail the request.
                    val serverTimeMilis = (serverTimeDate?.time ?: 0L)

                    PreferenceManager.setLong(PreferenceManager.Companion.Field.SERVER_TIME_GAP,
                            serverTimeMilis - System.currentTimeMillis())
                }
            } catch (e: Exception) {
            }

            // A response body can be read only once, so its text is kept here and wrapped in a new
            // body below, which lets the caller still read it.
            val bodyString = response.body()?.string()

            try {
                val responseJson = JSONObject(bodyString)
                // reward_types is stored as raw JSON text, and only when the key is present. A
                // body that is not a JSON object is ignored.
                if ( responseJson.has("reward_types") ) {
                    RewardTypeManager.rawData = responseJson.optString("reward_types", "[]")
                }
            } catch (e: Exception) {
                //ignore
            }

            return response.newBuilder()
                    .body(ResponseBody.create(response.body()?.contentType(), bodyString))
                    .build()
        }
    }
}
