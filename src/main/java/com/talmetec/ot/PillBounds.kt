package com.talmetec.ot

/**
 * Translation limits for content inside a parent of a given size.
 */
object PillBounds {

    /**
     * From the translation that moves the start to 0 to the one that moves the end to
     * parentSize, ordered low to high.
     */
    fun range(start: Int, end: Int, parentSize: Int): ClosedFloatingPointRange<Float> {
        val offsetLeft = -start.toFloat()
        val offsetRight = (parentSize - end).toFloat()
        // Content 120 wide at start 0 in a parent of 100 gives the limits 0 and -20, which are
        // swapped into -20..0.
        return if (offsetLeft <= offsetRight) offsetLeft..offsetRight else offsetRight..offsetLeft
    }

    /**
     * Same as [range] while the content fits the parent. When it is larger, the limits follow
     * the handle instead, so the handle can reach either edge of the parent.
     */
    fun rangeKeepingHandle(start: Int, end: Int, parentSize: Int, handleStart: Int, handleEnd: Int): ClosedFloatingPointRange<Float> =
        if (end - start > parentSize) {
            val offsetLeft = -handleStart
            val offsetRight = parentSize - handleEnd
            if (offsetLeft <= offsetRight) offsetLeft.toFloat()..offsetRight.toFloat()
            else offsetRight.toFloat()..offsetLeft.toFloat()
        } else {
            range(start, end, parentSize)
        }
}
