/*
 * Declares a plain send and a suspending forward, each taking a non-null value.
 */
package app.pipeline.sinks

interface Channel {
    fun send(value: Any)
    suspend fun forward(value: Any)
}
