package app.data.remote.api

import app.data.repository.remote.feedback.FeedbackRepository
import com.common.data.bean.ConfigRequest
import com.common.data.bean.FeedbackRequest
import com.network.common.model.Result
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.BackendStub
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    @get:Rule
    val backend = BackendStub.Running()
    private val stub get() = backend.stub
    private val api get() = ConstructorMarker(1).getApiService()

    @Test
    fun agreementsAndConfigComeFromTheBackendWithTheCommonParams() = runBlocking {
        val agreements = api.getAgreements()
        assertEquals(200, agreements.code)
        assertEquals(listOf(1, 2, 7, 8), agreements.data.map { it.protocolType })

        val config = api.getConfigInfo(ConfigRequest().apply { configKey = "version_message_info" })
        assertEquals(1, config.data.status)
        assertTrue(config.data.configValue!!.contains("\"versionId\":\"1.0.1\""))
        assertTrue(api.getConfigInfo(ConfigRequest().apply { configKey = "none" }).code != 200)

        val params = stub.queries.last()
        assertEquals("ljbwl", params["reqAppSource"])
        assertEquals("100", params["appver"])
        assertTrue(params.keys.containsAll(listOf("brand", "reqtime", "reqimei", "channel")))
    }

    @Test
    fun feedbackIsStoredAndBlankContentIsRefused() = runBlocking {
        val repository = FeedbackRepository()
        val sent = repository.feedback(FeedbackRequest().apply { content = "很好用"; feedbackType = 2 })
        assertTrue(sent is Result.Success)
        assertEquals("很好用", stub.feedbacks().single()["content"])

        val blank = repository.feedback(FeedbackRequest().apply { content = " " })
        assertTrue(blank is Result.Error)
        assertEquals(1, stub.feedbacks().size)
    }

    @Test
    fun aPictureIsTranslatedWithAFreshTokenOnly() = runBlocking {
        val image = byteArrayOf(1, 2, 3, 4, 5)
        val fields = hashMapOf<String, RequestBody>("from" to "auto".toRequestBody(), "to" to "en".toRequestBody())
        val part = MultipartBody.Part.createFormData("image", "a.jpg", image.toRequestBody("image/jpeg".toMediaType()))

        val refused = FeedbackRepository().getTranslation("not-a-token", fields, part)
        assertTrue(refused is Result.ErrorMessage)

        val token = api.getToken().access_token!!
        val result = FeedbackRepository().getTranslation(token, fields, part)
        assertArrayEquals(image, Base64.getDecoder().decode((result as Result.Success).data.pasteImg))
        assertEquals("en", stub.lastTranslateFields["to"])
    }
}
