package com.talmetec.ui.plugin

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.view.SurfaceHolder
import timber.log.Timber

/**
 * Lifecycle wiring for the note page's SurfaceHolder: sets up the page bitmap and raw drawing when the
 * surface is created, refits zoom and touch limits when it changes, and forgets the applied limits when
 * it is destroyed.
 */
internal class SurfaceInitCallback(private val host: SurfaceFragment) : SurfaceHolder.Callback {
    override fun surfaceCreated(holder: SurfaceHolder) {
        Timber.i("surfaceCreated")
        val sv = host.provideSurfaceView()
        val width = sv.width
        val height = sv.height
        val rect = android.graphics.Rect(0, 0, width, height)

        // A fresh page bitmap of fixed size, independent of the surface's width and height, on
        // every surfaceCreated.
        host.bitmap = android.graphics.Bitmap.createBitmap(
            SurfaceFragment.PAGE_W.toInt(),
            SurfaceFragment.PAGE_H.toInt(),
            android.graphics.Bitmap.Config.ARGB_8888,
        )
        host.bitmap!!.eraseColor(Color.TRANSPARENT)
        host.canvas = android.graphics.Canvas(host.bitmap!!)

        // Bitmap and canvas are built before this check, so they exist even when this return skips
        // the raw-drawing setup.
        if (host.provideSurfaceView().holder == null) return

        host.clearSurface()

        host.touchHelper?.setLimitRect(rect, host.rawExcludeRects())?.setStrokeWidth(host.effectivePenWidth())?.openRawDrawing()
        host.touchHelper?.enableFingerTouch(true)

        host.applyStrokeStyle()
        host.touchHelper?.setStrokeColor(host.paint.color)

        // Remember the size the limit rect was applied at.
        host.appliedLimitWidth = sv.width
        host.appliedLimitHeight = sv.height
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Timber.i("surfaceChanged: ${width}x${height}")
        // Capture the old geometry and the user's reading position, so the refit anchors what's on screen.
        val oldW = host.surfaceSize.width()
        val oldH = host.surfaceSize.height()
        val oldPanX = host.panX
        val oldPanY = host.panY

        // Whether the surface switched between portrait and landscape.
        val oldPortrait = host.surfaceSize.width() < host.surfaceSize.height()
        // Needs positive old and new sizes, so an empty earlier size never counts as a flip;
        // 1200x1600 to 1600x1200 does.
        val rotated = host.surfaceSize.width() > 0 && host.surfaceSize.height() > 0 && width > 0 && height > 0 &&
            (oldPortrait != (width < height))

        // BigMe: on a portrait/landscape flip with the fast-ink setting on, recreate the whole activity
        // instead of re-laying-out the page in place; none of the rotation work below is done.
        if (rotated && host.isBigmeDevice() &&
            host.sharedPreferences.getBoolean("bigme_fast_ink", false)
        ) {
            host.surfaceSize = Rect(0, 0, width, height)
            // Posted so the recreate runs after this callback returns; runCatching drops it if the
            // fragment is already detached.
            host.provideSurfaceView().post {
                runCatching { host.requireActivity().recreate() }
            }
            return
        }

        // BigMe: attach once the page has its real geometry.
        host.attachBigmeIfReady(width, height)

        host.surfaceSize = Rect(0, 0, width, height)
        // display is null while the view is detached; the previous rotation is then kept.
        host.lastSeenRotation = runCatching { host.provideSurfaceView().display?.rotation }.getOrNull()
            ?: host.lastSeenRotation

        // A flip applies the pending limit rect immediately below.
        if (rotated) {
            host.rotationFlipPending = true
        }

        // Keep the view the user was reading.
        if (rotated) {
            // A hand-zoomed view is anchored; a fit-to-width view re-fits to the new width.
            if (host.zoomTakenByHand && host.zoomScale > 1.01f) {
                host.refitZoomKeepingPlace(oldW, oldH, oldPanX, oldPanY)
            } else {
                host.refitZoomToWidth()
            }

            host.applyToolbarCollapsedState(host.sharedPreferences.getBoolean("toolbarCollapsed", false))
        } else if (host.zoomTakenByHand) {
            // Plain resize: a zoomed view is re-anchored to the same place; a fit view just re-lays out.
            if (host.zoomScale > 1.01f) {
                host.refitZoomKeepingPlace(oldW, oldH, oldPanX, oldPanY)
            } else {
                host.updateTransformMatrix()
            }
        } else {
            // Not zoomed: refit the page to the new width.
            host.refitZoomToWidth()
        }

        if (host.viwoodsInk != null && width > 0 && height > 0) {
            try {
                val dm = host.resources.displayMetrics
                // Hardware ink presentation stays off; ink is kept purely in software.
                val useHw = false
                host.viwoodsInk?.enable(dm.widthPixels, dm.heightPixels, useHw)
                if (host.viwoodsInk?.hardwareInk == true) {
                    host.viwoodsPageSnapshot()?.let { host.viwoodsInk?.setPageBitmap(it) }
                }
            } catch (t: Throwable) {
                Timber.w(t, "Viwoods enable() failed")
            }
        }

        if (host.touchHelper != null) {
            host.pendingLimitWidth = width
            host.pendingLimitHeight = height
            // Only one deferred apply is ever queued; a burst of resizes applies once, 250 ms
            // after the last callback.
            host.provideSurfaceView().removeCallbacks(host.applyLimitRectRunnable)
            if (host.rotationFlipPending) {
                // Apply immediately after a rotation, so the old exclusion isn't live when a pen drag begins.
                host.rotationFlipPending = false
                host.applyPendingLimitRect()
            } else {
                // Otherwise defer to the final size (a resize may stream several callbacks).
                host.provideSurfaceView().postDelayed(host.applyLimitRectRunnable, 250L)
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Excludes the whole surface from system gestures (API 29+), so edge strokes aren't
            // taken as back swipes.
            host.provideSurfaceView().systemGestureExclusionRects = listOf(android.graphics.Rect(0, 0, width, height))
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        Timber.i("surfaceDestroyed")
        // Cancel any pending deferred limit-rect apply for the torn-down surface.
        host.provideSurfaceView().removeCallbacks(host.applyLimitRectRunnable)
        // Forget what was applied, so the recreated surface's geometry is applied again.
        host.appliedLimitWidth = -1
        host.appliedLimitHeight = -1
        host.appliedRotation = -1
        // Unregisters itself; the next surface needs a newly registered callback.
        holder.removeCallback(host.surfaceCallback)
        host.surfaceCallback = null
    }
}
