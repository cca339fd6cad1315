package app.translate.data.remote

import app.translate.data.remote.ui.DataSource
import com.common.data.bean.FeedbackRequest

class FeedbackRepository(private val feedbackRemoteDataSource: DataSource) {
    suspend fun feedback(request: FeedbackRequest): com.network.common.model.Result<String?> {
        val response = feedbackRemoteDataSource.feedback(request)
        if (response is com.network.common.model.Result.Success) {

        }
        // The data source result is returned as is, whether it succeeded or not.
        return response
    }
}
