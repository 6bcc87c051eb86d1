package dialog;

/**
 * The three buttons of an ActionDialog.
 */
public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
