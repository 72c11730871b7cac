package com.talmetec.ui.main

import android.annotation.SuppressLint
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.databinding.ActivityMainBinding
import com.talmetec.ot.PillBounds
import com.talmetec.nw.CredentialService
import com.talmetec.plugin.calendar.fi.CalendarDayService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * The app's one activity: the drawer, the top toolbar and the container that shows each screen of
 * the navigation graph.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var credentialService: CredentialService

    @Inject
    lateinit var calendarDayService: CalendarDayService

    lateinit var binding: ActivityMainBinding
        private set

    lateinit var navController: NavController
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        navController = NavController(this, R.id.fragmentContent, NavGraph.inflate(this, R.navigation.navigation_main))
        NavHostFragment.attach(binding.fragmentContent, navController)
        binding.mainToolbar.toolbarBack.setOnClickListener { onBackPressed() }
        binding.drawerLayout.addView(drawerPanel())
        binding.floatNoteButton.setOnTouchListener(FloatNoteDrag())
        binding.floatNoteButton.post(MakeFloatButtonDraggable(binding.floatNoteButton, sharedPreferences, this))
        navController.start()
    }

    /** The drawer: its title and the way to the dashboard. */
    private fun drawerPanel(): View {
        val density = resources.displayMetrics.density
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(0xFFFFFFFF.toInt())
            setPadding((16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt(), (16 * density).toInt())
            layoutParams = FrameLayout.LayoutParams((280 * density).toInt(), FrameLayout.LayoutParams.MATCH_PARENT, Gravity.START)
            addView(TextView(context).apply {
                setText(R.string.drawer_title)
                textSize = 20f
                setTextColor(0xFF000000.toInt())
            })
            addView(Button(context).apply {
                setText(R.string.drawer_menu_dashboard)
                setOnClickListener {
                    binding.drawerLayout.closeDrawers()
                    navigate(R.id.action_to_dashboard)
                }
            })
        }
    }

    /** Opens the screen that navigation action or destination [id] names. */
    fun navigate(id: Int, args: Bundle? = null) = navController.navigate(id, args)

    @Deprecated("The platform's back handling")
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            binding.drawerLayout.closeDrawers()
        } else if (!navController.popBackStack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** Widens the floating note button's touch area for the pen, around where the button now stands. */
    fun refreshPenTouchDelegate() {
        val button = binding.floatNoteButton
        val parent = button.parent as? View ?: return
        val area = Rect()
        button.getHitRect(area)
        val margin = (PEN_MARGIN_DP * resources.displayMetrics.density).toInt()
        area.inset(-margin, -margin)
        parent.touchDelegate = TouchDelegate(area, button)
    }

    /** Drags the floating note button within its parent and keeps where it was dropped. */
    private inner class FloatNoteDrag : View.OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var startTx = 0f
        private var startTy = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            val parent = view.parent as? View ?: return false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY
                    startTx = view.translationX
                    startTy = view.translationY
                }
                MotionEvent.ACTION_MOVE -> {
                    view.translationX = (startTx + event.rawX - downX).coerceIn(PillBounds.range(view.left, view.right, parent.width))
                    view.translationY = (startTy + event.rawY - downY).coerceIn(PillBounds.range(view.top, view.bottom, parent.height))
                }
                MotionEvent.ACTION_UP -> {
                    sharedPreferences.edit()
                        .putFloat("floatNoteTx", view.translationX)
                        .putFloat("floatNoteTy", view.translationY)
                        .apply()
                    refreshPenTouchDelegate()
                }
            }
            return true
        }
    }

    private companion object {
        const val PEN_MARGIN_DP = 12
    }
}
