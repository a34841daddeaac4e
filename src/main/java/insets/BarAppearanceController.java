/*
 * Subclasses must handle the status bar; the navigation bar has a no-op default they may override.
 */
package insets;

/**
 * Switches the system bars between light and dark icons.
 */
public abstract class BarAppearanceController {
    public abstract void setLightStatusBar(boolean enable);

    /** Controllers without navigation bar handling leave the navigation bar as it is. */
    public void setLightNavigationBar(boolean enable) {
    }
}
