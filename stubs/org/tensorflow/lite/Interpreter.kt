// Stand-in for TensorFlow Lite's Interpreter (org.tensorflow:tensorflow-lite, whose jar carries native
// code for Android only, so it can't run here). It runs a placeholder model: the model file holds a
// TFLite file identifier and the model's signature as text lines (`input <name> <type> <dims>`,
// `output <name> <type> <dims>`), no weights. The output tensors are the signature's; the work of the
// app's model, the speech-balloon detector (outputs `boxes` [batch, 50, 5] as y0, x0, y1, x1, score in
// fractions of the input, `classes` [batch, 50], `counts` [batch]), is done from the input's pixels:
// a balloon is a light region closed round by darker ink, not reaching the picture's edge, of a
// balloon's size; its score is how much of its box it fills. Every balloon is class 0.
package org.tensorflow.lite

import java.nio.ByteBuffer
import java.nio.ByteOrder

enum class DataType { FLOAT32, INT32 }

class Tensor internal constructor(val name: String, private val type: DataType, private val dims: IntArray) {
    fun shape(): IntArray = dims.clone()
    fun dataType(): DataType = type
}

class Interpreter(model: ByteBuffer, options: Options = Options()) : AutoCloseable {

    class Options {
        var numThreads = 1
            private set

        fun setNumThreads(n: Int): Options = apply { numThreads = n }
    }

    private val inputs: List<Tensor>
    private val outputs: List<Tensor>

    init {
        val bytes = ByteArray(model.remaining()).also { model.duplicate().get(it) }
        require(bytes.size > 8 && String(bytes, 4, 4, Charsets.US_ASCII) == "TFL3") { "not a TensorFlow Lite model" }
        val lines = String(bytes, 8, bytes.size - 8, Charsets.UTF_8).lines().map { it.trim().split(Regex("\\s+")) }
        fun tensors(kind: String) = lines.filter { it.size == 4 && it[0] == kind }
            .map { Tensor(it[1], DataType.valueOf(it[2]), it[3].split(',').map(String::toInt).toIntArray()) }
        inputs = tensors("input")
        outputs = tensors("output")
    }

    val outputTensorCount: Int get() = outputs.size

    fun getOutputTensor(index: Int): Tensor = outputs[index]

    /** Runs the model on [inputs] (the first: a FLOAT32 buffer of RGB pictures) into [outputs] by output index. */
    fun runForMultipleInputsOutputs(inputs: Array<out Any>, outputs: Map<Int, Any>) {
        val dims = this.inputs.first().shape() // batch, height, width, 3
        val buf = (inputs[0] as ByteBuffer).duplicate().order(ByteOrder.nativeOrder())
        buf.rewind()
        val (batch, h, w) = Triple(dims[0], dims[1], dims[2])
        for (b in 0 until batch) {
            val light = BooleanArray(w * h)
            val painted = BooleanArray(w * h)
            for (i in 0 until w * h) {
                val r = buf.float; val g = buf.float; val bl = buf.float
                light[i] = r > 0.9f && g > 0.9f && bl > 0.9f
                painted[i] = r + g + bl > 0f
            }
            val found = balloons(light, painted, w, h).take(50)
            for ((index, out) in outputs) when (this.outputs[index].name) {
                "boxes" -> @Suppress("UNCHECKED_CAST") (out as Array<Array<FloatArray>>)[b].let { rows ->
                    found.forEachIndexed { i, box -> box.copyInto(rows[i]) } }
                "classes" -> (out as Array<*>).let { (it[b] as IntArray).fill(0) }
                "counts" -> (out as IntArray)[b] = found.size
            }
        }
    }

    /** The balloons in one picture: y0, x0, y1, x1 (fractions of it) and the score. */
    private fun balloons(light: BooleanArray, painted: BooleanArray, w: Int, h: Int): List<FloatArray> {
        // The page's extent: the picture may sit top-left in zero padding.
        val right = (0 until w).lastOrNull { x -> (0 until h).any { painted[it * w + x] } } ?: return emptyList()
        val bottom = (0 until h).lastOrNull { y -> (0 until w).any { painted[y * w + it] } } ?: return emptyList()
        val area = (right + 1) * (bottom + 1)
        val seen = BooleanArray(w * h)
        val out = mutableListOf<FloatArray>()
        for (start in 0 until w * h) {
            if (!light[start] || seen[start]) continue
            var x0 = w; var y0 = h; var x1 = -1; var y1 = -1
            val rowMin = IntArray(h) { Int.MAX_VALUE }; val rowMax = IntArray(h) { -1 }
            var size = 0
            val stack = ArrayDeque(listOf(start)); seen[start] = true
            while (stack.isNotEmpty()) {
                val p = stack.removeLast(); val x = p % w; val y = p / w
                size++
                x0 = minOf(x0, x); x1 = maxOf(x1, x); y0 = minOf(y0, y); y1 = maxOf(y1, y)
                rowMin[y] = minOf(rowMin[y], x); rowMax[y] = maxOf(rowMax[y], x)
                for ((nx, ny) in listOf(x - 1 to y, x + 1 to y, x to y - 1, x to y + 1)) {
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) continue
                    val n = ny * w + nx
                    if (light[n] && !seen[n]) { seen[n] = true; stack.addLast(n) }
                }
            }
            val edge = x0 == 0 || y0 == 0 || x1 >= right || y1 >= bottom
            if (edge || size * 1000 < area || size * 4 > area) continue
            val boxArea = (x1 - x0 + 1) * (y1 - y0 + 1)
            val spans = (y0..y1).sumOf { if (rowMax[it] >= 0) rowMax[it] - rowMin[it] + 1 else 0 }
            out += floatArrayOf(y0.toFloat() / h, x0.toFloat() / w, (y1 + 1f) / h, (x1 + 1f) / w, spans.toFloat() / boxArea)
        }
        return out.sortedWith(compareBy({ it[0] }, { it[1] }))
    }

    override fun close() {}
}
