// Stand-in for androidx.drawerlayout (served only as an AAR): the first child is the content, a
// child laid out with gravity start is the drawer. The drawer stays hidden until it is opened, by
// openDrawer or by a swipe in from the start edge; a tap beside it or closeDrawers hides it again.
package androidx.drawerlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

open class DrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val edge = 20 * resources.displayMetrics.density
    private val slop = 8 * resources.displayMetrics.density
    private var downX = -1f

    private fun drawer(): View? = (0 until childCount).map { getChildAt(it) }.firstOrNull {
        val g = (it.layoutParams as? LayoutParams)?.gravity ?: LayoutParams.UNSPECIFIED_GRAVITY
        g != LayoutParams.UNSPECIFIED_GRAVITY &&
            (Gravity.getAbsoluteGravity(g, layoutDirection) and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child === drawer()) child.visibility = View.GONE
    }

    fun openDrawer(gravity: Int) {
        drawer()?.apply {
            visibility = View.VISIBLE
            bringToFront()
        }
    }

    fun closeDrawer(gravity: Int) = closeDrawers()

    fun closeDrawers() {
        drawer()?.visibility = View.GONE
    }

    fun isDrawerOpen(gravity: Int): Boolean = drawer()?.visibility == View.VISIBLE

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = swipe(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        swipe(event)
        return true
    }

    /** Opens the drawer on a swipe in from the start edge and closes it on a tap beside it. */
    private fun swipe(ev: MotionEvent): Boolean {
        val open = isDrawerOpen(Gravity.START)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = if (!open && ev.x <= edge) ev.x else -1f
                val panel = drawer()
                if (open && panel != null && ev.x > panel.right) {
                    closeDrawers()
                    return true
                }
            }
            MotionEvent.ACTION_MOVE -> if (downX >= 0 && ev.x - downX > slop) {
                downX = -1f
                openDrawer(Gravity.START)
                return true
            }
        }
        return false
    }
}
