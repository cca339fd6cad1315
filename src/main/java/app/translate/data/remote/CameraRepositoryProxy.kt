package app.translate.data.remote

import app.translate.data.remote.ui.DataSource
import com.translate.feature.data.model.response.TranslationResponse
import java.util.HashMap
import u305du3077u305du3077u3071u305du305d.u305du305du3077u305du305du3077u3077u3077
import u305du3077u305du3077u3071u305du305d.u3071u3071u3077u304au304au305d

/**
 * Passes each translate call straight to the data source, with no caching or error handling.
 */
class CameraRepositoryProxy(private val cameraRepositor: DataSource) {

     suspend fun translate(
        type: String,
        fields: HashMap<String, u3071u3071u3077u304au304au305d>,
        attachment: u305du305du3077u305du305du3077u3077u3077.u3077u305du304au305du3071u304au3077u304au304au304a?
    ): com.network.common.model.Result<TranslationResponse> {
        // Arguments are forwarded unchanged. A null attachment stays null.
        return cameraRepositor.translate(
            type,
            fields,
            attachment
        )
    }


}
