/*
 * Binds the log-in form layout, a ConstraintLayout root holding a username field and a password
 * field, each an edit text inside its own text input layout. inflate builds the tree and passes it
 * to bind, which requires all four ids and throws an exception naming the first one that is
 * missing. The result exposes the four views as final, non-null fields.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talmetec.R;

public final class FragmentCloudLogInViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Text is read from the edit text, while the TextInputLayout field holds the Material hint and
   * error display that wraps it; both are separate required views.
   */
  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextLayout;

  @NonNull
  public final TextInputEditText usernameEditText;

  @NonNull
  public final TextInputLayout usernameTextLayout;

  /**
   * Private, so that instances exist only after bind has found all four views.
   */
  private FragmentCloudLogInViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText passwordEditText, @NonNull TextInputLayout passwordTextLayout,
      @NonNull TextInputEditText usernameEditText, @NonNull TextInputLayout usernameTextLayout) {
    this.rootView = rootView;
    this.passwordEditText = passwordEditText;
    this.passwordTextLayout = passwordTextLayout;
    this.usernameEditText = usernameEditText;
    this.usernameTextLayout = usernameTextLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCloudLogInViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent and no attachment, which the caller must add to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudLogInViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call, so the returned View is the form root; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.fragment_cloud_log_in_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudLogInViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Password lookups come before username lookups, so if both groups are missing, the exception
    // names password_edit_text.
    missingId: {
      id = R.id.password_edit_text;
      TextInputEditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.password_text_layout;
      TextInputLayout passwordTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordTextLayout == null) {
        break missingId;
      }

      id = R.id.username_edit_text;
      TextInputEditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      id = R.id.username_text_layout;
      TextInputLayout usernameTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (usernameTextLayout == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentCloudLogInViewBinding((ConstraintLayout) rootView, passwordEditText,
          passwordTextLayout, usernameEditText, usernameTextLayout);
    }
    // Example: if only username_text_layout is missing, id still holds that constant here, and the
    // message ends with a name of the form package:id/username_text_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
