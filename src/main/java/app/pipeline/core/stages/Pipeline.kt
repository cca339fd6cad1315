package app.pipeline.core.stages

/** Receives the values a stage emits. */
interface Emitter<in T> {
    suspend fun emit(value: T)
}

interface ValueSink<in T> {
    suspend fun emit(value: T)
}

interface ValueSource<out T> {
    suspend fun collect(sink: ValueSink<T>)
}

/** A stage whose apply hands the emitter to applyTo. */
abstract class StageBase<T> : Stage<T> {
    final override suspend fun apply(emitter: Emitter<in T>) = applyTo(emitter)

    abstract suspend fun applyTo(input: Emitter<T>)
}
