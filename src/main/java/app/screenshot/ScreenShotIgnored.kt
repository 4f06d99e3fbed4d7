package app.screenshot

/**
 * Marks a screen on which a screenshot must not open the screenshot-share page.
 */
interface ScreenShotIgnored
