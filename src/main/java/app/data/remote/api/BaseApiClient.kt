/*
 * Assembles the OkHttp and Retrofit stack that API clients share. createService builds a fresh
 * OkHttpClient through buildClient on every call, sets Gson conversion and resolves the base URL
 * from the host type. Interceptors run in the order they are added: common parameters first, then
 * masked logging, then body buffering, which is nearest the network.
 */
package app.data.remote.api

import android.annotation.SuppressLint
import app.utils.common.helper.AppInfo
import app.utils.common.helper.Device
import core.common.util.helper.PrefsStore
import app.utils.common.helper.SystemProps
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApiClient {

    /**
     * The values are computed when this runs, once per buildClient call, so reqtime records when
     * the client was built rather than when each request is made. appver strips the dots, so
     * version 1.2.3 becomes 123.
     */
    open fun commonParams(): Map<String,Any> {
        return hashMapOf(
            "brand" to Device.manufacturer().lowercase(Locale.getDefault()),
            "reqtime" to System.currentTimeMillis(),
            "reqAppSource" to "ljbwl",
            "appver" to AppInfo.appVersionName().replace(".", "").toInt(),
            "reqimei" to PrefsStore.get().getString("reqimei"),
            "channel" to (SystemProps.get("cpt_chl") ?: "")
        )
    }

    @SuppressLint("BinaryOperationInTimber")
    @JvmField
    val bodyBufferingInterceptor = object : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            // Reads the body into a string and rebuilds the response so it can still be consumed
            val contentType = response.body?.contentType()
            // string() loads the whole body into memory and closes the network stream. A null body
            // stays null.
            val content = response.body?.string()
            return response.newBuilder()
                .body(if (content != null) content.toResponseBody(contentType) else null)
                .build()
        }
    }

    fun <S> createService(serviceClass: Class<S>, hostType: Int): S {
        return Retrofit.Builder()
            .client(buildClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(HostUrls.hostFor(hostType))
            .build()
            .create(serviceClass)
    }

    fun buildClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        val logging = HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
            // For example, access_token=abc&x=1 is logged as access_token=***&x=1.
            override fun log(message: String) {
                // Keeps credentials carried in request URLs out of the log
                HttpLoggingInterceptor.Logger.DEFAULT.log(
                    message.replace(Regex("(access_token|client_id|client_secret)=[^&\\s]+"), "$1=***")
                )
            }
        })
        // BASIC logs the request and response lines, which include the full URL, so the masking
        // above is needed.
        logging.level = HttpLoggingInterceptor.Level.BASIC

        builder.addInterceptor(CommonParamsInterceptor(commonParams()))
        builder.addInterceptor(logging)
        builder.addInterceptor(bodyBufferingInterceptor)
        builder.connectTimeout(15L, TimeUnit.SECONDS)
        builder.readTimeout(15L, TimeUnit.SECONDS)
        return builder.build()
    }
}
