/*
 * Supplies Dispatchers.Main over a Handler on the main Looper; the coroutines library picks the
 * loaded factory with the highest loadPriority.
 */
package app.internal.services

import android.os.Looper
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.internal.MainDispatcherFactory
import android.os.Handler

/** The Android main-thread dispatcher, as kotlinx-coroutines-android's own factory builds it. */
@OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
class MainDispatcherFactoryImpl : MainDispatcherFactory {
    override val loadPriority: Int get() = Int.MAX_VALUE / 2

    /**
     * allFactories is not read; the dispatcher is named Main.
     */
    override fun createDispatcher(allFactories: List<MainDispatcherFactory>): MainCoroutineDispatcher =
        Handler(Looper.getMainLooper()).asCoroutineDispatcher("Main")

    /**
     * Added to the error when the main dispatcher cannot be created.
     */
    override fun hintOnError(): String = "For tests Dispatchers.setMain from kotlinx-coroutines-test module can be used"
}
