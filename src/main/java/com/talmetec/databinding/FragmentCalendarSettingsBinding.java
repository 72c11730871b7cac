/*
 * Looks up the 99 views of the fragment_calendar_settings layout by id once and keeps them as
 * typed, final references, so callers reach each view through a field instead of repeated
 * findViewById calls. Control enters through one of the two inflate methods, which build the view
 * tree and pass its root to bind, or directly through bind when the tree already exists. bind
 * resolves every id in a fixed order and stops at the first one that is absent. Only when all are
 * found does it call the private constructor, which copies each view into its field; getRoot then
 * returns the ConstraintLayout at the top of the tree.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.talmetec.R;
import com.talmetec.ot.AutoCompleteTextView;

public final class FragmentCalendarSettingsBinding implements ViewBinding {
  /**
   * Private, unlike the view fields; callers reach it through getRoot. It is typed as
   * ConstraintLayout because bind casts the root it was given to that class, so a layout whose
   * root tag is any other class cannot produce an instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Fields are in alphabetical order of name, and the constructor parameters, the assignments, the
   * lookups in bind and the constructor call all use that same order. Keeping the five lists
   * aligned is how a new view can be checked as added in every place.
   */
  @NonNull
  public final TextView askSectionLabel;

  /**
   * The view with id auto_capture_switch must be a SwitchCompat or a subclass of it. A plain
   * android.widget.Switch does not extend SwitchCompat, so such a view would pass the id lookup in
   * bind and then fail the assignment with ClassCastException. The same holds for every other
   * SwitchCompat field.
   */
  @NonNull
  public final SwitchCompat autoCaptureSwitch;

  @NonNull
  public final TextView autoExtractHint;

  @NonNull
  public final SwitchCompat autoExtractSwitch;

  @NonNull
  public final SwitchCompat autoRotateSwitch;

  /**
   * The binding keeps this group and every other view as separate references and records no parent
   * and child link between fields. Hiding, disabling or emptying the group changes nothing in this
   * object; any field still points at its view even if that view was removed from the tree later.
   */
  @NonNull
  public final LinearLayout autoSyncFieldsGroup;

  /**
   * Typed as plain View, as are the divider fields, titleDivider, gcalFold and ultrabridgeFold.
   * Any view class passes the assignment in bind for these, so the layout can change their tag
   * without breaking binding, but callers only get View methods on them without a cast.
   */
  @NonNull
  public final View autoSyncFold;

  /**
   * This is com.talmetec.ot.AutoCompleteTextView from the imports, not the android.widget class.
   * The view with this id must be that class or a subclass, and the same holds for localesSpinner,
   * noteTemplateSpinner, startHourSpinner and syncBackendSpinner. Otherwise bind fails with
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final AutoCompleteTextView autoSyncIntervalSpinner;

  /**
   * Looked up by its own id, independently of autoSyncIntervalSpinner; nothing in bind checks that
   * one is nested inside the other, so rearranging them in the layout still binds as long as both
   * ids remain.
   */
  @NonNull
  public final TextInputLayout autoSyncIntervalSpinnerLayout;

  @NonNull
  public final TextView autoSyncIntervalText;

  @NonNull
  public final TextView autoSyncSectionLabel;

  @NonNull
  public final SwitchCompat autoSyncSwitch;

  @NonNull
  public final TextView booksSectionLabel;

  /**
   * Each Button field accepts any subclass of android.widget.Button, including MaterialButton,
   * since the assignment in bind only needs the found view to be a Button. A view under this id
   * that is, for example, a plain TextView would fail that assignment.
   */
  @NonNull
  public final Button buttonAskLedger;

  @NonNull
  public final Button buttonAudiobookshelf;

  @NonNull
  public final Button buttonBackup;

  @NonNull
  public final Button buttonBackupFull;

  @NonNull
  public final Button buttonBigmeFast;

  @NonNull
  public final Button buttonBookCatalog;

  @NonNull
  public final Button buttonCredits;

  @NonNull
  public final Button buttonDiagnostics;

  @NonNull
  public final Button buttonExportNames;

  @NonNull
  public final Button buttonExportSettings;

  @NonNull
  public final Button buttonImportNames;

  @NonNull
  public final Button buttonImportSettings;

  @NonNull
  public final Button buttonMailAccounts;

  @NonNull
  public final Button buttonManageSites;

  @NonNull
  public final Button buttonNotificationCategories;

  @NonNull
  public final Button buttonPatternSync;

  @NonNull
  public final Button buttonRestore;

  @NonNull
  public final Button buttonShortcut;

  @NonNull
  public final Button buttonStorage;

  @NonNull
  public final Button buttonTextSize;

  @NonNull
  public final Button buttonUpdateApk;

  /**
   * A TextView rather than an input; the binding sets no text and no listener on it, so what it
   * shows comes from the layout itself or from whatever code writes to it through this field.
   */
  @NonNull
  public final TextView calendarFirstDayOfTheWeekValue;

  @NonNull
  public final TextView calendarSectionLabel;

  @NonNull
  public final TextView calendarWeekNumberOfFirstDayValue;

  @NonNull
  public final TextView calendarWeekNumberOfLastDayValue;

  @NonNull
  public final TextView communitySectionLabel;

  @NonNull
  public final TextView dataSectionLabel;

  @NonNull
  public final TextView deviceSectionLabel;

  @NonNull
  public final View dividerAsk;

  @NonNull
  public final View dividerAutoSync;

  @NonNull
  public final View dividerBooks;

  @NonNull
  public final View dividerData;

  @NonNull
  public final View dividerGcal;

  @NonNull
  public final View dividerLocale;

  @NonNull
  public final View dividerLook;

  @NonNull
  public final View dividerMail;

  @NonNull
  public final View dividerRotation;

  @NonNull
  public final View dividerSites;

  @NonNull
  public final View dividerUltrabridge;

  @NonNull
  public final Button gcalConnectButton;

  @NonNull
  public final SwitchCompat gcalEnableSwitch;

  @NonNull
  public final LinearLayout gcalFieldsGroup;

  @NonNull
  public final View gcalFold;

  /**
   * An EditText subclass, so its text is read through getText, which returns the live Editable;
   * the binding stores no copy of what was typed, and every read sees the view's current contents.
   */
  @NonNull
  public final TextInputEditText gcalIdInput;

  @NonNull
  public final TextInputLayout gcalIdLayout;

  @NonNull
  public final TextView gcalSectionLabel;

  @NonNull
  public final AutoCompleteTextView localesSpinner;

  @NonNull
  public final TextInputLayout localesSpinnerLayout;

  @NonNull
  public final TextView localesSpinnerText;

  @NonNull
  public final TextView lookSectionLabel;

  @NonNull
  public final SwitchCompat mailAsSentSwitch;

  @NonNull
  public final SwitchCompat mailPicturesSwitch;

  @NonNull
  public final TextView mailSectionLabel;

  /**
   * Required like every other field: bind has no optional lookup, so removing this or any other
   * bound view from the layout, or from just one configuration's variant of the layout, makes bind
   * throw for that configuration.
   */
  @NonNull
  public final ProgressBar mainProgress;

  @NonNull
  public final TextView namesHint;

  @NonNull
  public final AutoCompleteTextView noteTemplateSpinner;

  @NonNull
  public final TextInputLayout noteTemplateSpinnerLayout;

  @NonNull
  public final TextView noteTemplateSpinnerText;

  /**
   * The four rotation check boxes are independent references; nothing in the binding makes them
   * mutually exclusive or ties their state to rotationManualGroup or autoRotateSwitch.
   */
  @NonNull
  public final AppCompatCheckBox rotationLandscapeCcwCheck;

  @NonNull
  public final AppCompatCheckBox rotationLandscapeCwCheck;

  @NonNull
  public final LinearLayout rotationManualGroup;

  @NonNull
  public final AppCompatCheckBox rotationPortraitCheck;

  @NonNull
  public final AppCompatCheckBox rotationReversePortraitCheck;

  @NonNull
  public final TextView rotationSectionHint;

  @NonNull
  public final TextView rotationSectionLabel;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AutoCompleteTextView startHourSpinner;

  @NonNull
  public final TextInputLayout startHourSpinnerLayout;

  @NonNull
  public final TextView startHourSpinnerText;

  @NonNull
  public final TextView syncBackendNote;

  @NonNull
  public final AutoCompleteTextView syncBackendSpinner;

  @NonNull
  public final TextInputLayout syncBackendSpinnerLayout;

  @NonNull
  public final TextView syncBackendText;

  @NonNull
  public final View titleDivider;

  @NonNull
  public final TextView titleText;

  /**
   * Like autoSyncSwitch and gcalEnableSwitch, this switch sits next to a LinearLayout fields group
   * among the fields, but the binding links neither the checked state to the group's visibility
   * nor the group to the switch; any such coupling has to be written by the code using these
   * fields.
   */
  @NonNull
  public final SwitchCompat ultrabridgeEnableSwitch;

  @NonNull
  public final LinearLayout ultrabridgeFieldsGroup;

  @NonNull
  public final View ultrabridgeFold;

  @NonNull
  public final TextView ultrabridgeLastResult;

  /**
   * The binding imposes no input type or masking on this field; how its text is shown depends on
   * the attributes of ultrabridge_pass_input and ultrabridge_pass_layout in the layout, not on
   * anything here.
   */
  @NonNull
  public final TextInputEditText ultrabridgePassInput;

  @NonNull
  public final TextInputLayout ultrabridgePassLayout;

  @NonNull
  public final TextView ultrabridgeSectionLabel;

  @NonNull
  public final TextInputEditText ultrabridgeUrlInput;

  @NonNull
  public final TextInputLayout ultrabridgeUrlLayout;

  @NonNull
  public final TextInputEditText ultrabridgeUserInput;

  /**
   * Last in the alphabetical order, so its id is also the last one bind checks: a layout lacking
   * only this view still runs all 98 earlier lookups before failing.
   */
  @NonNull
  public final TextInputLayout ultrabridgeUserLayout;

  /**
   * Takes one argument per field in field order and stores each unchanged. Many neighbouring
   * parameters share a type, such as the long run of Button parameters or the TextView labels, so
   * swapping two arguments in the call from bind still compiles and silently wires a field to the
   * wrong view; position is the only guard.
   */
  private FragmentCalendarSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView askSectionLabel, @NonNull SwitchCompat autoCaptureSwitch,
      @NonNull TextView autoExtractHint, @NonNull SwitchCompat autoExtractSwitch,
      @NonNull SwitchCompat autoRotateSwitch, @NonNull LinearLayout autoSyncFieldsGroup,
      @NonNull View autoSyncFold, @NonNull AutoCompleteTextView autoSyncIntervalSpinner,
      @NonNull TextInputLayout autoSyncIntervalSpinnerLayout,
      @NonNull TextView autoSyncIntervalText, @NonNull TextView autoSyncSectionLabel,
      @NonNull SwitchCompat autoSyncSwitch, @NonNull TextView booksSectionLabel,
      @NonNull Button buttonAskLedger, @NonNull Button buttonAudiobookshelf,
      @NonNull Button buttonBackup, @NonNull Button buttonBackupFull, @NonNull Button buttonBigmeFast,
      @NonNull Button buttonBookCatalog, @NonNull Button buttonCredits,
      @NonNull Button buttonDiagnostics, @NonNull Button buttonExportNames,
      @NonNull Button buttonExportSettings, @NonNull Button buttonImportNames,
      @NonNull Button buttonImportSettings, @NonNull Button buttonMailAccounts,
      @NonNull Button buttonManageSites, @NonNull Button buttonNotificationCategories,
      @NonNull Button buttonPatternSync, @NonNull Button buttonRestore,
      @NonNull Button buttonShortcut, @NonNull Button buttonStorage, @NonNull Button buttonTextSize,
      @NonNull Button buttonUpdateApk, @NonNull TextView calendarFirstDayOfTheWeekValue,
      @NonNull TextView calendarSectionLabel,
      @NonNull TextView calendarWeekNumberOfFirstDayValue,
      @NonNull TextView calendarWeekNumberOfLastDayValue, @NonNull TextView communitySectionLabel,
      @NonNull TextView dataSectionLabel, @NonNull TextView deviceSectionLabel,
      @NonNull View dividerAsk, @NonNull View dividerAutoSync, @NonNull View dividerBooks,
      @NonNull View dividerData, @NonNull View dividerGcal, @NonNull View dividerLocale,
      @NonNull View dividerLook, @NonNull View dividerMail, @NonNull View dividerRotation,
      @NonNull View dividerSites, @NonNull View dividerUltrabridge, @NonNull Button gcalConnectButton,
      @NonNull SwitchCompat gcalEnableSwitch, @NonNull LinearLayout gcalFieldsGroup,
      @NonNull View gcalFold, @NonNull TextInputEditText gcalIdInput,
      @NonNull TextInputLayout gcalIdLayout, @NonNull TextView gcalSectionLabel,
      @NonNull AutoCompleteTextView localesSpinner,
      @NonNull TextInputLayout localesSpinnerLayout, @NonNull TextView localesSpinnerText,
      @NonNull TextView lookSectionLabel, @NonNull SwitchCompat mailAsSentSwitch,
      @NonNull SwitchCompat mailPicturesSwitch, @NonNull TextView mailSectionLabel,
      @NonNull ProgressBar mainProgress, @NonNull TextView namesHint,
      @NonNull AutoCompleteTextView noteTemplateSpinner,
      @NonNull TextInputLayout noteTemplateSpinnerLayout,
      @NonNull TextView noteTemplateSpinnerText,
      @NonNull AppCompatCheckBox rotationLandscapeCcwCheck,
      @NonNull AppCompatCheckBox rotationLandscapeCwCheck,
      @NonNull LinearLayout rotationManualGroup,
      @NonNull AppCompatCheckBox rotationPortraitCheck,
      @NonNull AppCompatCheckBox rotationReversePortraitCheck,
      @NonNull TextView rotationSectionHint, @NonNull TextView rotationSectionLabel,
      @NonNull ScrollView scrollView, @NonNull AutoCompleteTextView startHourSpinner,
      @NonNull TextInputLayout startHourSpinnerLayout, @NonNull TextView startHourSpinnerText,
      @NonNull TextView syncBackendNote, @NonNull AutoCompleteTextView syncBackendSpinner,
      @NonNull TextInputLayout syncBackendSpinnerLayout, @NonNull TextView syncBackendText,
      @NonNull View titleDivider, @NonNull TextView titleText,
      @NonNull SwitchCompat ultrabridgeEnableSwitch,
      @NonNull LinearLayout ultrabridgeFieldsGroup, @NonNull View ultrabridgeFold,
      @NonNull TextView ultrabridgeLastResult, @NonNull TextInputEditText ultrabridgePassInput,
      @NonNull TextInputLayout ultrabridgePassLayout,
      @NonNull TextView ultrabridgeSectionLabel, @NonNull TextInputEditText ultrabridgeUrlInput,
      @NonNull TextInputLayout ultrabridgeUrlLayout,
      @NonNull TextInputEditText ultrabridgeUserInput,
      @NonNull TextInputLayout ultrabridgeUserLayout) {
    // No null checks here: the @NonNull annotations only document the contract, and the guarantee
    // comes from bind, which is the sole caller and has already rejected every null.
    this.rootView = rootView;
    this.askSectionLabel = askSectionLabel;
    this.autoCaptureSwitch = autoCaptureSwitch;
    this.autoExtractHint = autoExtractHint;
    this.autoExtractSwitch = autoExtractSwitch;
    this.autoRotateSwitch = autoRotateSwitch;
    this.autoSyncFieldsGroup = autoSyncFieldsGroup;
    this.autoSyncFold = autoSyncFold;
    this.autoSyncIntervalSpinner = autoSyncIntervalSpinner;
    this.autoSyncIntervalSpinnerLayout = autoSyncIntervalSpinnerLayout;
    this.autoSyncIntervalText = autoSyncIntervalText;
    this.autoSyncSectionLabel = autoSyncSectionLabel;
    this.autoSyncSwitch = autoSyncSwitch;
    this.booksSectionLabel = booksSectionLabel;
    this.buttonAskLedger = buttonAskLedger;
    this.buttonAudiobookshelf = buttonAudiobookshelf;
    this.buttonBackup = buttonBackup;
    this.buttonBackupFull = buttonBackupFull;
    this.buttonBigmeFast = buttonBigmeFast;
    this.buttonBookCatalog = buttonBookCatalog;
    this.buttonCredits = buttonCredits;
    this.buttonDiagnostics = buttonDiagnostics;
    this.buttonExportNames = buttonExportNames;
    this.buttonExportSettings = buttonExportSettings;
    this.buttonImportNames = buttonImportNames;
    this.buttonImportSettings = buttonImportSettings;
    this.buttonMailAccounts = buttonMailAccounts;
    this.buttonManageSites = buttonManageSites;
    this.buttonNotificationCategories = buttonNotificationCategories;
    this.buttonPatternSync = buttonPatternSync;
    this.buttonRestore = buttonRestore;
    this.buttonShortcut = buttonShortcut;
    this.buttonStorage = buttonStorage;
    this.buttonTextSize = buttonTextSize;
    this.buttonUpdateApk = buttonUpdateApk;
    this.calendarFirstDayOfTheWeekValue = calendarFirstDayOfTheWeekValue;
    this.calendarSectionLabel = calendarSectionLabel;
    this.calendarWeekNumberOfFirstDayValue = calendarWeekNumberOfFirstDayValue;
    this.calendarWeekNumberOfLastDayValue = calendarWeekNumberOfLastDayValue;
    this.communitySectionLabel = communitySectionLabel;
    this.dataSectionLabel = dataSectionLabel;
    this.deviceSectionLabel = deviceSectionLabel;
    this.dividerAsk = dividerAsk;
    this.dividerAutoSync = dividerAutoSync;
    this.dividerBooks = dividerBooks;
    this.dividerData = dividerData;
    this.dividerGcal = dividerGcal;
    this.dividerLocale = dividerLocale;
    this.dividerLook = dividerLook;
    this.dividerMail = dividerMail;
    this.dividerRotation = dividerRotation;
    this.dividerSites = dividerSites;
    this.dividerUltrabridge = dividerUltrabridge;
    this.gcalConnectButton = gcalConnectButton;
    this.gcalEnableSwitch = gcalEnableSwitch;
    this.gcalFieldsGroup = gcalFieldsGroup;
    this.gcalFold = gcalFold;
    this.gcalIdInput = gcalIdInput;
    this.gcalIdLayout = gcalIdLayout;
    this.gcalSectionLabel = gcalSectionLabel;
    this.localesSpinner = localesSpinner;
    this.localesSpinnerLayout = localesSpinnerLayout;
    this.localesSpinnerText = localesSpinnerText;
    this.lookSectionLabel = lookSectionLabel;
    this.mailAsSentSwitch = mailAsSentSwitch;
    this.mailPicturesSwitch = mailPicturesSwitch;
    this.mailSectionLabel = mailSectionLabel;
    this.mainProgress = mainProgress;
    this.namesHint = namesHint;
    this.noteTemplateSpinner = noteTemplateSpinner;
    this.noteTemplateSpinnerLayout = noteTemplateSpinnerLayout;
    this.noteTemplateSpinnerText = noteTemplateSpinnerText;
    this.rotationLandscapeCcwCheck = rotationLandscapeCcwCheck;
    this.rotationLandscapeCwCheck = rotationLandscapeCwCheck;
    this.rotationManualGroup = rotationManualGroup;
    this.rotationPortraitCheck = rotationPortraitCheck;
    this.rotationReversePortraitCheck = rotationReversePortraitCheck;
    this.rotationSectionHint = rotationSectionHint;
    this.rotationSectionLabel = rotationSectionLabel;
    this.scrollView = scrollView;
    this.startHourSpinner = startHourSpinner;
    this.startHourSpinnerLayout = startHourSpinnerLayout;
    this.startHourSpinnerText = startHourSpinnerText;
    this.syncBackendNote = syncBackendNote;
    this.syncBackendSpinner = syncBackendSpinner;
    this.syncBackendSpinnerLayout = syncBackendSpinnerLayout;
    this.syncBackendText = syncBackendText;
    this.titleDivider = titleDivider;
    this.titleText = titleText;
    this.ultrabridgeEnableSwitch = ultrabridgeEnableSwitch;
    this.ultrabridgeFieldsGroup = ultrabridgeFieldsGroup;
    this.ultrabridgeFold = ultrabridgeFold;
    this.ultrabridgeLastResult = ultrabridgeLastResult;
    this.ultrabridgePassInput = ultrabridgePassInput;
    this.ultrabridgePassLayout = ultrabridgePassLayout;
    this.ultrabridgeSectionLabel = ultrabridgeSectionLabel;
    this.ultrabridgeUrlInput = ultrabridgeUrlInput;
    this.ultrabridgeUrlLayout = ultrabridgeUrlLayout;
    this.ultrabridgeUserInput = ultrabridgeUserInput;
    this.ultrabridgeUserLayout = ultrabridgeUserLayout;
  }

  /**
   * Narrows the View return type declared by ViewBinding to ConstraintLayout, so callers can use
   * ConstraintLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The same instance that was passed to bind, so for the inflate paths it is the freshly
    // inflated tree and never the parent it may have been added to.
    return rootView;
  }

  /**
   * Passes no parent, so the inflater builds no LayoutParams for the root and the layout_
   * attributes on the root tag are dropped; whoever later adds the view to a container supplies
   * its params.
   */
  @NonNull
  public static FragmentCalendarSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching and attaches afterward with addView when asked. Because
   * attachToRoot is false, LayoutInflater returns the layout's own root rather than parent, which
   * is the tree bind has to search. Passing parent still lets the inflater build LayoutParams of
   * the parent's type from the root's layout_ attributes.
   */
  @NonNull
  public static FragmentCalendarSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_calendar_settings, parent, false);
    // attachToParent set to true requires a non-null parent: with null, parent.addView throws
    // NullPointerException before any binding is attempted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after attaching, so if a required view is absent the exception leaves the
    // new tree already inside parent.
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a ConstraintLayout holding all 99 ids, not
   * only on trees made by inflate. Each call searches afresh and returns a new instance; two
   * bindings of the same tree refer to the same view objects.
   */
  @NonNull
  public static FragmentCalendarSettingsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed; each step assigns it before searching, which is why the error below
    // names the right view.
    int id;
    // A labeled block used as one shared exit for every failure: any null lookup breaks to the
    // code after the block, while success returns from inside it, so the throw below runs only
    // when some view was not found.
    missingId: {
      id = R.id.ask_section_label;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and takes the first match in child order when two views share an id. A root that
      // is not a ViewGroup yields null here, so binding fails on this first id.
      TextView askSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (askSectionLabel == null) {
        break missingId;
      }

      // The same three steps repeat for every field: set id, look up, break on null. Adding a view
      // means adding one such step in its alphabetical place, plus the field, the parameter, the
      // assignment and the constructor argument.
      id = R.id.auto_capture_switch;
      SwitchCompat autoCaptureSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoCaptureSwitch == null) {
        break missingId;
      }

      id = R.id.auto_extract_hint;
      TextView autoExtractHint = ViewBindings.findChildViewById(rootView, id);
      if (autoExtractHint == null) {
        break missingId;
      }

      id = R.id.auto_extract_switch;
      SwitchCompat autoExtractSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoExtractSwitch == null) {
        break missingId;
      }

      id = R.id.auto_rotate_switch;
      SwitchCompat autoRotateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoRotateSwitch == null) {
        break missingId;
      }

      id = R.id.auto_sync_fields_group;
      LinearLayout autoSyncFieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncFieldsGroup == null) {
        break missingId;
      }

      id = R.id.auto_sync_fold;
      View autoSyncFold = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncFold == null) {
        break missingId;
      }

      id = R.id.auto_sync_interval_spinner;
      AutoCompleteTextView autoSyncIntervalSpinner = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncIntervalSpinner == null) {
        break missingId;
      }

      id = R.id.auto_sync_interval_spinner_layout;
      TextInputLayout autoSyncIntervalSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncIntervalSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.auto_sync_interval_text;
      TextView autoSyncIntervalText = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncIntervalText == null) {
        break missingId;
      }

      id = R.id.auto_sync_section_label;
      TextView autoSyncSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncSectionLabel == null) {
        break missingId;
      }

      id = R.id.auto_sync_switch;
      SwitchCompat autoSyncSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSyncSwitch == null) {
        break missingId;
      }

      id = R.id.books_section_label;
      TextView booksSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (booksSectionLabel == null) {
        break missingId;
      }

      id = R.id.button_ask_ledger;
      Button buttonAskLedger = ViewBindings.findChildViewById(rootView, id);
      if (buttonAskLedger == null) {
        break missingId;
      }

      id = R.id.button_audiobookshelf;
      Button buttonAudiobookshelf = ViewBindings.findChildViewById(rootView, id);
      if (buttonAudiobookshelf == null) {
        break missingId;
      }

      id = R.id.button_backup;
      Button buttonBackup = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackup == null) {
        break missingId;
      }

      id = R.id.button_backup_full;
      Button buttonBackupFull = ViewBindings.findChildViewById(rootView, id);
      if (buttonBackupFull == null) {
        break missingId;
      }

      id = R.id.button_bigme_fast;
      Button buttonBigmeFast = ViewBindings.findChildViewById(rootView, id);
      if (buttonBigmeFast == null) {
        break missingId;
      }

      id = R.id.button_book_catalog;
      Button buttonBookCatalog = ViewBindings.findChildViewById(rootView, id);
      if (buttonBookCatalog == null) {
        break missingId;
      }

      id = R.id.button_credits;
      Button buttonCredits = ViewBindings.findChildViewById(rootView, id);
      if (buttonCredits == null) {
        break missingId;
      }

      id = R.id.button_diagnostics;
      Button buttonDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (buttonDiagnostics == null) {
        break missingId;
      }

      id = R.id.button_export_names;
      Button buttonExportNames = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportNames == null) {
        break missingId;
      }

      id = R.id.button_export_settings;
      Button buttonExportSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonExportSettings == null) {
        break missingId;
      }

      id = R.id.button_import_names;
      Button buttonImportNames = ViewBindings.findChildViewById(rootView, id);
      if (buttonImportNames == null) {
        break missingId;
      }

      id = R.id.button_import_settings;
      Button buttonImportSettings = ViewBindings.findChildViewById(rootView, id);
      if (buttonImportSettings == null) {
        break missingId;
      }

      id = R.id.button_mail_accounts;
      Button buttonMailAccounts = ViewBindings.findChildViewById(rootView, id);
      if (buttonMailAccounts == null) {
        break missingId;
      }

      id = R.id.button_manage_sites;
      Button buttonManageSites = ViewBindings.findChildViewById(rootView, id);
      if (buttonManageSites == null) {
        break missingId;
      }

      id = R.id.button_notification_categories;
      Button buttonNotificationCategories = ViewBindings.findChildViewById(rootView, id);
      if (buttonNotificationCategories == null) {
        break missingId;
      }

      id = R.id.button_pattern_sync;
      Button buttonPatternSync = ViewBindings.findChildViewById(rootView, id);
      if (buttonPatternSync == null) {
        break missingId;
      }

      // Example of failure: if the layout lacked button_restore, the 29 lookups before it succeed,
      // from ask_section_label through button_pattern_sync, id becomes R.id.button_restore, the
      // search returns null, and control jumps past the block. The message then ends with that
      // id's resource name, of the form package:id/button_restore, and no lookup after this one
      // runs.
      id = R.id.button_restore;
      Button buttonRestore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestore == null) {
        break missingId;
      }

      id = R.id.button_shortcut;
      Button buttonShortcut = ViewBindings.findChildViewById(rootView, id);
      if (buttonShortcut == null) {
        break missingId;
      }

      id = R.id.button_storage;
      Button buttonStorage = ViewBindings.findChildViewById(rootView, id);
      if (buttonStorage == null) {
        break missingId;
      }

      id = R.id.button_text_size;
      Button buttonTextSize = ViewBindings.findChildViewById(rootView, id);
      if (buttonTextSize == null) {
        break missingId;
      }

      id = R.id.button_update_apk;
      Button buttonUpdateApk = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateApk == null) {
        break missingId;
      }

      id = R.id.calendar_first_day_of_the_week_value;
      TextView calendarFirstDayOfTheWeekValue = ViewBindings.findChildViewById(rootView, id);
      if (calendarFirstDayOfTheWeekValue == null) {
        break missingId;
      }

      id = R.id.calendar_section_label;
      TextView calendarSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (calendarSectionLabel == null) {
        break missingId;
      }

      id = R.id.calendar_week_number_of_first_day_value;
      TextView calendarWeekNumberOfFirstDayValue = ViewBindings.findChildViewById(rootView, id);
      if (calendarWeekNumberOfFirstDayValue == null) {
        break missingId;
      }

      id = R.id.calendar_week_number_of_last_day_value;
      TextView calendarWeekNumberOfLastDayValue = ViewBindings.findChildViewById(rootView, id);
      if (calendarWeekNumberOfLastDayValue == null) {
        break missingId;
      }

      id = R.id.community_section_label;
      TextView communitySectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (communitySectionLabel == null) {
        break missingId;
      }

      id = R.id.data_section_label;
      TextView dataSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (dataSectionLabel == null) {
        break missingId;
      }

      id = R.id.device_section_label;
      TextView deviceSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (deviceSectionLabel == null) {
        break missingId;
      }

      id = R.id.divider_ask;
      View dividerAsk = ViewBindings.findChildViewById(rootView, id);
      if (dividerAsk == null) {
        break missingId;
      }

      id = R.id.divider_auto_sync;
      View dividerAutoSync = ViewBindings.findChildViewById(rootView, id);
      if (dividerAutoSync == null) {
        break missingId;
      }

      id = R.id.divider_books;
      View dividerBooks = ViewBindings.findChildViewById(rootView, id);
      if (dividerBooks == null) {
        break missingId;
      }

      id = R.id.divider_data;
      View dividerData = ViewBindings.findChildViewById(rootView, id);
      if (dividerData == null) {
        break missingId;
      }

      id = R.id.divider_gcal;
      View dividerGcal = ViewBindings.findChildViewById(rootView, id);
      if (dividerGcal == null) {
        break missingId;
      }

      id = R.id.divider_locale;
      View dividerLocale = ViewBindings.findChildViewById(rootView, id);
      if (dividerLocale == null) {
        break missingId;
      }

      id = R.id.divider_look;
      View dividerLook = ViewBindings.findChildViewById(rootView, id);
      if (dividerLook == null) {
        break missingId;
      }

      id = R.id.divider_mail;
      View dividerMail = ViewBindings.findChildViewById(rootView, id);
      if (dividerMail == null) {
        break missingId;
      }

      id = R.id.divider_rotation;
      View dividerRotation = ViewBindings.findChildViewById(rootView, id);
      if (dividerRotation == null) {
        break missingId;
      }

      id = R.id.divider_sites;
      View dividerSites = ViewBindings.findChildViewById(rootView, id);
      if (dividerSites == null) {
        break missingId;
      }

      id = R.id.divider_ultrabridge;
      View dividerUltrabridge = ViewBindings.findChildViewById(rootView, id);
      if (dividerUltrabridge == null) {
        break missingId;
      }

      id = R.id.gcal_connect_button;
      Button gcalConnectButton = ViewBindings.findChildViewById(rootView, id);
      if (gcalConnectButton == null) {
        break missingId;
      }

      id = R.id.gcal_enable_switch;
      SwitchCompat gcalEnableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (gcalEnableSwitch == null) {
        break missingId;
      }

      id = R.id.gcal_fields_group;
      LinearLayout gcalFieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (gcalFieldsGroup == null) {
        break missingId;
      }

      id = R.id.gcal_fold;
      View gcalFold = ViewBindings.findChildViewById(rootView, id);
      if (gcalFold == null) {
        break missingId;
      }

      id = R.id.gcal_id_input;
      TextInputEditText gcalIdInput = ViewBindings.findChildViewById(rootView, id);
      if (gcalIdInput == null) {
        break missingId;
      }

      id = R.id.gcal_id_layout;
      TextInputLayout gcalIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (gcalIdLayout == null) {
        break missingId;
      }

      id = R.id.gcal_section_label;
      TextView gcalSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (gcalSectionLabel == null) {
        break missingId;
      }

      id = R.id.locales_spinner;
      AutoCompleteTextView localesSpinner = ViewBindings.findChildViewById(rootView, id);
      if (localesSpinner == null) {
        break missingId;
      }

      id = R.id.locales_spinner_layout;
      TextInputLayout localesSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (localesSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.locales_spinner_text;
      TextView localesSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (localesSpinnerText == null) {
        break missingId;
      }

      id = R.id.look_section_label;
      TextView lookSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (lookSectionLabel == null) {
        break missingId;
      }

      id = R.id.mail_as_sent_switch;
      SwitchCompat mailAsSentSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mailAsSentSwitch == null) {
        break missingId;
      }

      id = R.id.mail_pictures_switch;
      SwitchCompat mailPicturesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mailPicturesSwitch == null) {
        break missingId;
      }

      id = R.id.mail_section_label;
      TextView mailSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (mailSectionLabel == null) {
        break missingId;
      }

      id = R.id.main_progress;
      ProgressBar mainProgress = ViewBindings.findChildViewById(rootView, id);
      if (mainProgress == null) {
        break missingId;
      }

      id = R.id.names_hint;
      TextView namesHint = ViewBindings.findChildViewById(rootView, id);
      if (namesHint == null) {
        break missingId;
      }

      id = R.id.note_template_spinner;
      AutoCompleteTextView noteTemplateSpinner = ViewBindings.findChildViewById(rootView, id);
      if (noteTemplateSpinner == null) {
        break missingId;
      }

      id = R.id.note_template_spinner_layout;
      TextInputLayout noteTemplateSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteTemplateSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.note_template_spinner_text;
      TextView noteTemplateSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (noteTemplateSpinnerText == null) {
        break missingId;
      }

      // The found view must be an AppCompatCheckBox at run time. Whether a CheckBox tag in the
      // layout becomes one depends on the factory on the LayoutInflater in use, since the
      // AppCompat inflater replaces plain widget tags with their AppCompat classes; an inflater
      // without that factory yields a plain CheckBox here and a ClassCastException.
      id = R.id.rotation_landscape_ccw_check;
      AppCompatCheckBox rotationLandscapeCcwCheck = ViewBindings.findChildViewById(rootView, id);
      if (rotationLandscapeCcwCheck == null) {
        break missingId;
      }

      id = R.id.rotation_landscape_cw_check;
      AppCompatCheckBox rotationLandscapeCwCheck = ViewBindings.findChildViewById(rootView, id);
      if (rotationLandscapeCwCheck == null) {
        break missingId;
      }

      id = R.id.rotation_manual_group;
      LinearLayout rotationManualGroup = ViewBindings.findChildViewById(rootView, id);
      if (rotationManualGroup == null) {
        break missingId;
      }

      id = R.id.rotation_portrait_check;
      AppCompatCheckBox rotationPortraitCheck = ViewBindings.findChildViewById(rootView, id);
      if (rotationPortraitCheck == null) {
        break missingId;
      }

      id = R.id.rotation_reverse_portrait_check;
      AppCompatCheckBox rotationReversePortraitCheck = ViewBindings.findChildViewById(rootView, id);
      if (rotationReversePortraitCheck == null) {
        break missingId;
      }

      id = R.id.rotation_section_hint;
      TextView rotationSectionHint = ViewBindings.findChildViewById(rootView, id);
      if (rotationSectionHint == null) {
        break missingId;
      }

      id = R.id.rotation_section_label;
      TextView rotationSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (rotationSectionLabel == null) {
        break missingId;
      }

      // Other bound views may be nested inside this ScrollView and are still found, because the
      // search covers all descendants of the root's children; nesting does not hide a view from
      // the lookup.
      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.start_hour_spinner;
      AutoCompleteTextView startHourSpinner = ViewBindings.findChildViewById(rootView, id);
      if (startHourSpinner == null) {
        break missingId;
      }

      id = R.id.start_hour_spinner_layout;
      TextInputLayout startHourSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (startHourSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.start_hour_spinner_text;
      TextView startHourSpinnerText = ViewBindings.findChildViewById(rootView, id);
      if (startHourSpinnerText == null) {
        break missingId;
      }

      id = R.id.sync_backend_note;
      TextView syncBackendNote = ViewBindings.findChildViewById(rootView, id);
      if (syncBackendNote == null) {
        break missingId;
      }

      id = R.id.sync_backend_spinner;
      AutoCompleteTextView syncBackendSpinner = ViewBindings.findChildViewById(rootView, id);
      if (syncBackendSpinner == null) {
        break missingId;
      }

      id = R.id.sync_backend_spinner_layout;
      TextInputLayout syncBackendSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (syncBackendSpinnerLayout == null) {
        break missingId;
      }

      id = R.id.sync_backend_text;
      TextView syncBackendText = ViewBindings.findChildViewById(rootView, id);
      if (syncBackendText == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.ultrabridge_enable_switch;
      SwitchCompat ultrabridgeEnableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeEnableSwitch == null) {
        break missingId;
      }

      id = R.id.ultrabridge_fields_group;
      LinearLayout ultrabridgeFieldsGroup = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeFieldsGroup == null) {
        break missingId;
      }

      id = R.id.ultrabridge_fold;
      View ultrabridgeFold = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeFold == null) {
        break missingId;
      }

      id = R.id.ultrabridge_last_result;
      TextView ultrabridgeLastResult = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeLastResult == null) {
        break missingId;
      }

      id = R.id.ultrabridge_pass_input;
      TextInputEditText ultrabridgePassInput = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgePassInput == null) {
        break missingId;
      }

      id = R.id.ultrabridge_pass_layout;
      TextInputLayout ultrabridgePassLayout = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgePassLayout == null) {
        break missingId;
      }

      id = R.id.ultrabridge_section_label;
      TextView ultrabridgeSectionLabel = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeSectionLabel == null) {
        break missingId;
      }

      id = R.id.ultrabridge_url_input;
      TextInputEditText ultrabridgeUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeUrlInput == null) {
        break missingId;
      }

      id = R.id.ultrabridge_url_layout;
      TextInputLayout ultrabridgeUrlLayout = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeUrlLayout == null) {
        break missingId;
      }

      id = R.id.ultrabridge_user_input;
      TextInputEditText ultrabridgeUserInput = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeUserInput == null) {
        break missingId;
      }

      // Last check; reaching the return below means all 99 ids resolved to views that passed their
      // typed assignments.
      id = R.id.ultrabridge_user_layout;
      TextInputLayout ultrabridgeUserLayout = ViewBindings.findChildViewById(rootView, id);
      if (ultrabridgeUserLayout == null) {
        break missingId;
      }

      // The cast of rootView to ConstraintLayout happens only here, after every child lookup, so a
      // root of another class still fails, but with ClassCastException instead of the missing-view
      // error, and only once all ids are present. The arguments follow the constructor's parameter
      // order exactly.
      return new FragmentCalendarSettingsBinding((ConstraintLayout) rootView, askSectionLabel,
          autoCaptureSwitch, autoExtractHint, autoExtractSwitch, autoRotateSwitch,
          autoSyncFieldsGroup, autoSyncFold, autoSyncIntervalSpinner,
          autoSyncIntervalSpinnerLayout, autoSyncIntervalText, autoSyncSectionLabel,
          autoSyncSwitch, booksSectionLabel, buttonAskLedger, buttonAudiobookshelf, buttonBackup,
          buttonBackupFull, buttonBigmeFast, buttonBookCatalog, buttonCredits, buttonDiagnostics,
          buttonExportNames, buttonExportSettings, buttonImportNames, buttonImportSettings,
          buttonMailAccounts, buttonManageSites, buttonNotificationCategories, buttonPatternSync,
          buttonRestore, buttonShortcut, buttonStorage, buttonTextSize, buttonUpdateApk,
          calendarFirstDayOfTheWeekValue, calendarSectionLabel, calendarWeekNumberOfFirstDayValue,
          calendarWeekNumberOfLastDayValue, communitySectionLabel, dataSectionLabel,
          deviceSectionLabel, dividerAsk, dividerAutoSync, dividerBooks, dividerData, dividerGcal,
          dividerLocale, dividerLook, dividerMail, dividerRotation, dividerSites, dividerUltrabridge,
          gcalConnectButton, gcalEnableSwitch, gcalFieldsGroup, gcalFold, gcalIdInput,
          gcalIdLayout, gcalSectionLabel, localesSpinner, localesSpinnerLayout,
          localesSpinnerText, lookSectionLabel, mailAsSentSwitch, mailPicturesSwitch,
          mailSectionLabel, mainProgress, namesHint, noteTemplateSpinner,
          noteTemplateSpinnerLayout, noteTemplateSpinnerText, rotationLandscapeCcwCheck,
          rotationLandscapeCwCheck, rotationManualGroup, rotationPortraitCheck,
          rotationReversePortraitCheck, rotationSectionHint, rotationSectionLabel, scrollView,
          startHourSpinner, startHourSpinnerLayout, startHourSpinnerText, syncBackendNote,
          syncBackendSpinner, syncBackendSpinnerLayout, syncBackendText, titleDivider, titleText,
          ultrabridgeEnableSwitch, ultrabridgeFieldsGroup, ultrabridgeFold, ultrabridgeLastResult,
          ultrabridgePassInput, ultrabridgePassLayout, ultrabridgeSectionLabel, ultrabridgeUrlInput,
          ultrabridgeUrlLayout, ultrabridgeUserInput, ultrabridgeUserLayout);
    }
    // getResourceName turns the int id back into its full resource name, so the message identifies
    // the view by name rather than by number. It throws Resources.NotFoundException instead if the
    // id is unknown to the resources rootView reaches.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and of both inflate methods never
    // receive a partial binding; an absent view surfaces when binding rather than as a later null
    // dereference in code using a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
