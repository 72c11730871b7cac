/*
 * Wraps the inflated toolbar layout and holds direct references to its back, next and previous
 * buttons, the pager container and the pages label. The inflate methods build the layout and then
 * pass it to bind. Callers may also hand an already inflated root straight to bind. bind resolves
 * every child once and throws if any is absent, so no public field is null on a built instance.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class ToolbarBinding implements ViewBinding {
    private final Toolbar rootView;
    public final ImageButton toolbarBack;
    public final ImageButton toolbarNext;
    public final LinearLayout toolbarPager;
    public final TextView toolbarPages;
    public final ImageButton toolbarPrevious;

    private ToolbarBinding(Toolbar rootView, ImageButton toolbarBack, ImageButton toolbarNext,
                           LinearLayout toolbarPager, TextView toolbarPages, ImageButton toolbarPrevious) {
        this.rootView = rootView;
        this.toolbarBack = toolbarBack;
        this.toolbarNext = toolbarNext;
        this.toolbarPager = toolbarPager;
        this.toolbarPages = toolbarPages;
        this.toolbarPrevious = toolbarPrevious;
    }

    @Override
    public Toolbar getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root takes no layout params from a container and stays
     * detached.
     */
    public static ToolbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // The parent is passed only so it can supply layout params. Attachment is done by hand
        // below, so inflate returns the layout's own root rather than the parent, which bind
        // needs.
        View root = inflater.inflate(R.layout.toolbar, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarBinding bind(View rootView) {
        int id;
        // Each step stores the id before its lookup, so a break leaves id naming the first absent
        // view in this order.
        missingId: {
            id = R.id.toolbar_back;
            ImageButton toolbarBack = ViewBindings.findChildViewById(rootView, id);
            if (toolbarBack == null) {
                break missingId;
            }

            id = R.id.toolbar_next;
            ImageButton toolbarNext = ViewBindings.findChildViewById(rootView, id);
            if (toolbarNext == null) {
                break missingId;
            }

            id = R.id.toolbar_pager;
            LinearLayout toolbarPager = ViewBindings.findChildViewById(rootView, id);
            if (toolbarPager == null) {
                break missingId;
            }

            id = R.id.toolbar_pages;
            TextView toolbarPages = ViewBindings.findChildViewById(rootView, id);
            if (toolbarPages == null) {
                break missingId;
            }

            id = R.id.toolbar_previous;
            ImageButton toolbarPrevious = ViewBindings.findChildViewById(rootView, id);
            if (toolbarPrevious == null) {
                break missingId;
            }

            // Unchecked cast: a root that is not a Toolbar throws ClassCastException here.
            return new ToolbarBinding((Toolbar) rootView, toolbarBack, toolbarNext, toolbarPager, toolbarPages, toolbarPrevious);
        }
        // Reached only through a break. getResourceName turns the numeric id into its readable
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
