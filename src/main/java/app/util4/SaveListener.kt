package app.util4

/**
 * The listener that saveStream accepts for a save in progress; the callers pass none.
 */
interface SaveListener
