package app.pipeline.core.stages

/**
 * A stage built from a block that runs with the emitter as its receiver. Java callers see block
 * as a plain public field with no getter.
 */
class FunctionStage<T>(
    @JvmField val block: suspend Emitter<T>.() -> Unit,
) : StageBase<T>() {
    // Runs the block with the given emitter as its receiver.
    override suspend fun applyTo(input: Emitter<T>) {
        // Any exception from block reaches the caller unchanged, because nothing here catches it.
        block(input)
    }
}
