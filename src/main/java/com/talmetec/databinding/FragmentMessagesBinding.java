/*
 * Binds the five views of the messages layout to typed fields: three buttons, a content frame and
 * a title. The inflate overloads create the layout and pass its root to bind, which checks every
 * required view before it builds the holder. A root inflated elsewhere can go straight to bind.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button messagesClose;

  @NonNull
  public final FrameLayout messagesContent;

  @NonNull
  public final Button messagesRefresh;

  @NonNull
  public final TextView messagesTitle;

  @NonNull
  public final Button messagesUp;

  /**
   * Stores the references only; the non-null guarantee comes from the checks in bind, which is the
   * only caller.
   */
  private FragmentMessagesBinding(@NonNull LinearLayout rootView, @NonNull Button messagesClose,
      @NonNull FrameLayout messagesContent, @NonNull Button messagesRefresh,
      @NonNull TextView messagesTitle, @NonNull Button messagesUp) {
    this.rootView = rootView;
    this.messagesClose = messagesClose;
    this.messagesContent = messagesContent;
    this.messagesRefresh = messagesRefresh;
    this.messagesTitle = messagesTitle;
    this.messagesUp = messagesUp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that suitable layout parameters are created. Attaching by hand
    // below keeps the returned root as the layout's own view, which bind casts and searches.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true fails here, so callers must supply a
      // container whenever they ask for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its ID in id, so a break leaves id naming the first missing view
    // in this order.
    missingId: {
      id = R.id.messages_close;
      Button messagesClose = ViewBindings.findChildViewById(rootView, id);
      if (messagesClose == null) {
        break missingId;
      }

      id = R.id.messages_content;
      FrameLayout messagesContent = ViewBindings.findChildViewById(rootView, id);
      if (messagesContent == null) {
        break missingId;
      }

      id = R.id.messages_refresh;
      Button messagesRefresh = ViewBindings.findChildViewById(rootView, id);
      if (messagesRefresh == null) {
        break missingId;
      }

      id = R.id.messages_title;
      TextView messagesTitle = ViewBindings.findChildViewById(rootView, id);
      if (messagesTitle == null) {
        break missingId;
      }

      id = R.id.messages_up;
      Button messagesUp = ViewBindings.findChildViewById(rootView, id);
      if (messagesUp == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new FragmentMessagesBinding((LinearLayout) rootView, messagesClose, messagesContent,
          messagesRefresh, messagesTitle, messagesUp);
    }
    // For example, if messages_title is missing, the close, content and refresh lookups succeed
    // and id stays at R.id.messages_title, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
