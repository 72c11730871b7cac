package com.talmetec.ot

import android.app.Dialog
import android.view.ViewGroup
import android.widget.ImageView

/** Pictures that open full screen on a tap. */
object ImageZoom {

    /** A tap on [img] shows its picture over the whole screen; a tap there closes it. */
    fun makeTappable(img: ImageView) {
        img.setOnClickListener {
            val dialog = Dialog(img.context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(ImageView(img.context).apply {
                setImageDrawable(img.drawable); scaleType = ImageView.ScaleType.FIT_CENTER
                setOnClickListener { dialog.dismiss() }
            }, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            dialog.show()
        }
    }
}
