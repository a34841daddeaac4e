/*
 * Clears the light navigation bar appearance: value 0 under that single-bit mask leaves the other
 * appearance bits unchanged.
 */
package ui.window;

import android.view.WindowInsetsController;

public abstract class InsetsControllerHelper {
   public static void clearLightNavigationBars(WindowInsetsController controller) {
      controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
   }
}
