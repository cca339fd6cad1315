/*
 * Value source holding a combining transform and source array; collect emits no values.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Folder : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Combining? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(probe: ValueSink<Any?>) { }
}
