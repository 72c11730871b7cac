package com.talmetec.ui.main

import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.fragment.NavHostFragment
import com.google.firebase.analytics.FirebaseAnalytics
import com.talmetec.R
import com.talmetec.databinding.ActivityMainBinding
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
        binding.floatNoteButton.post(MakeFloatButtonDraggable(binding.floatNoteButton, sharedPreferences, this))
        navController.start()
    }

    /** Opens the screen that navigation action or destination [id] names. */
    fun navigate(id: Int, args: Bundle? = null) = navController.navigate(id, args)

    @Deprecated("The platform's back handling")
    override fun onBackPressed() {
        if (!navController.popBackStack()) {
            @Suppress("DEPRECATION")
            super.onBackPressed()
        }
    }

    /** The pen's touch area follows the floating note button; with no pen surface shown there is none. */
    fun refreshPenTouchDelegate() {
    }
}
