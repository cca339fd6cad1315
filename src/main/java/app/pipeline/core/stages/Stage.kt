/*
 * Declares a single suspending step that writes values of T into an emitter, and the in-projection
 * lets it take an emitter of any supertype of T.
 */
package app.pipeline.core.stages

interface Stage<T> {
    suspend fun apply(emitter: Emitter<in T>)
}
