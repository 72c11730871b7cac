/*
 * Binds the sign-up form layout, whose ConstraintLayout root holds username and password edit
 * texts, each inside its own TextInputLayout. It uses the same four id names and field set as the
 * log-in binding but inflates a different layout resource. inflate creates the tree and passes it
 * to bind, which finds each id in turn and throws on the first one missing.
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

public final class FragmentCloudSignUpViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Because R.id constants are shared across the app, this binding's bind accepts any
   * ConstraintLayout root whose descendants carry these four ids, not only the sign-up layout.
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
   * Reached only from bind, so every field it stores has already been found and is non-null.
   */
  private FragmentCloudSignUpViewBinding(@NonNull ConstraintLayout rootView,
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
  public static FragmentCloudSignUpViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudSignUpViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself; when attachToParent is true, a
    // null parent would fail at addView.
    View root = inflater.inflate(R.layout.fragment_cloud_sign_up_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudSignUpViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order password edit text, password layout, username edit text, username
    // layout, and stop at the first one missing.
    missingId: {
      id = R.id.password_edit_text;
      // A view found under this id that is not a TextInputEditText throws ClassCastException here
      // rather than reaching the null check.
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

      // Throws ClassCastException if the layout root is not a ConstraintLayout, even when all four
      // views are present.
      return new FragmentCloudSignUpViewBinding((ConstraintLayout) rootView, passwordEditText,
          passwordTextLayout, usernameEditText, usernameTextLayout);
    }
    // Example: if password_text_layout is absent, the block exits with id equal to that constant,
    // so the exception names it, and the two username views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
