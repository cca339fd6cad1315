package app.pipeline.sinks

/**
 * Declares a suspending push with no arguments and a plain release method.
 */
interface Sink {
    suspend fun push()
    fun release()
}
