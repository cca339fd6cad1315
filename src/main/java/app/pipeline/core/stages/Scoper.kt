/*
 * Value source holding a folding transform and source array; collect emits no values.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Scoper : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Folding? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(node: ValueSink<Any?>) { }
}
