/*
 * Uses Robolectric to check that the generated view-binding classes agree with the app's
 * resources. One test maps each layout name to its binding class, inflates the layout into a
 * parent and requires every bound view to be non-null. The other looks up each R field by name at
 * run time and requires the same id as the compiled constant.
 */
package com.talmetec.databinding

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.talmetec.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LayoutBindingTest {

    /**
     * The theme wrapper lets layouts that refer to theme attributes inflate.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.App_Theme)

    /** Every committed binding inflates its layout and finds each of its views, of its type. */
    @Test
    fun everyBindingInflatesAndBindsItsLayout() {
        val bindings = R.layout::class.java.declaredFields.map { field ->
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
            Class.forName("com.talmetec.databinding.${name}Binding")
        }
        // The count is fixed, so adding or removing a layout means changing this number.
        assertEquals(51, bindings.size)
        for (type in bindings) {
            val inflate = type.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.java)
            val binding = inflate.invoke(null, LayoutInflater.from(context), FrameLayout(context), true) as ViewBinding
            assertNotNull(type.simpleName, binding.root.parent)
            for (field in type.declaredFields) {
                field.isAccessible = true
                assertNotNull("${type.simpleName}.${field.name}", field.get(binding))
            }
        }
    }

    /** Each resource the apk holds under an R name has exactly the id the committed R gives it. */
    @Test
    fun resourceIdsMatchTheCommittedR() {
        val res = context.resources
        var checked = 0
        for (kind in R::class.java.declaredClasses) {
            for (field in kind.declaredFields) {
                // getIdentifier returns 0 for names the resources lack, and those fields are
                // skipped. The count check below stops the test from passing when almost nothing
                // matches.
                val found = res.getIdentifier(field.name, kind.simpleName, "com.talmetec")
                if (found == 0) continue
                assertEquals("${kind.simpleName}/${field.name}", field.getInt(null), found)
                checked++
            }
        }
        assertTrue("checked $checked", checked > 800)
    }
}
