/*
 * Exposes the task_check_widget_layout views as typed fields: a count TextView, an empty-state
 * TextView, a LinearLayout header and a ListView, all under a LinearLayout root. inflate creates
 * the views and passes them to bind. bind finds the four children by id and takes
 * taskCheckWidgetRoot from the root view itself. The lookups are all or nothing, so one missing
 * child makes bind throw with its resource name rather than return a binding with gaps.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class TaskCheckWidgetLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView taskCheckWidgetCount;

  @NonNull
  public final TextView taskCheckWidgetEmpty;

  @NonNull
  public final LinearLayout taskCheckWidgetHeader;

  @NonNull
  public final ListView taskCheckWidgetList;

  @NonNull
  public final LinearLayout taskCheckWidgetRoot;

  private TaskCheckWidgetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView taskCheckWidgetCount, @NonNull TextView taskCheckWidgetEmpty,
      @NonNull LinearLayout taskCheckWidgetHeader, @NonNull ListView taskCheckWidgetList,
      @NonNull LinearLayout taskCheckWidgetRoot) {
    this.rootView = rootView;
    this.taskCheckWidgetCount = taskCheckWidgetCount;
    this.taskCheckWidgetEmpty = taskCheckWidgetEmpty;
    this.taskCheckWidgetHeader = taskCheckWidgetHeader;
    this.taskCheckWidgetList = taskCheckWidgetList;
    this.taskCheckWidgetRoot = taskCheckWidgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskCheckWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root stays detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskCheckWidgetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching the root; when attachToParent is true,
    // attaching is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.task_check_widget_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskCheckWidgetLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break leaves it naming the first absent child; if
    // task_check_widget_header is missing, task_check_widget_list is never searched.
    missingId: {
      id = R.id.task_check_widget_count;
      TextView taskCheckWidgetCount = ViewBindings.findChildViewById(rootView, id);
      if (taskCheckWidgetCount == null) {
        break missingId;
      }

      id = R.id.task_check_widget_empty;
      TextView taskCheckWidgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (taskCheckWidgetEmpty == null) {
        break missingId;
      }

      id = R.id.task_check_widget_header;
      // This child is found by id even though it is a LinearLayout, unlike taskCheckWidgetRoot,
      // which comes from the root view.
      LinearLayout taskCheckWidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (taskCheckWidgetHeader == null) {
        break missingId;
      }

      id = R.id.task_check_widget_list;
      ListView taskCheckWidgetList = ViewBindings.findChildViewById(rootView, id);
      if (taskCheckWidgetList == null) {
        break missingId;
      }

      // The root view is reused for this field rather than looked up, so taskCheckWidgetRoot and
      // getRoot() are the same object and id keeps its last lookup value.
      LinearLayout taskCheckWidgetRoot = (LinearLayout) rootView;

      return new TaskCheckWidgetLayoutBinding((LinearLayout) rootView, taskCheckWidgetCount,
          taskCheckWidgetEmpty, taskCheckWidgetHeader, taskCheckWidgetList, taskCheckWidgetRoot);
    }
    // Turns the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
