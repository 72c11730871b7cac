/*
 * Binds the task_check_widget_row layout: three TextViews for the check mark, the since text and
 * the row text, plus the row's LinearLayout root. inflate builds the row and hands it to bind,
 * which finds the TextViews by id and reuses the root view for taskRowRoot. Any missing TextView
 * makes bind throw, naming its id, so a returned binding has all four fields set.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class TaskCheckWidgetRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView taskRowCheck;

  @NonNull
  public final LinearLayout taskRowRoot;

  @NonNull
  public final TextView taskRowSince;

  @NonNull
  public final TextView taskRowText;

  private TaskCheckWidgetRowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView taskRowCheck, @NonNull LinearLayout taskRowRoot,
      @NonNull TextView taskRowSince, @NonNull TextView taskRowText) {
    this.rootView = rootView;
    this.taskRowCheck = taskRowCheck;
    this.taskRowRoot = taskRowRoot;
    this.taskRowSince = taskRowSince;
    this.taskRowText = taskRowText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskCheckWidgetRowBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is built detached, with no layout params taken from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskCheckWidgetRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by the addView call below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.task_check_widget_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskCheckWidgetRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first miss; if task_row_check is absent, id is R.id.task_row_check at
    // the break and no further views are searched.
    missingId: {
      id = R.id.task_row_check;
      TextView taskRowCheck = ViewBindings.findChildViewById(rootView, id);
      if (taskRowCheck == null) {
        break missingId;
      }

      // The root view fills this field without a lookup, so taskRowRoot is the object getRoot()
      // returns; a root of any other type throws ClassCastException here.
      LinearLayout taskRowRoot = (LinearLayout) rootView;

      id = R.id.task_row_since;
      TextView taskRowSince = ViewBindings.findChildViewById(rootView, id);
      if (taskRowSince == null) {
        break missingId;
      }

      id = R.id.task_row_text;
      TextView taskRowText = ViewBindings.findChildViewById(rootView, id);
      if (taskRowText == null) {
        break missingId;
      }

      return new TaskCheckWidgetRowBinding((LinearLayout) rootView, taskRowCheck, taskRowRoot,
          taskRowSince, taskRowText);
    }
    // id still holds the missing view's id, and its resource name is included in the thrown
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
