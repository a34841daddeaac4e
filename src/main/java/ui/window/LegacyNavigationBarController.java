/*
 * Adds flag-based control of the light navigation bar to LegacyWindowController, reusing its
 * status bar handling.
 */
package ui.window;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public final class LegacyNavigationBarController extends LegacyWindowController {
   public LegacyNavigationBarController(Window window) {
      super(window);
   }

   @Override
   public final void setLightNavigationBar(boolean enable) {
      if (enable) {
         // Light icons need a drawn bar background, so translucency is cleared and the window is
         // told to draw system bar backgrounds.
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      } else {
         // Disabling clears only the light bit; the window flags set when enabling are left in
         // place.
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
      }
   }
}
