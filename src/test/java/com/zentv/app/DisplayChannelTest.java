/*
 * Robolectric tests for the "com.zentv.app/display" channel. A fixed set of display modes is
 * installed before each test, then matchFrameRate and resetFrameRate are called. Each test checks
 * both the reply map and the window's preferredDisplayModeId.
 */
package com.zentv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.Display;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplayManager;

@RunWith(RobolectricTestRunner.class)
public class DisplayChannelTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private int currentModeId;

    @Before
    public void setModes() {
        Display display = activity.getDisplay();
        Display.Mode current = display.getMode();
        currentModeId = current.getModeId();
        int width = current.getPhysicalWidth();
        int height = current.getPhysicalHeight();
        // The current mode becomes 60 Hz. Modes 101, 102 and 103 run at 24, 50 and 120 Hz at the
        // same size, and mode 104 runs at 24 Hz with twice the width and height.
        ShadowDisplayManager.setSupportedModes(display.getDisplayId(),
                new Display.Mode(currentModeId, width, height, 60f),
                new Display.Mode(101, width, height, 24f),
                new Display.Mode(102, width, height, 50f),
                new Display.Mode(103, width, height, 120f),
                new Display.Mode(104, width * 2, height * 2, 24f));
    }

    private RecordingResult call(String method, Object... pairs) throws Exception {
        return RecordingResult.call(activity, "com.zentv.app/display", method, pairs);
    }

    private static Map<String, Object> reply(boolean applied, double refreshRate) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("applied", applied);
        map.put("refreshRate", refreshRate);
        // The 24 Hz of mode 104 does not appear a second time in the available list.
        map.put("available", Arrays.asList(60.0, 24.0, 50.0, 120.0));
        return map;
    }

    private int preferredModeId() {
        return activity.getWindow().getAttributes().preferredDisplayModeId;
    }

    @Test
    public void matchFrameRatePicksTheHighestMultipleAtTheCurrentResolution() throws Exception {
        // 29.97 fps is answered with the 120 Hz mode 103, four times the frame rate.
        assertEquals(reply(true, 120.0), call("matchFrameRate", "fps", 29.97).value);
        assertEquals(103, preferredModeId());
        // 23.976 fps gets the 24 Hz mode 101, not mode 104, whose resolution differs from the
        // current one.
        assertEquals(reply(true, 24.0), call("matchFrameRate", "fps", 23.976).value);
        assertEquals(101, preferredModeId());
    }

    @Test
    public void matchFrameRateKeepsTheCurrentModeWhenItIsBestOrNothingMatches() throws Exception {
        // 20 fps keeps the current 60 Hz mode with applied false, and 7 fps, which divides none of
        // the rates, gets the same reply.
        assertEquals(reply(false, 60.0), call("matchFrameRate", "fps", 20.0).value);
        assertEquals(reply(false, 60.0), call("matchFrameRate", "fps", 7.0).value);
        // 0 means no preferred mode was ever set on the window.
        assertEquals(0, preferredModeId());
        // A zero or missing fps gets an error code.
        assertEquals("invalid_fps", call("matchFrameRate", "fps", 0.0).errorCode);
        assertEquals("invalid_fps", call("matchFrameRate").errorCode);
    }

    @Test
    public void resetFrameRateClearsThePreferredMode() throws Exception {
        // 25 fps moves the window to 50 Hz mode 102, so reset has something to clear.
        call("matchFrameRate", "fps", 25.0);
        assertEquals(102, preferredModeId());
        RecordingResult result = call("resetFrameRate");
        // The reply is a success with null; checking replied tells it apart from no reply at all.
        assertNull(result.value);
        assertEquals(true, result.replied);
        assertEquals(0, preferredModeId());
    }
}
