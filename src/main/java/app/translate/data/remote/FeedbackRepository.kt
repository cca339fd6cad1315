/*
 * Forwards a feedback request to the injected DataSource and returns that Result unchanged, with
 * no mapping or error handling here.
 */
package app.translate.data.remote

import app.data.repository.remote.feedback.DataSource
import com.common.data.bean.FeedbackRequest

class FeedbackRepository(private val dataSource: DataSource) {
    suspend fun feedback(request: FeedbackRequest): com.network.common.model.Result<String?> {
        val response = dataSource.feedback(request)
        return response
    }
}
