/*
 * Declares the inject method a component implements to fill a TextNotesFragment's fields.
 */
package com.talmetec.plugin.textnotes.ui;

public interface TextNotesFragment_GeneratedInjector {
  void injectTextNotesFragment(TextNotesFragment textNotesFragment);
}
