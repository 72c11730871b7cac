/*
 * Holds typed references to the views of the fragment_ledger_items layout, so callers can reach
 * them without their own findViewById calls. Control enters through one of the inflate overloads
 * or straight through bind. Inflate builds the view tree and hands its root to bind. Bind looks up
 * each required child and passes the full set to the private constructor. A lookup that comes back
 * null stops binding and throws, so a binding object exists only when every view was found.
 * Nothing is static, so each binding refers only to the one tree it was built from.
 */
package com.talmetec.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talmetec.R;

/**
 * The constructor is private, so instances come only from bind. Every field is final and set once,
 * which means a binding cannot be pointed at a different tree later.
 */
public final class FragmentLedgerItemsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. Bind casts the passed view to LinearLayout, so a
   * layout whose root is another type fails with ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addBar;

  @NonNull
  public final Button addEventButton;

  @NonNull
  public final Button addTaskButton;

  @NonNull
  public final LinearLayout birthdaysContainer;

  @NonNull
  public final Button cancelSelectionButton;

  @NonNull
  public final LinearLayout colDoingCards;

  @NonNull
  public final TextView colDoingHead;

  @NonNull
  public final LinearLayout colDoneCards;

  @NonNull
  public final TextView colDoneHead;

  @NonNull
  public final LinearLayout colTodoCards;

  @NonNull
  public final TextView colTodoHead;

  @NonNull
  public final LinearLayout colWaitingCards;

  @NonNull
  public final TextView colWaitingHead;

  @NonNull
  public final Button deleteSelectedButton;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final Button itemsBoard;

  @NonNull
  public final LinearLayout itemsColumns;

  @NonNull
  public final ImageButton itemsGoto;

  @NonNull
  public final ImageView itemsGrip;

  @NonNull
  public final ImageButton itemsPageDown;

  @NonNull
  public final ImageButton itemsPageUp;

  @NonNull
  public final LinearLayout itemsPill;

  @NonNull
  public final ConstraintLayout itemsRail;

  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final LinearLayout learnerCard;

  @NonNull
  public final ImageButton ledgerButton;

  @NonNull
  public final ImageView navigatorImageView;

  @NonNull
  public final TextView proposedBar;

  @NonNull
  public final Button selectAllButton;

  @NonNull
  public final Button selectButton;

  @NonNull
  public final LinearLayout selectionBar;

  @NonNull
  public final TextView selectionCount;

  /**
   * Stores the views bind already found and does no checks of its own. Several parameters share a
   * type (seven are Buttons), so a swapped argument still compiles but binds the wrong view to a
   * field.
   */
  private FragmentLedgerItemsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addBar,
      @NonNull Button addEventButton, @NonNull Button addTaskButton,
      @NonNull LinearLayout birthdaysContainer, @NonNull Button cancelSelectionButton,
      @NonNull LinearLayout colDoingCards, @NonNull TextView colDoingHead,
      @NonNull LinearLayout colDoneCards, @NonNull TextView colDoneHead,
      @NonNull LinearLayout colTodoCards, @NonNull TextView colTodoHead,
      @NonNull LinearLayout colWaitingCards, @NonNull TextView colWaitingHead,
      @NonNull Button deleteSelectedButton, @NonNull TextView emptyText, @NonNull Button itemsBoard,
      @NonNull LinearLayout itemsColumns, @NonNull ImageButton itemsGoto, @NonNull ImageView itemsGrip,
      @NonNull ImageButton itemsPageDown, @NonNull ImageButton itemsPageUp,
      @NonNull LinearLayout itemsPill, @NonNull ConstraintLayout itemsRail,
      @NonNull RecyclerView itemsRecycler, @NonNull LinearLayout learnerCard,
      @NonNull ImageButton ledgerButton, @NonNull ImageView navigatorImageView,
      @NonNull TextView proposedBar, @NonNull Button selectAllButton, @NonNull Button selectButton,
      @NonNull LinearLayout selectionBar, @NonNull TextView selectionCount) {
    this.rootView = rootView;
    this.addBar = addBar;
    this.addEventButton = addEventButton;
    this.addTaskButton = addTaskButton;
    this.birthdaysContainer = birthdaysContainer;
    this.cancelSelectionButton = cancelSelectionButton;
    this.colDoingCards = colDoingCards;
    this.colDoingHead = colDoingHead;
    this.colDoneCards = colDoneCards;
    this.colDoneHead = colDoneHead;
    this.colTodoCards = colTodoCards;
    this.colTodoHead = colTodoHead;
    this.colWaitingCards = colWaitingCards;
    this.colWaitingHead = colWaitingHead;
    this.deleteSelectedButton = deleteSelectedButton;
    this.emptyText = emptyText;
    this.itemsBoard = itemsBoard;
    this.itemsColumns = itemsColumns;
    this.itemsGoto = itemsGoto;
    this.itemsGrip = itemsGrip;
    this.itemsPageDown = itemsPageDown;
    this.itemsPageUp = itemsPageUp;
    this.itemsPill = itemsPill;
    this.itemsRail = itemsRail;
    this.itemsRecycler = itemsRecycler;
    this.learnerCard = learnerCard;
    this.ledgerButton = ledgerButton;
    this.navigatorImageView = navigatorImageView;
    this.proposedBar = proposedBar;
    this.selectAllButton = selectAllButton;
    this.selectButton = selectButton;
    this.selectionBar = selectionBar;
    this.selectionCount = selectionCount;
  }

  /**
   * Returns the root with its concrete LinearLayout type, which the ViewBinding interface allows
   * as a covariant return. It is the same view object that was passed to bind.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching. Without a parent, LayoutInflater has no ViewGroup to
   * build layout params from, so the root's layout_ attributes take no effect until the view is
   * added somewhere.
   */
  @NonNull
  public static FragmentLedgerItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it receives addView.
   */
  @NonNull
  public static FragmentLedgerItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while returning
    // the layout's own root. With true it would return parent itself, and bind would then search
    // and cast the wrong view.
    View root = inflater.inflate(R.layout.fragment_ledger_items, parent, false);
    if (attachToParent) {
      // Attached by hand after inflation, so the inflated root is added as the last child of
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all 32 required views below rootView in a fixed order and builds the binding only if
   * each one is found. It can be called directly on a view inflated elsewhere, as long as that
   * view came from this layout.
   */
  @NonNull
  public static FragmentLedgerItemsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the resource id of
    // the lookup that failed.
    int id;
    // The labeled block is the single exit for every missing view. Each null check breaks out to
    // the error code below, and only the final return leaves the block normally.
    missingId: {
      // Each step assigns id before its lookup, which is what makes the error name the right view.
      // For example, if add_bar is found but add_event_button is not, id equals
      // R.id.add_event_button when the break runs.
      id = R.id.add_bar;
      // findChildViewById searches rootView's descendants, not rootView itself. The result is cast
      // to the declared type, so a view that has this id but a different class fails with
      // ClassCastException.
      LinearLayout addBar = ViewBindings.findChildViewById(rootView, id);
      if (addBar == null) {
        break missingId;
      }

      id = R.id.add_event_button;
      Button addEventButton = ViewBindings.findChildViewById(rootView, id);
      if (addEventButton == null) {
        break missingId;
      }

      id = R.id.add_task_button;
      Button addTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (addTaskButton == null) {
        break missingId;
      }

      id = R.id.birthdays_container;
      LinearLayout birthdaysContainer = ViewBindings.findChildViewById(rootView, id);
      if (birthdaysContainer == null) {
        break missingId;
      }

      id = R.id.cancel_selection_button;
      Button cancelSelectionButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelSelectionButton == null) {
        break missingId;
      }

      id = R.id.col_doing_cards;
      LinearLayout colDoingCards = ViewBindings.findChildViewById(rootView, id);
      if (colDoingCards == null) {
        break missingId;
      }

      id = R.id.col_doing_head;
      TextView colDoingHead = ViewBindings.findChildViewById(rootView, id);
      if (colDoingHead == null) {
        break missingId;
      }

      id = R.id.col_done_cards;
      LinearLayout colDoneCards = ViewBindings.findChildViewById(rootView, id);
      if (colDoneCards == null) {
        break missingId;
      }

      id = R.id.col_done_head;
      TextView colDoneHead = ViewBindings.findChildViewById(rootView, id);
      if (colDoneHead == null) {
        break missingId;
      }

      id = R.id.col_todo_cards;
      LinearLayout colTodoCards = ViewBindings.findChildViewById(rootView, id);
      if (colTodoCards == null) {
        break missingId;
      }

      id = R.id.col_todo_head;
      TextView colTodoHead = ViewBindings.findChildViewById(rootView, id);
      if (colTodoHead == null) {
        break missingId;
      }

      id = R.id.col_waiting_cards;
      LinearLayout colWaitingCards = ViewBindings.findChildViewById(rootView, id);
      if (colWaitingCards == null) {
        break missingId;
      }

      id = R.id.col_waiting_head;
      TextView colWaitingHead = ViewBindings.findChildViewById(rootView, id);
      if (colWaitingHead == null) {
        break missingId;
      }

      id = R.id.delete_selected_button;
      Button deleteSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectedButton == null) {
        break missingId;
      }

      id = R.id.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.items_board;
      Button itemsBoard = ViewBindings.findChildViewById(rootView, id);
      if (itemsBoard == null) {
        break missingId;
      }

      id = R.id.items_columns;
      LinearLayout itemsColumns = ViewBindings.findChildViewById(rootView, id);
      if (itemsColumns == null) {
        break missingId;
      }

      id = R.id.items_goto;
      ImageButton itemsGoto = ViewBindings.findChildViewById(rootView, id);
      if (itemsGoto == null) {
        break missingId;
      }

      id = R.id.items_grip;
      ImageView itemsGrip = ViewBindings.findChildViewById(rootView, id);
      if (itemsGrip == null) {
        break missingId;
      }

      id = R.id.items_page_down;
      ImageButton itemsPageDown = ViewBindings.findChildViewById(rootView, id);
      if (itemsPageDown == null) {
        break missingId;
      }

      id = R.id.items_page_up;
      ImageButton itemsPageUp = ViewBindings.findChildViewById(rootView, id);
      if (itemsPageUp == null) {
        break missingId;
      }

      id = R.id.items_pill;
      LinearLayout itemsPill = ViewBindings.findChildViewById(rootView, id);
      if (itemsPill == null) {
        break missingId;
      }

      id = R.id.items_rail;
      ConstraintLayout itemsRail = ViewBindings.findChildViewById(rootView, id);
      if (itemsRail == null) {
        break missingId;
      }

      id = R.id.items_recycler;
      RecyclerView itemsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecycler == null) {
        break missingId;
      }

      id = R.id.learner_card;
      LinearLayout learnerCard = ViewBindings.findChildViewById(rootView, id);
      if (learnerCard == null) {
        break missingId;
      }

      id = R.id.ledger_button;
      ImageButton ledgerButton = ViewBindings.findChildViewById(rootView, id);
      if (ledgerButton == null) {
        break missingId;
      }

      // This id is camelCase while the others use underscores, and the R field must match the
      // layout's id exactly. The map binding looks up the same id, but each lookup is limited to
      // its own rootView.
      id = R.id.navigatorImageView;
      ImageView navigatorImageView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorImageView == null) {
        break missingId;
      }

      id = R.id.proposed_bar;
      TextView proposedBar = ViewBindings.findChildViewById(rootView, id);
      if (proposedBar == null) {
        break missingId;
      }

      id = R.id.select_all_button;
      Button selectAllButton = ViewBindings.findChildViewById(rootView, id);
      if (selectAllButton == null) {
        break missingId;
      }

      id = R.id.select_button;
      Button selectButton = ViewBindings.findChildViewById(rootView, id);
      if (selectButton == null) {
        break missingId;
      }

      id = R.id.selection_bar;
      LinearLayout selectionBar = ViewBindings.findChildViewById(rootView, id);
      if (selectionBar == null) {
        break missingId;
      }

      id = R.id.selection_count;
      TextView selectionCount = ViewBindings.findChildViewById(rootView, id);
      if (selectionCount == null) {
        break missingId;
      }

      // Reached only when all 32 lookups succeed. The arguments must follow the constructor's
      // parameter order.
      return new FragmentLedgerItemsBinding((LinearLayout) rootView, addBar, addEventButton,
          addTaskButton, birthdaysContainer, cancelSelectionButton, colDoingCards, colDoingHead,
          colDoneCards, colDoneHead, colTodoCards, colTodoHead, colWaitingCards, colWaitingHead,
          deleteSelectedButton, emptyText, itemsBoard, itemsColumns, itemsGoto, itemsGrip,
          itemsPageDown, itemsPageUp, itemsPill, itemsRail, itemsRecycler, learnerCard,
          ledgerButton, navigatorImageView, proposedBar, selectAllButton, selectButton,
          selectionBar, selectionCount);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partly filled binding. The message names only the first
    // missing view in lookup order, even when later ones are missing too.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
