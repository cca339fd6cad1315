/*
 * Value sink whose emit takes any value, null included, and returns.
 */
package app.pipeline.core.stages

class Caster : ValueSink<Any?> {
    override suspend fun emit(shard: Any?) { }
}
