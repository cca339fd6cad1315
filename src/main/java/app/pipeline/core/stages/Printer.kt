/*
 * Value source holding a combining transform and nullable sources; collect emits nothing.
 */
package app.pipeline.core.stages

import pipeline.transforms.Transform

class Printer : ValueSource<Any?> {
    @JvmField
    var transform: Transform.Combining? = null

    @JvmField
    var sources: Array<ValueSource<*>>? = null

    override suspend fun collect(`val`: ValueSink<Any?>) { }
}
