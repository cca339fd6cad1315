/*
 * Lazily builds the Retrofit ApiService for one host type on the first getApiService call.
 */
package app.data.remote.api

class ApiClient(
    hostType: Int
) : BaseApiClient() {

    @JvmField
    val apiService: Lazy<ApiService> = lazy {
        createService(ApiService::class.java, hostType)
    }

    fun getApiService(): ApiService = apiService.value
}
