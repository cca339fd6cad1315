package app.data.remote.api

class ConstructorMarker(
    hostType: Int
) : FeedbackRepository() {

    /**
     * Built on the first read and reused afterwards; hostType is only used at that moment.
     */
    @JvmField
    val apiService: Lazy<ApiService> = lazy {
        createService(ApiService::class.java, hostType)
    }

    fun getApiService(): ApiService = apiService.value
}
