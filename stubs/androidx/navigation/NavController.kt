// Stand-in for androidx.navigation (served only as AARs; aapt can't compile res/navigation). The
// graph is the app's navigation XML, shipped on the class path as navigation/<name>.xml and found by
// the name R.navigation gives its id. navigate() shows a destination's fragment in the host's
// container through the activity's FragmentManager, with a back stack.
package androidx.navigation

import android.app.Activity
import android.os.Bundle
import android.util.Xml
import org.xmlpull.v1.XmlPullParser

class NavDestination(val id: Int, val className: String)

class NavGraph(val startDestination: Int, val destinations: Map<Int, NavDestination>, val actions: Map<Int, Int>) {
    companion object {
        private const val ANDROID = "http://schemas.android.com/apk/res/android"
        private const val APP = "http://schemas.android.com/apk/res-auto"

        /** Reads the graph whose R.navigation id is [graphId]. */
        fun inflate(activity: Activity, graphId: Int): NavGraph {
            val rNavigation = Class.forName(activity.packageName + ".R\$navigation")
            val name = rNavigation.declaredFields.first { it.getInt(null) == graphId }.name
            val stream = NavGraph::class.java.classLoader!!.getResourceAsStream("navigation/$name.xml")
                ?: throw IllegalArgumentException("no navigation/$name.xml on the class path")
            fun id(ref: String?): Int = ref?.substringAfter('/')?.let {
                activity.resources.getIdentifier(it, "id", activity.packageName)
            } ?: 0
            var start = 0
            val destinations = HashMap<Int, NavDestination>()
            val actions = HashMap<Int, Int>()
            stream.use {
                val parser = Xml.newPullParser()
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true)
                parser.setInput(it, "UTF-8")
                while (parser.next() != XmlPullParser.END_DOCUMENT) {
                    if (parser.eventType != XmlPullParser.START_TAG) continue
                    when (parser.name) {
                        "navigation" -> start = id(parser.getAttributeValue(APP, "startDestination"))
                        "fragment" -> {
                            val destination = NavDestination(id(parser.getAttributeValue(ANDROID, "id")), parser.getAttributeValue(ANDROID, "name"))
                            destinations[destination.id] = destination
                        }
                        "action" -> actions[id(parser.getAttributeValue(ANDROID, "id"))] = id(parser.getAttributeValue(APP, "destination"))
                    }
                }
            }
            return NavGraph(start, destinations, actions)
        }
    }
}

@Suppress("DEPRECATION")
class NavController(private val activity: Activity, private val containerId: Int, val graph: NavGraph) {

    var currentDestination: NavDestination? = null
        private set

    private val backStack = ArrayDeque<NavDestination>()

    /** Shows the start destination when nothing is shown yet. */
    fun start() {
        if (currentDestination == null) show(graph.destinations.getValue(graph.startDestination), null, addToBackStack = false)
    }

    /** Goes to the destination that action or destination [resId] names. */
    fun navigate(resId: Int, args: Bundle? = null) {
        val target = graph.actions[resId] ?: resId
        val destination = graph.destinations[target]
            ?: throw IllegalArgumentException("navigation destination ${activity.resources.getResourceEntryName(resId)} is unknown to this NavController")
        show(destination, args, addToBackStack = true)
    }

    /** Goes back to the previous destination; false when there is none. */
    fun popBackStack(): Boolean {
        val previous = backStack.removeLastOrNull() ?: return false
        activity.fragmentManager.popBackStackImmediate()
        currentDestination = previous
        return true
    }

    private fun show(destination: NavDestination, args: Bundle?, addToBackStack: Boolean) {
        val fragment = Class.forName(destination.className).getDeclaredConstructor().newInstance() as android.app.Fragment
        fragment.arguments = args
        val transaction = activity.fragmentManager.beginTransaction().replace(containerId, fragment)
        if (addToBackStack) {
            currentDestination?.let { backStack.addLast(it) }
            transaction.addToBackStack(null)
        }
        transaction.commit()
        activity.fragmentManager.executePendingTransactions()
        currentDestination = destination
    }
}
