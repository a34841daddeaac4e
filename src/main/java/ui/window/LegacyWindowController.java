/*
 * Toggles the light status bar through window flags and decor view visibility bits; subclasses can
 * override the navigation bar side.
 */
package ui.window;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import insets.BarAppearanceController;

public class LegacyWindowController extends BarAppearanceController {
   public final Window window;

   public LegacyWindowController(Window window) {
      this.window = window;
   }

   @Override
   public final void setLightStatusBar(boolean enable) {
      if (enable) {
         // The light bit has a visible effect only over a drawn background, so translucency is
         // cleared and system bar backgrounds are enabled first.
         window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
         window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      } else {
         // Disabling clears only the light bit and leaves the window flags as they are.
         View decorView = window.getDecorView();
         decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }
   }

}
