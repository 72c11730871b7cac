// Stand-in for androidx.appcompat's AlertDialog (served only as an AAR): the platform's own
// AlertDialog does the work; a list of items is a ListView set as the dialog's view.
package androidx.appcompat.app

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView

open class AlertDialog protected constructor(context: Context) : android.app.AlertDialog(context) {

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var view: View? = null
        private var items: Array<out CharSequence>? = null
        private var itemsListener: DialogInterface.OnClickListener? = null
        private val buttons = mutableListOf<Triple<Int, CharSequence, DialogInterface.OnClickListener?>>()

        fun setTitle(title: CharSequence?) = apply { this.title = title }
        fun setTitle(titleId: Int) = setTitle(context.getText(titleId))
        fun setView(view: View?) = apply { this.view = view }
        fun setItems(items: Array<out CharSequence>, listener: DialogInterface.OnClickListener?) = apply {
            this.items = items
            itemsListener = listener
        }
        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            button(BUTTON_POSITIVE, text, listener)
        fun setPositiveButton(textId: Int, listener: DialogInterface.OnClickListener?) =
            setPositiveButton(context.getText(textId), listener)
        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            button(BUTTON_NEGATIVE, text, listener)
        fun setNegativeButton(textId: Int, listener: DialogInterface.OnClickListener?) =
            setNegativeButton(context.getText(textId), listener)
        fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            button(BUTTON_NEUTRAL, text, listener)
        fun setNeutralButton(textId: Int, listener: DialogInterface.OnClickListener?) =
            setNeutralButton(context.getText(textId), listener)

        private fun button(which: Int, text: CharSequence, listener: DialogInterface.OnClickListener?) = apply {
            buttons.add(Triple(which, text, listener))
        }

        fun create(): AlertDialog {
            val dialog = AlertDialog(context)
            title?.let { dialog.setTitle(it) }
            items?.let { rows ->
                // As the platform's list: a tap hands on the row's position and closes the dialog.
                val list = ListView(context)
                list.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, rows.toList())
                list.setOnItemClickListener { _, _, position, _ ->
                    itemsListener?.onClick(dialog, position)
                    dialog.dismiss()
                }
                // The rows become the dialog's custom view, so the dialog's getListView() gives
                // null, whereas appcompat's dialog returns the list. A view set with setView then
                // replaces the list, while appcompat shows both.
                dialog.setView(list)
            }
            view?.let { dialog.setView(it) }
            buttons.forEach { (which, text, listener) ->
                dialog.setButton(which, text) { d, w -> listener?.onClick(d, w) }
            }
            return dialog
        }

        fun show(): AlertDialog = create().also { it.show() }
    }
}
