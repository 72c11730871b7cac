/*
 * Declares the single call that fills the fields of an existing NotesTagsFragment.
 */
package com.talmetec.plugin.calendar.ui;

public interface NotesTagsFragment_GeneratedInjector {
  void injectNotesTagsFragment(NotesTagsFragment notesTagsFragment);
}
