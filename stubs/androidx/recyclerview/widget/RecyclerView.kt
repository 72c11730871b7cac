// Stand-in for androidx.recyclerview (not served here): a scrolling list whose adapter's rows are
// created and bound for every position, stacked vertically.
package androidx.recyclerview.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView

open class RecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }

    init {
        addView(rows, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    var adapter: Adapter<*>? = null
        set(value) {
            field?.owner = null
            field = value
            value?.owner = this
            relayout()
        }

    /**
     * Creates and binds a new holder for every position at once and reuses none, while androidx
     * binds only rows in view, reuses holders, and lays out nothing without a LayoutManager.
     */
    internal fun relayout() {
        rows.removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val a = adapter as Adapter<ViewHolder>? ?: return
        for (position in 0 until a.getItemCount()) {
            val holder = a.onCreateViewHolder(rows, a.getItemViewType(position))
            a.onBindViewHolder(holder, position)
            rows.addView(holder.itemView)
        }
    }

    abstract class Adapter<VH : ViewHolder> {
        internal var owner: RecyclerView? = null

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int
        open fun getItemViewType(position: Int): Int = 0

        fun notifyDataSetChanged() {
            owner?.relayout()
        }
    }

    abstract class ViewHolder(val itemView: View)
}
