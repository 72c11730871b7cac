/*
 * Wraps one inflated layout, whose root is a LinearLayout, as a set of typed view references.
 * `inflate` builds the view tree from the layout resource and hands it to `bind`. `bind` looks up
 * every required child by resource ID and passes them all to the private constructor, which stores
 * them in final fields. A caller either inflates a fresh tree or binds a tree that is already
 * inflated. Either way, construction either yields an object with every view present or throws a
 * NullPointerException naming the first absent ID, never a partly filled binding.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

/**
 * Implements ViewBinding so code that handles bindings generically can reach the root through
 * getRoot; the class is final and its state is fixed once constructed.
 */
public final class FragmentLedgerChatBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type is narrowed to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is final and assigned once in the constructor, and bind only reaches
   * the constructor after checking every lookup for null, so callers can use these fields without
   * null checks for the binding's lifetime.
   */
  @NonNull
  public final EditText apiKeyEdit;

  @NonNull
  public final Button askButton;

  /**
   * The only ConstraintLayout in the binding; the other containers are LinearLayouts or scroll
   * views.
   */
  @NonNull
  public final ConstraintLayout chatRail;

  @NonNull
  public final TextView countdownPill;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final LinearLayout inputRow;

  @NonNull
  public final ImageButton ledgerButton;

  @NonNull
  public final Button micButton;

  @NonNull
  public final EditText modelEdit;

  @NonNull
  public final LinearLayout passageBanner;

  @NonNull
  public final TextView passageClear;

  @NonNull
  public final TextView passageText;

  @NonNull
  public final Button personaButton;

  @NonNull
  public final LinearLayout presetRow;

  @NonNull
  public final HorizontalScrollView presetScroll;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RadioButton providerClaude;

  /**
   * The group and the two radio buttons are separate fields found by separate lookups, so bind
   * checks each of the three on its own rather than reaching the buttons through the group.
   */
  @NonNull
  public final RadioGroup providerGroup;

  @NonNull
  public final RadioButton providerOpenai;

  @NonNull
  public final EditText questionEdit;

  @NonNull
  public final TextView recordingBar;

  @NonNull
  public final Button saveFeedButton;

  @NonNull
  public final Button saveKeyButton;

  @NonNull
  public final Button saveNoteButton;

  /**
   * The five scope check boxes are independent views; nothing here links their checked states or
   * enforces a choice among them.
   */
  @NonNull
  public final CheckBox scopeArticles;

  @NonNull
  public final CheckBox scopeBooks;

  @NonNull
  public final CheckBox scopeFeed;

  @NonNull
  public final CheckBox scopeMedia;

  @NonNull
  public final CheckBox scopePlanner;

  @NonNull
  public final EditText secretEdit;

  @NonNull
  public final LinearLayout settingsPanel;

  @NonNull
  public final TextView settingsToggle;

  @NonNull
  public final TextView speakerToggle;

  @NonNull
  public final TextView speakingPill;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout transcript;

  @NonNull
  public final ScrollView transcriptScroll;

  /**
   * Private so that bind is the only way to obtain an instance, which guarantees every lookup and
   * null check has run first.
   */
  private FragmentLedgerChatBinding(@NonNull LinearLayout rootView,
      @NonNull EditText apiKeyEdit,
      @NonNull Button askButton,
      @NonNull ConstraintLayout chatRail,
      @NonNull TextView countdownPill,
      @NonNull Button historyButton,
      @NonNull LinearLayout inputRow,
      @NonNull ImageButton ledgerButton,
      @NonNull Button micButton,
      @NonNull EditText modelEdit,
      @NonNull LinearLayout passageBanner,
      @NonNull TextView passageClear,
      @NonNull TextView passageText,
      @NonNull Button personaButton,
      @NonNull LinearLayout presetRow,
      @NonNull HorizontalScrollView presetScroll,
      @NonNull ProgressBar progress,
      @NonNull RadioButton providerClaude,
      @NonNull RadioGroup providerGroup,
      @NonNull RadioButton providerOpenai,
      @NonNull EditText questionEdit,
      @NonNull TextView recordingBar,
      @NonNull Button saveFeedButton,
      @NonNull Button saveKeyButton,
      @NonNull Button saveNoteButton,
      @NonNull CheckBox scopeArticles,
      @NonNull CheckBox scopeBooks,
      @NonNull CheckBox scopeFeed,
      @NonNull CheckBox scopeMedia,
      @NonNull CheckBox scopePlanner,
      @NonNull EditText secretEdit,
      @NonNull LinearLayout settingsPanel,
      @NonNull TextView settingsToggle,
      @NonNull TextView speakerToggle,
      @NonNull TextView speakingPill,
      @NonNull TextView titleText,
      @NonNull LinearLayout transcript,
      @NonNull ScrollView transcriptScroll) {
    // Parameters are positional and many share a type (seven Buttons, four EditTexts, several
    // TextViews), so swapping two same-typed arguments in bind still compiles but wires the wrong
    // views; adding a view means adding a field, a parameter, an assignment, a lookup and an
    // argument in matching positions.
    this.rootView = rootView;
    this.apiKeyEdit = apiKeyEdit;
    this.askButton = askButton;
    this.chatRail = chatRail;
    this.countdownPill = countdownPill;
    this.historyButton = historyButton;
    this.inputRow = inputRow;
    this.ledgerButton = ledgerButton;
    this.micButton = micButton;
    this.modelEdit = modelEdit;
    this.passageBanner = passageBanner;
    this.passageClear = passageClear;
    this.passageText = passageText;
    this.personaButton = personaButton;
    this.presetRow = presetRow;
    this.presetScroll = presetScroll;
    this.progress = progress;
    this.providerClaude = providerClaude;
    this.providerGroup = providerGroup;
    this.providerOpenai = providerOpenai;
    this.questionEdit = questionEdit;
    this.recordingBar = recordingBar;
    this.saveFeedButton = saveFeedButton;
    this.saveKeyButton = saveKeyButton;
    this.saveNoteButton = saveNoteButton;
    this.scopeArticles = scopeArticles;
    this.scopeBooks = scopeBooks;
    this.scopeFeed = scopeFeed;
    this.scopeMedia = scopeMedia;
    this.scopePlanner = scopePlanner;
    this.secretEdit = secretEdit;
    this.settingsPanel = settingsPanel;
    this.settingsToggle = settingsToggle;
    this.speakerToggle = speakerToggle;
    this.speakingPill = speakingPill;
    this.titleText = titleText;
    this.transcript = transcript;
    this.transcriptScroll = transcriptScroll;
  }

  /**
   * Returns the top view of the layout, which the caller must place in the window or hand back to
   * the host that displays it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root's layout attributes are not resolved against a container and the
   * returned tree is detached until the caller adds getRoot somewhere.
   */
  @NonNull
  public static FragmentLedgerChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because the tree is added to it
   * directly; with false the parent only supplies layout parameters and may be null.
   */
  @NonNull
  public static FragmentLedgerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand, because LayoutInflater
    // returns the parent rather than the new root when it attaches, and bind needs the layout's
    // own root to cast and search.
    View root = inflater.inflate(R.layout.fragment_ledger_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookup searches the freshly inflated tree under root, not the rest of the parent's
    // children.
    return bind(root);
  }

  /**
   * Works on any view whose descendants carry the required IDs. The root is cast to LinearLayout
   * only after all lookups succeed, so a root of another type fails with ClassCastException rather
   * than the missing-view error.
   */
  @NonNull
  public static FragmentLedgerChatBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first one missing is reported by its ID.
    int id;
    // A labeled block: each failed lookup breaks out past the return to the error path below, and
    // because id was set just before the lookup, it still holds the ID that was not found. For
    // example, if chat_rail is absent, the first two lookups succeed, id becomes R.id.chat_rail,
    // the break fires, and the message names that resource.
    missingId: {
      id = R.id.api_key_edit;
      // The view type is inferred from the local variable, so a view that has the right ID but a
      // different class throws ClassCastException at this assignment instead of returning null.
      EditText apiKeyEdit = ViewBindings.findChildViewById(rootView, id);
      if (apiKeyEdit == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of ID name, so when several views are missing, only the
      // alphabetically first is reported; fixing it can reveal the next one on the following run.
      id = R.id.ask_button;
      Button askButton = ViewBindings.findChildViewById(rootView, id);
      if (askButton == null) {
        break missingId;
      }

      id = R.id.chat_rail;
      ConstraintLayout chatRail = ViewBindings.findChildViewById(rootView, id);
      if (chatRail == null) {
        break missingId;
      }

      id = R.id.countdown_pill;
      TextView countdownPill = ViewBindings.findChildViewById(rootView, id);
      if (countdownPill == null) {
        break missingId;
      }

      id = R.id.history_button;
      Button historyButton = ViewBindings.findChildViewById(rootView, id);
      if (historyButton == null) {
        break missingId;
      }

      id = R.id.input_row;
      LinearLayout inputRow = ViewBindings.findChildViewById(rootView, id);
      if (inputRow == null) {
        break missingId;
      }

      id = R.id.ledger_button;
      ImageButton ledgerButton = ViewBindings.findChildViewById(rootView, id);
      if (ledgerButton == null) {
        break missingId;
      }

      id = R.id.mic_button;
      Button micButton = ViewBindings.findChildViewById(rootView, id);
      if (micButton == null) {
        break missingId;
      }

      id = R.id.model_edit;
      EditText modelEdit = ViewBindings.findChildViewById(rootView, id);
      if (modelEdit == null) {
        break missingId;
      }

      id = R.id.passage_banner;
      LinearLayout passageBanner = ViewBindings.findChildViewById(rootView, id);
      if (passageBanner == null) {
        break missingId;
      }

      id = R.id.passage_clear;
      TextView passageClear = ViewBindings.findChildViewById(rootView, id);
      if (passageClear == null) {
        break missingId;
      }

      id = R.id.passage_text;
      TextView passageText = ViewBindings.findChildViewById(rootView, id);
      if (passageText == null) {
        break missingId;
      }

      id = R.id.persona_button;
      Button personaButton = ViewBindings.findChildViewById(rootView, id);
      if (personaButton == null) {
        break missingId;
      }

      id = R.id.preset_row;
      LinearLayout presetRow = ViewBindings.findChildViewById(rootView, id);
      if (presetRow == null) {
        break missingId;
      }

      id = R.id.preset_scroll;
      HorizontalScrollView presetScroll = ViewBindings.findChildViewById(rootView, id);
      if (presetScroll == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // provider_claude is checked before provider_group and provider_openai, so a missing group
      // is reported only once this button has been found.
      id = R.id.provider_claude;
      RadioButton providerClaude = ViewBindings.findChildViewById(rootView, id);
      if (providerClaude == null) {
        break missingId;
      }

      id = R.id.provider_group;
      RadioGroup providerGroup = ViewBindings.findChildViewById(rootView, id);
      if (providerGroup == null) {
        break missingId;
      }

      id = R.id.provider_openai;
      RadioButton providerOpenai = ViewBindings.findChildViewById(rootView, id);
      if (providerOpenai == null) {
        break missingId;
      }

      id = R.id.question_edit;
      EditText questionEdit = ViewBindings.findChildViewById(rootView, id);
      if (questionEdit == null) {
        break missingId;
      }

      id = R.id.recording_bar;
      TextView recordingBar = ViewBindings.findChildViewById(rootView, id);
      if (recordingBar == null) {
        break missingId;
      }

      id = R.id.save_feed_button;
      Button saveFeedButton = ViewBindings.findChildViewById(rootView, id);
      if (saveFeedButton == null) {
        break missingId;
      }

      id = R.id.save_key_button;
      Button saveKeyButton = ViewBindings.findChildViewById(rootView, id);
      if (saveKeyButton == null) {
        break missingId;
      }

      id = R.id.save_note_button;
      Button saveNoteButton = ViewBindings.findChildViewById(rootView, id);
      if (saveNoteButton == null) {
        break missingId;
      }

      id = R.id.scope_articles;
      CheckBox scopeArticles = ViewBindings.findChildViewById(rootView, id);
      if (scopeArticles == null) {
        break missingId;
      }

      id = R.id.scope_books;
      CheckBox scopeBooks = ViewBindings.findChildViewById(rootView, id);
      if (scopeBooks == null) {
        break missingId;
      }

      id = R.id.scope_feed;
      CheckBox scopeFeed = ViewBindings.findChildViewById(rootView, id);
      if (scopeFeed == null) {
        break missingId;
      }

      id = R.id.scope_media;
      CheckBox scopeMedia = ViewBindings.findChildViewById(rootView, id);
      if (scopeMedia == null) {
        break missingId;
      }

      id = R.id.scope_planner;
      CheckBox scopePlanner = ViewBindings.findChildViewById(rootView, id);
      if (scopePlanner == null) {
        break missingId;
      }

      // Like the other EditTexts, it is only located here; any input type or masking comes from
      // the layout resource, not from this class.
      id = R.id.secret_edit;
      EditText secretEdit = ViewBindings.findChildViewById(rootView, id);
      if (secretEdit == null) {
        break missingId;
      }

      id = R.id.settings_panel;
      LinearLayout settingsPanel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPanel == null) {
        break missingId;
      }

      id = R.id.settings_toggle;
      TextView settingsToggle = ViewBindings.findChildViewById(rootView, id);
      if (settingsToggle == null) {
        break missingId;
      }

      id = R.id.speaker_toggle;
      TextView speakerToggle = ViewBindings.findChildViewById(rootView, id);
      if (speakerToggle == null) {
        break missingId;
      }

      id = R.id.speaking_pill;
      TextView speakingPill = ViewBindings.findChildViewById(rootView, id);
      if (speakingPill == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The transcript container and the scroll view around it are looked up separately, so each
      // must carry its own ID in the layout even though one presumably holds the other.
      id = R.id.transcript;
      LinearLayout transcript = ViewBindings.findChildViewById(rootView, id);
      if (transcript == null) {
        break missingId;
      }

      id = R.id.transcript_scroll;
      ScrollView transcriptScroll = ViewBindings.findChildViewById(rootView, id);
      if (transcriptScroll == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast here is the single place
      // where the root's type is checked.
      return new FragmentLedgerChatBinding((LinearLayout) rootView, apiKeyEdit, askButton,
          chatRail, countdownPill, historyButton, inputRow, ledgerButton, micButton, modelEdit,
          passageBanner, passageClear, passageText, personaButton, presetRow, presetScroll,
          progress, providerClaude, providerGroup, providerOpenai, questionEdit, recordingBar,
          saveFeedButton, saveKeyButton, saveNoteButton, scopeArticles, scopeBooks, scopeFeed,
          scopeMedia, scopePlanner, secretEdit, settingsPanel, settingsToggle, speakerToggle,
          speakingPill, titleText, transcript, transcriptScroll);
    }
    // Runs only after a break, so id is the missing view's ID; getResourceName turns it into the
    // readable package:type/entry form, so the message names the resource rather than a raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException, so callers that want to recover from a
    // mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
