/*
 * Static helpers that set or clear the light-icon appearance flags of the status bar and the
 * navigation bar on a WindowInsetsController.
 */
package compat;

import android.view.WindowInsetsController;

public final class InsetsControllerCompat {
    private InsetsControllerCompat() {
    }

    public static void setLightStatusBars(WindowInsetsController controller) {
        // setSystemBarsAppearance changes only the bits named in the mask (its second argument).
        // Passing the flag as both value and mask sets that flag and leaves the other appearance
        // bits alone.
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void clearLightStatusBars(WindowInsetsController controller) {
        // A value of 0 with the flag as mask clears just that one bit.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setLightNavigationBars(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }
}
