/*
 * Wraps the inflated drawing-toolbar layout, whose root is a ConstraintLayout. It exposes one
 * ConstraintLayout Group and twenty image buttons as final fields. inflate builds the layout and
 * delegates to bind. bind looks up all twenty-one children in a fixed order. It then either builds
 * the binding with every field set or throws an exception that names the first id it could not
 * find. The root itself is reached only through getRoot.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ToolbarDrawingBinding implements ViewBinding {
    /**
     * Private and returned by getRoot typed as ConstraintLayout, so callers can use
     * constraint-specific API without a cast.
     */
    private final ConstraintLayout rootView;
    /**
     * A Group holds no children of its own. It references other views in the same ConstraintLayout
     * by id, so a visibility change on it applies to all of them together.
     */
    public final Group toolbarButtonGroup;
    public final ImageButton toolbarCalendarView;
    public final ImageButton toolbarCloudSync;
    public final ImageButton toolbarCopy;
    public final ImageButton toolbarEraser;
    public final ImageButton toolbarHandTouch;
    public final ImageButton toolbarImage;
    public final ImageButton toolbarLasso;
    public final ImageButton toolbarPaste;
    public final ImageButton toolbarPen;
    public final ImageButton toolbarProcrastinator;
    public final ImageButton toolbarRedo;
    public final ImageButton toolbarRotate;
    public final ImageButton toolbarSettings;
    public final ImageButton toolbarSwipeDown;
    public final ImageButton toolbarSwipeUp;
    public final ImageButton toolbarSwitchSide;
    public final ImageButton toolbarText;
    public final ImageButton toolbarToggle;
    public final ImageButton toolbarTrash;
    public final ImageButton toolbarUndo;

    /**
     * Private, so instances come only from bind after every argument has been checked for null.
     * All parameters after the second are ImageButtons. Swapping two of them here or in the call
     * from bind would still compile but would put the wrong button behind a field.
     */
    private ToolbarDrawingBinding(ConstraintLayout rootView, Group toolbarButtonGroup,
                                  ImageButton toolbarCalendarView, ImageButton toolbarCloudSync,
                                  ImageButton toolbarCopy, ImageButton toolbarEraser, ImageButton toolbarHandTouch,
                                  ImageButton toolbarImage, ImageButton toolbarLasso, ImageButton toolbarPaste,
                                  ImageButton toolbarPen, ImageButton toolbarProcrastinator, ImageButton toolbarRedo,
                                  ImageButton toolbarRotate, ImageButton toolbarSettings, ImageButton toolbarSwipeDown,
                                  ImageButton toolbarSwipeUp, ImageButton toolbarSwitchSide, ImageButton toolbarText,
                                  ImageButton toolbarToggle, ImageButton toolbarTrash, ImageButton toolbarUndo) {
        this.rootView = rootView;
        this.toolbarButtonGroup = toolbarButtonGroup;
        this.toolbarCalendarView = toolbarCalendarView;
        this.toolbarCloudSync = toolbarCloudSync;
        this.toolbarCopy = toolbarCopy;
        this.toolbarEraser = toolbarEraser;
        this.toolbarHandTouch = toolbarHandTouch;
        this.toolbarImage = toolbarImage;
        this.toolbarLasso = toolbarLasso;
        this.toolbarPaste = toolbarPaste;
        this.toolbarPen = toolbarPen;
        this.toolbarProcrastinator = toolbarProcrastinator;
        this.toolbarRedo = toolbarRedo;
        this.toolbarRotate = toolbarRotate;
        this.toolbarSettings = toolbarSettings;
        this.toolbarSwipeDown = toolbarSwipeDown;
        this.toolbarSwipeUp = toolbarSwipeUp;
        this.toolbarSwitchSide = toolbarSwitchSide;
        this.toolbarText = toolbarText;
        this.toolbarToggle = toolbarToggle;
        this.toolbarTrash = toolbarTrash;
        this.toolbarUndo = toolbarUndo;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent: the root gets default layout params and stays detached until the caller adds it
     * somewhere.
     */
    public static ToolbarDrawingBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarDrawingBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                                boolean attachToParent) {
        // Attachment is always false here so the returned view is the layout root, not the parent.
        // The parent, if given, only supplies layout params.
        View root = inflater.inflate(R.layout.toolbar_drawing, parent, false);
        // attachToParent true with a null parent makes addView throw. Callers attaching must pass
        // a container.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarDrawingBinding bind(View rootView) {
        int id;
        // Every step assigns id before searching, so breaking out of this block leaves id set to
        // the view that was not found. Lookups run in the order listed, and only the first absent
        // view is reported even when several are missing.
        missingId: {
            // The group is searched for like any other child. Because it comes first, a layout
            // lacking it reports this id even if buttons are missing too.
            id = R.id.toolbarButtonGroup;
            Group toolbarButtonGroup = ViewBindings.findChildViewById(rootView, id);
            if (toolbarButtonGroup == null) {
                break missingId;
            }

            // The result type is inferred from the variable. A view with this id that is not an
            // ImageButton fails with ClassCastException at this assignment instead of taking the
            // break path.
            id = R.id.toolbarCalendarView;
            ImageButton toolbarCalendarView = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCalendarView == null) {
                break missingId;
            }

            id = R.id.toolbarCloudSync;
            ImageButton toolbarCloudSync = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCloudSync == null) {
                break missingId;
            }

            id = R.id.toolbarCopy;
            ImageButton toolbarCopy = ViewBindings.findChildViewById(rootView, id);
            if (toolbarCopy == null) {
                break missingId;
            }

            id = R.id.toolbarEraser;
            ImageButton toolbarEraser = ViewBindings.findChildViewById(rootView, id);
            if (toolbarEraser == null) {
                break missingId;
            }

            id = R.id.toolbarHandTouch;
            ImageButton toolbarHandTouch = ViewBindings.findChildViewById(rootView, id);
            if (toolbarHandTouch == null) {
                break missingId;
            }

            id = R.id.toolbarImage;
            ImageButton toolbarImage = ViewBindings.findChildViewById(rootView, id);
            if (toolbarImage == null) {
                break missingId;
            }

            id = R.id.toolbarLasso;
            ImageButton toolbarLasso = ViewBindings.findChildViewById(rootView, id);
            if (toolbarLasso == null) {
                break missingId;
            }

            id = R.id.toolbarPaste;
            ImageButton toolbarPaste = ViewBindings.findChildViewById(rootView, id);
            if (toolbarPaste == null) {
                break missingId;
            }

            id = R.id.toolbarPen;
            ImageButton toolbarPen = ViewBindings.findChildViewById(rootView, id);
            if (toolbarPen == null) {
                break missingId;
            }

            // Views already found are just dropped if a later lookup fails. Nothing is stored
            // until every lookup has succeeded.
            id = R.id.toolbarProcrastinator;
            ImageButton toolbarProcrastinator = ViewBindings.findChildViewById(rootView, id);
            if (toolbarProcrastinator == null) {
                break missingId;
            }

            id = R.id.toolbarRedo;
            ImageButton toolbarRedo = ViewBindings.findChildViewById(rootView, id);
            if (toolbarRedo == null) {
                break missingId;
            }

            id = R.id.toolbarRotate;
            ImageButton toolbarRotate = ViewBindings.findChildViewById(rootView, id);
            if (toolbarRotate == null) {
                break missingId;
            }

            id = R.id.toolbarSettings;
            ImageButton toolbarSettings = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSettings == null) {
                break missingId;
            }

            id = R.id.toolbarSwipeDown;
            ImageButton toolbarSwipeDown = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSwipeDown == null) {
                break missingId;
            }

            id = R.id.toolbarSwipeUp;
            ImageButton toolbarSwipeUp = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSwipeUp == null) {
                break missingId;
            }

            id = R.id.toolbarSwitchSide;
            ImageButton toolbarSwitchSide = ViewBindings.findChildViewById(rootView, id);
            if (toolbarSwitchSide == null) {
                break missingId;
            }

            id = R.id.toolbarText;
            ImageButton toolbarText = ViewBindings.findChildViewById(rootView, id);
            if (toolbarText == null) {
                break missingId;
            }

            id = R.id.toolbarToggle;
            ImageButton toolbarToggle = ViewBindings.findChildViewById(rootView, id);
            if (toolbarToggle == null) {
                break missingId;
            }

            id = R.id.toolbarTrash;
            ImageButton toolbarTrash = ViewBindings.findChildViewById(rootView, id);
            if (toolbarTrash == null) {
                break missingId;
            }

            // Last lookup. Getting past this check means all twenty-one locals are non-null, which
            // the constructor call relies on.
            id = R.id.toolbarUndo;
            ImageButton toolbarUndo = ViewBindings.findChildViewById(rootView, id);
            if (toolbarUndo == null) {
                break missingId;
            }

            // The root is cast without a check. A root that is not a ConstraintLayout throws
            // ClassCastException even when every child was found.
            return new ToolbarDrawingBinding((ConstraintLayout) rootView, toolbarButtonGroup,
                    toolbarCalendarView, toolbarCloudSync, toolbarCopy, toolbarEraser, toolbarHandTouch,
                    toolbarImage, toolbarLasso, toolbarPaste, toolbarPen, toolbarProcrastinator,
                    toolbarRedo, toolbarRotate, toolbarSettings, toolbarSwipeDown, toolbarSwipeUp,
                    toolbarSwitchSide, toolbarText, toolbarToggle, toolbarTrash, toolbarUndo);
        }
        // Reached only via a break. getResourceName turns the numeric id into its resource name,
        // so the message says which view the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
