package com.talmetec.ui.main

import android.widget.Toast

/** Tells the surface a task card was placed and confirms it with a toast. */
internal fun MainActivity.announceTaskSaved() {
    // The fixed key "default" is sent whatever the card's destination.
    tellSurfaceGramPlaced("default")
    Toast.makeText(this, "Saved as a task card", Toast.LENGTH_SHORT).show()
}
