package com.bravirel.ui;

import javax.swing.event.CaretEvent;

/**
 *  <code>EditorPane</code> which passes caret updates to its owning <code>CharacterStyler</code>.
 */
class TrackingEditorPane extends EditorPane {
    private final CharacterStyler tracker;

  /**
   *  Creates a new <code>TrackingEditorPane</code> object.
   *
   * @param  tracker window which generated editor
   */
  TrackingEditorPane(final CharacterStyler tracker) {
    super(tracker);
      this.tracker = tracker;
  }

  /**
   *  Refreshes the owner when the caret moves.
   *
   * @param ce the cause of the action (nothing)
   */
  @Override
  public void caretUpdate(CaretEvent ce) {
    CharacterStyler.refreshFrom(tracker);
  }
}
