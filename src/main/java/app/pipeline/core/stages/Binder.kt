/*
 * Value source holding a zipping transform and source array; collect emits no values.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Binder : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Zipping? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(emit: ValueSink<Any?>) { }
}
