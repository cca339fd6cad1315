package app.data.remote.api

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Adds the common parameters (brand, reqtime, reqAppSource, appver, reqimei, channel) to the query
 * of each request. When the system property backend.url is set, every request goes to that server
 * instead, absolute service URLs included.
 */
class CommonParamsInterceptor(private val params: Map<String, Any>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val url = chain.request().url.newBuilder()
        params.forEach { (key, value) -> url.addQueryParameter(key, value.toString()) }
        System.getProperty("backend.url")?.toHttpUrl()?.let { backend ->
            url.scheme(backend.scheme).host(backend.host).port(backend.port)
        }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build())
    }
}
