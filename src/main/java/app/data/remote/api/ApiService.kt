/*
 * Declares the suspend Retrofit endpoints. Relative paths resolve against the client's base URL,
 * while the two absolute URLs bypass it whatever the host type. Config, agreement and feedback
 * calls use JSON through the Gson converter, image translation is a multipart upload, and the
 * token call returns its body without the ApiResponse wrapper.
 */
package app.data.remote.api

import com.base.network.response.ApiResponse
import com.common.data.bean.AgreementItem
import com.common.data.bean.ConfigData
import com.common.data.bean.ConfigRequest
import com.common.data.bean.FeedbackRequest
import com.feature.translate.image.remote.model.TokenResponse
import com.feature.translate.image.remote.model.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

import java.util.HashMap

interface ApiService {

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun getConfigInfo(
        @Body request: ConfigRequest
    ): ApiResponse<ConfigData>

    /**
     * The access token returned by getToken goes in the query string. A null image makes Retrofit
     * omit that part.
     */
    @Multipart
    @POST("https://aip.baidubce.com/file/2.0/mt/pictrans/v1")
    suspend fun translate(
        @Query("access_token") accessToken: String,
        @PartMap params: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part?
    ): ApiResponse<TranslationResponse>

    @POST("https://aip.baidubce.com/oauth/2.0/token?client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=client_credentials")
    suspend fun getToken(): TokenResponse

    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getAgreements(): ApiResponse<List<AgreementItem>>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun addFeedback(
        @Body request: FeedbackRequest
    ): ApiResponse<String>

}
