/*
 * Sends a request to the running backend stub and checks the query parameters that the client adds
 * on its own.
 */
package app.data.remote.api

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.BackendStub

@RunWith(RobolectricTestRunner::class)
class ApiServiceTest {
    @get:Rule
    val backend = BackendStub.Running()

    @Test
    fun theCommonParamsReachTheBackend() = runBlocking {
        ApiClient(1).getApiService().getAgreements()
        // The stub records each request's query, so last() is the one that getAgreements just
        // sent.
        val params = backend.stub.queries.last()
        assertEquals("ljbwl", params["reqAppSource"])
        assertEquals("100", params["appver"])
        assertTrue(params.keys.containsAll(listOf("brand", "reqtime", "reqimei", "channel")))
    }
}
