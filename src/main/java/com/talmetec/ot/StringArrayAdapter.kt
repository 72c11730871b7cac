/*
 * Renders list items as text through itemToString instead of toString. getView lets ArrayAdapter
 * inflate or reuse the row, then overwrites its text, while getCount and getItem read the list
 * passed to the constructor.
 */
package com.talmetec.ot

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

open class StringArrayAdapter<T>(context: Context,
                                 resource: Int,
                                 private val items: List<T>,
                                 val itemToString: (T) -> String
) : ArrayAdapter<T>(context, resource, items) {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): T? {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent)
        // The cast holds only when the resource's root view is a TextView.
        val tv = view as TextView
        val item = items[position]
        tv.text = itemToString(item)
        return tv
    }
}
