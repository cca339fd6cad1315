/*
 * Value source holding a folding transform and nullable sources; collect emits nothing.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Reducer : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Folding? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(x: ValueSink<Any?>) { }
}
