package pipeline.transforms

/** The ways a pipeline source combines the values of its sources. */
sealed interface Transform {
    interface Zipping : Transform
    interface Combining : Transform
    interface Folding : Transform
    interface Merging : Transform
}
