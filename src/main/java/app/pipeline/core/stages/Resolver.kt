/*
 * Value source holding a merging transform and source array; collect emits no values.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Resolver : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Merging? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(expr: ValueSink<Any?>) { }
}
