/*
 * Sends image-translation and feedback requests through the API service and turns each raw
 * response into a Result chosen by the response code. Each call builds a fresh ApiClient(1)
 * service, and feedback runs requestFeedback inside runRequest.
 */
package app.data.repository.remote.feedback

import app.data.remote.api.ApiClient
import app.util.common.coroutine.isEmpty
import app.util.common.coroutine.runRequest
import com.common.data.bean.FeedbackRequest
import com.network.common.model.Result
import com.feature.translate.image.remote.model.TranslationResponse

import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class DataSource {

    suspend fun getTranslation(accessToken: String, params: HashMap<String, RequestBody>, image: MultipartBody.Part?): Result<TranslationResponse> {
        val api = ApiClient(1).getApiService()
        val response = api.translate(accessToken, params, image)
        // Translation succeeds only on code 0, and even then empty data is turned into an error
        // message.
        return if (response.code == 0) {
            if (!isEmpty(response.data)) {
                Result.Success(response.data)
            } else {
                Result.ErrorMessage("failed to translation")
            }
        } else {
            Result.ErrorMessage(response.message)
        }
    }

    suspend fun requestFeedback(feedback: FeedbackRequest): Result<String> {
        val api = ApiClient(1).getApiService()
        val response = api.addFeedback(feedback)
        // Feedback treats 200 as success, unlike the 0 checked for translation; any other code
        // becomes an IOException error.
        return if (response.code == 200) {
            Result.Success(response.data)
        } else {
            Result.Error(IOException("Failed to get feedback" + response.message))
        }
    }

    suspend fun feedback(bean: FeedbackRequest): Result<String> = runRequest {
        requestFeedback(bean)
    }
}
