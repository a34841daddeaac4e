/*
 * Switches the light status and navigation bar appearance by writing each change both to the
 * legacy decor view visibility flags and to the WindowInsetsController obtained from the window at
 * construction.
 */
package ui.window;

import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

import compat.InsetsControllerCompat;

import insets.BarAppearanceController;

public final class InsetsWindowController extends BarAppearanceController {
   public final WindowInsetsController insetsController;
   public final Window window;

   public InsetsWindowController(Window window) {
      // The controller is fetched once, when the object is created, and reused for every later
      // change.
      this.insetsController = window.getInsetsController();
      this.window = window;
   }

   @Override
   public final void setLightNavigationBar(boolean enable) {
      if (enable) {
         // The null check guards only the decor view update; the controller call below runs either
         // way.
         if (window != null) {
            View decorView = window.getDecorView();
            // OR sets the light bit without touching other visibility flags; the AND with its
            // complement in the other branch clears only that bit.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
         }

         InsetsControllerCompat.setLightNavigationBars(insetsController);
      } else {
         if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
         }

         InsetsControllerHelper.clearLightNavigationBars(insetsController);
      }
   }

   @Override
   public final void setLightStatusBar(boolean enable) {
      if (enable) {
         if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         }

         InsetsControllerCompat.setLightStatusBars(insetsController);
      } else {
         if (window != null) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         }

         InsetsControllerCompat.clearLightStatusBars(insetsController);
      }
   }
}
