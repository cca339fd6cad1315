package app.pipeline.core.stages

/**
 * Java callers see block as a plain public field with no getter.
 */
class CompositeResolver<T>(
    @JvmField val block: suspend FeedbackRepository<T>.() -> Unit,
) : StageBase<T>() {
    // Runs the block with the given repository as its receiver.
    override suspend fun applyTo(input: FeedbackRepository<T>) {
        // Any exception from block reaches the caller unchanged, because nothing here catches it.
        block(input)
    }
}
