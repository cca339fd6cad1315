/*
 * Checks that pipe sends emitted values to an Emitter in order and lets a failure in its block
 * reach the caller. It also checks that the service providers give a main dispatcher bound to the
 * main looper, and the Android exception handler.
 */
package app.pipeline

import app.pipeline.core.stages.Emitter
import app.pipeline.core.stages.pipe
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import unnamed.CoroutineServiceProviders

@RunWith(RobolectricTestRunner::class)
class PipelineTest {

    @Test
    fun aPipeEmitsItsValuesInOrderIntoTheEmitter() = runBlocking {
        val seen = mutableListOf<Int>()
        pipe<Int> { emit(1); emit(2) }.apply(object : Emitter<Int> {
            override suspend fun emit(value: Int) { seen += value }
        })
        assertEquals(listOf(1, 2), seen)
    }

    @Test(expected = IllegalStateException::class)
    fun aFailingBlockReachesTheCaller() = runBlocking {
        // error() throws IllegalStateException, which the test expects to come out of runBlocking.
        pipe<Int> { emit(1); error("broken") }.apply(object : Emitter<Any?> {
            override suspend fun emit(value: Any?) {}
        })
    }

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    @Test
    fun theProvidersGiveAMainDispatcherAndTheExceptionHandler() {
        // The first factory found is taken as the main dispatcher factory.
        val factory = CoroutineServiceProviders.loadMainDispatcherFactories().next() as MainDispatcherFactory
        val main = factory.createDispatcher(listOf(factory))
        var ranOn: Thread? = null
        runBlocking {
            // The main dispatcher posts its work to the main looper, and Robolectric runs that
            // work only when the looper is idled. The loop therefore idles it until the block has
            // recorded its thread.
            launch(Dispatchers.IO) { withContext(main) { ranOn = Thread.currentThread() } }.also {
                while (ranOn == null) { ShadowLooper.idleMainLooper(); Thread.sleep(5) }
            }
        }
        assertEquals(android.os.Looper.getMainLooper().thread, ranOn)
        assertEquals("AndroidExceptionPreHandler", CoroutineServiceProviders.loadExceptionHandlers().next()!!.javaClass.simpleName)
    }
}
