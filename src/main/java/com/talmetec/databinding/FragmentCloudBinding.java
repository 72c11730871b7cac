/*
 * Wraps the cloud screen layout, whose ConstraintLayout root must contain twenty-one views:
 * buttons, text views, a constraint Barrier and a progress bar. Their names group them under
 * account, Google Drive and subscription prefixes, plus a title, two experimental views and a
 * progress bar. Callers get an instance from inflate or bind; inflate only creates the view tree
 * and then hands it to bind. bind checks each id in a fixed order and throws on the first one it
 * cannot find, and the private constructor stores every view in a final field, so a returned
 * binding never holds a null view.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

/**
 * Carries no state beyond the root and the views found under it, and every field is set once in
 * the constructor.
 */
public final class FragmentCloudBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The login and sign-up buttons and the five account text views all come from this one layout,
   * so removing any of them from it makes bind throw.
   */
  @NonNull
  public final Button cloudAccountLoginButton;

  @NonNull
  public final TextView cloudAccountLoginStatusMessage;

  @NonNull
  public final TextView cloudAccountLoginUserIdMessage;

  @NonNull
  public final TextView cloudAccountLoginUsernameMessage;

  @NonNull
  public final TextView cloudAccountMessage;

  @NonNull
  public final Button cloudAccountSignUpButton;

  @NonNull
  public final TextView cloudAccountTitle;

  /**
   * The connect and disconnect buttons are separate ids, and both must be present for bind to
   * succeed.
   */
  @NonNull
  public final Button cloudGoogleDriveConnectButton;

  @NonNull
  public final Button cloudGoogleDriveDisconnectButton;

  @NonNull
  public final TextView cloudGoogleDriveMessage;

  @NonNull
  public final TextView cloudGoogleDriveStatusMessage;

  @NonNull
  public final TextView cloudGoogleDriveTitle;

  /**
   * The monthly and yearly buttons are looked up independently, so each is required on its own.
   */
  @NonNull
  public final Button cloudMonthlyButton;

  /**
   * A Barrier is a ConstraintLayout helper rather than visible content, yet bind treats it like
   * any other required view, and deleting it from the layout makes bind throw.
   */
  @NonNull
  public final Barrier cloudSubscriptionBarrier;

  @NonNull
  public final TextView cloudSubscriptionMessage;

  @NonNull
  public final TextView cloudSubscriptionStatusMessage;

  @NonNull
  public final TextView cloudTitle;

  @NonNull
  public final Button cloudYearlyButton;

  /**
   * The name comes from the id experiment_message, while the next field comes from
   * experimental_title; the spellings differ and must be used as they stand.
   */
  @NonNull
  public final TextView experimentMessage;

  @NonNull
  public final TextView experimentalTitle;

  /**
   * Uses the id main_progress, the same id name the calendar sync binding looks up; R.id constants
   * are shared across the app, so each binding searches for the same integer within its own root.
   */
  @NonNull
  public final ProgressBar mainProgress;

  /**
   * Takes twenty-two parameters in the order bind passes them. Thirteen are TextViews and six are
   * Buttons, so the compiler cannot catch a swapped pair, and the order here and the order in
   * bind's call must agree.
   */
  private FragmentCloudBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cloudAccountLoginButton, @NonNull TextView cloudAccountLoginStatusMessage,
      @NonNull TextView cloudAccountLoginUserIdMessage,
      @NonNull TextView cloudAccountLoginUsernameMessage, @NonNull TextView cloudAccountMessage,
      @NonNull Button cloudAccountSignUpButton, @NonNull TextView cloudAccountTitle,
      @NonNull Button cloudGoogleDriveConnectButton,
      @NonNull Button cloudGoogleDriveDisconnectButton, @NonNull TextView cloudGoogleDriveMessage,
      @NonNull TextView cloudGoogleDriveStatusMessage, @NonNull TextView cloudGoogleDriveTitle,
      @NonNull Button cloudMonthlyButton, @NonNull Barrier cloudSubscriptionBarrier,
      @NonNull TextView cloudSubscriptionMessage, @NonNull TextView cloudSubscriptionStatusMessage,
      @NonNull TextView cloudTitle, @NonNull Button cloudYearlyButton,
      @NonNull TextView experimentMessage, @NonNull TextView experimentalTitle,
      @NonNull ProgressBar mainProgress) {
    this.rootView = rootView;
    this.cloudAccountLoginButton = cloudAccountLoginButton;
    this.cloudAccountLoginStatusMessage = cloudAccountLoginStatusMessage;
    this.cloudAccountLoginUserIdMessage = cloudAccountLoginUserIdMessage;
    this.cloudAccountLoginUsernameMessage = cloudAccountLoginUsernameMessage;
    this.cloudAccountMessage = cloudAccountMessage;
    this.cloudAccountSignUpButton = cloudAccountSignUpButton;
    this.cloudAccountTitle = cloudAccountTitle;
    this.cloudGoogleDriveConnectButton = cloudGoogleDriveConnectButton;
    this.cloudGoogleDriveDisconnectButton = cloudGoogleDriveDisconnectButton;
    this.cloudGoogleDriveMessage = cloudGoogleDriveMessage;
    this.cloudGoogleDriveStatusMessage = cloudGoogleDriveStatusMessage;
    this.cloudGoogleDriveTitle = cloudGoogleDriveTitle;
    this.cloudMonthlyButton = cloudMonthlyButton;
    this.cloudSubscriptionBarrier = cloudSubscriptionBarrier;
    this.cloudSubscriptionMessage = cloudSubscriptionMessage;
    this.cloudSubscriptionStatusMessage = cloudSubscriptionStatusMessage;
    this.cloudTitle = cloudTitle;
    this.cloudYearlyButton = cloudYearlyButton;
    this.experimentMessage = experimentMessage;
    this.experimentalTitle = experimentalTitle;
    this.mainProgress = mainProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root given to bind, with no new lookup.
    return rootView;
  }

  @NonNull
  public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new root detached and without parent layout params, so the caller must place it
    // in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCloudBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachment off, so the returned View is the layout root; attaching to
    // parent is done below by hand, which keeps bind working on the root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_cloud, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCloudBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each break leaves the block with id set to the lookup that failed, skipping the return, so
    // only the exception path below runs.
    missingId: {
      id = R.id.cloud_account_login_button;
      // Returns null when nothing under rootView has this id; a view with the id but of a
      // different class throws ClassCastException on assignment instead.
      Button cloudAccountLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountLoginButton == null) {
        break missingId;
      }

      id = R.id.cloud_account_login_status_message;
      TextView cloudAccountLoginStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountLoginStatusMessage == null) {
        break missingId;
      }

      id = R.id.cloud_account_login_user_id_message;
      TextView cloudAccountLoginUserIdMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountLoginUserIdMessage == null) {
        break missingId;
      }

      id = R.id.cloud_account_login_username_message;
      TextView cloudAccountLoginUsernameMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountLoginUsernameMessage == null) {
        break missingId;
      }

      id = R.id.cloud_account_message;
      TextView cloudAccountMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountMessage == null) {
        break missingId;
      }

      id = R.id.cloud_account_sign_up_button;
      Button cloudAccountSignUpButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountSignUpButton == null) {
        break missingId;
      }

      id = R.id.cloud_account_title;
      TextView cloudAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (cloudAccountTitle == null) {
        break missingId;
      }

      id = R.id.cloud_google_drive_connect_button;
      Button cloudGoogleDriveConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudGoogleDriveConnectButton == null) {
        break missingId;
      }

      id = R.id.cloud_google_drive_disconnect_button;
      Button cloudGoogleDriveDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudGoogleDriveDisconnectButton == null) {
        break missingId;
      }

      id = R.id.cloud_google_drive_message;
      TextView cloudGoogleDriveMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudGoogleDriveMessage == null) {
        break missingId;
      }

      id = R.id.cloud_google_drive_status_message;
      TextView cloudGoogleDriveStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudGoogleDriveStatusMessage == null) {
        break missingId;
      }

      id = R.id.cloud_google_drive_title;
      TextView cloudGoogleDriveTitle = ViewBindings.findChildViewById(rootView, id);
      if (cloudGoogleDriveTitle == null) {
        break missingId;
      }

      id = R.id.cloud_monthly_button;
      Button cloudMonthlyButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudMonthlyButton == null) {
        break missingId;
      }

      id = R.id.cloud_subscription_barrier;
      // Typed as Barrier, so a view with this id that is not a Barrier fails at this assignment.
      Barrier cloudSubscriptionBarrier = ViewBindings.findChildViewById(rootView, id);
      if (cloudSubscriptionBarrier == null) {
        break missingId;
      }

      id = R.id.cloud_subscription_message;
      TextView cloudSubscriptionMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudSubscriptionMessage == null) {
        break missingId;
      }

      id = R.id.cloud_subscription_status_message;
      TextView cloudSubscriptionStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (cloudSubscriptionStatusMessage == null) {
        break missingId;
      }

      id = R.id.cloud_title;
      TextView cloudTitle = ViewBindings.findChildViewById(rootView, id);
      if (cloudTitle == null) {
        break missingId;
      }

      id = R.id.cloud_yearly_button;
      Button cloudYearlyButton = ViewBindings.findChildViewById(rootView, id);
      if (cloudYearlyButton == null) {
        break missingId;
      }

      id = R.id.experiment_message;
      TextView experimentMessage = ViewBindings.findChildViewById(rootView, id);
      if (experimentMessage == null) {
        break missingId;
      }

      id = R.id.experimental_title;
      TextView experimentalTitle = ViewBindings.findChildViewById(rootView, id);
      if (experimentalTitle == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException if the layout root is
      // any other type.
      return new FragmentCloudBinding((ConstraintLayout) rootView, cloudAccountLoginButton,
          cloudAccountLoginStatusMessage, cloudAccountLoginUserIdMessage,
          cloudAccountLoginUsernameMessage, cloudAccountMessage, cloudAccountSignUpButton,
          cloudAccountTitle, cloudGoogleDriveConnectButton, cloudGoogleDriveDisconnectButton,
          cloudGoogleDriveMessage, cloudGoogleDriveStatusMessage, cloudGoogleDriveTitle,
          cloudMonthlyButton, cloudSubscriptionBarrier, cloudSubscriptionMessage,
          cloudSubscriptionStatusMessage, cloudTitle, cloudYearlyButton, experimentMessage,
          experimentalTitle, mainProgress);
    }
    // Example: if the first eighteen lookups succeed and experiment_message is missing, id is
    // R.id.experiment_message when the block is left, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so it passes through inflate to the caller without being
    // declared.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
