/*
 * Shows a fixed list of SquareItem rows in a RecyclerView, inflating list_item_square for each and
 * filling its title text and image. onCreateViewHolder builds a ViewHolder that looks up the two
 * views once; onBindViewHolder passes the item at the position, plus the one shared listener, to
 * bindTo. A tap on a row reports that row's item to the listener.
 */
package com.talmetec.ot

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talmetec.R
import com.talmetec.da.SquareItem

class SquareItemAdapter(
        private val context: Context,
        private val squareItems: List<SquareItem>,
        private val clickListener: OnItemClickListener)
    : RecyclerView.Adapter<SquareItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_square, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount() = squareItems.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindTo(squareItems[position], clickListener)
    }

    interface OnItemClickListener {
        fun onItemClicked(squareItem: SquareItem)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.title)
        private val titleImage: ImageView = itemView.findViewById(R.id.titleImage)

        fun bindTo(squareItem: SquareItem, clickListener: OnItemClickListener) {
            titleText.text = squareItem.title
            titleImage.setImageResource(squareItem.imageRes)

            // Each bind replaces the previous click listener, so a reused row reports its current
            // item, not one bound earlier.
            itemView.setOnClickListener {
                clickListener.onItemClicked(squareItem)
            }
        }
    }
}
