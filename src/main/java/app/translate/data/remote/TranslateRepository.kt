/*
 * Suspend wrapper that hands a translation request straight to DataSource.getTranslation and
 * returns its Result as is.
 */
package app.translate.data.remote

import app.data.repository.remote.feedback.DataSource
import com.feature.translate.image.remote.model.TranslationResponse
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody

class TranslateRepository(private val dataSource: DataSource) {

     /**
      * The token, fields and attachment pass through in order without checks, so a null attachment
      * reaches the data source as null.
      */
     suspend fun translate(
        accessToken: String,
        fields: HashMap<String, RequestBody>,
        attachment: MultipartBody.Part?
    ): com.network.common.model.Result<TranslationResponse> {
        return dataSource.getTranslation(
            accessToken,
            fields,
            attachment
        )
    }


}
