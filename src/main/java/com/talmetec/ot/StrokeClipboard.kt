package com.talmetec.ot

import javax.inject.Inject

/**
 * The drawing toolbar's clipboard for copied strokes. Each surface gets its own (the binding is
 * unscoped).
 */
class StrokeClipboard @Inject constructor()
