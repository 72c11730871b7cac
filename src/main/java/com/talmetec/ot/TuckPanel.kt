package com.talmetec.ot

import android.view.ViewGroup
import android.widget.Button

/** A screen's action rail: one button for each [Item], glyph over label. */
object TuckPanel {

    class Item(val id: Int, val label: String, val glyph: String = "", val onClick: () -> Unit)

    /** Fills [rail] with a button per item. */
    fun fill(rail: ViewGroup, items: List<Item>) {
        rail.removeAllViews()
        for (item in items) {
            rail.addView(Button(rail.context).apply {
                id = if (item.id != 0) item.id else android.view.View.generateViewId()
                text = if (item.glyph.isEmpty()) item.label else "${item.glyph}\n${item.label}"
                isAllCaps = false
                contentDescription = item.label
                setOnClickListener { item.onClick() }
            })
        }
    }
}
