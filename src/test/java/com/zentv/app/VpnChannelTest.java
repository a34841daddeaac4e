/*
 * Robolectric tests for the "com.zentv.app/vpn" channel and for WireGuardConfig.parse. They cover
 * prepare with and without a consent screen, switching the tunnel up and down with isUp checked in
 * between, and configs the channel or the parser must refuse.
 */
package com.zentv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import config.WireGuardConfig;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class VpnChannelTest {
    /**
     * Includes a whole-line comment, a blank line and a trailing comment, so parsing them is
     * tested too.
     */
    static final String CONFIG = "# home\n[Interface]\nPrivateKey = yAup8SN+mJEFao15oed8vzBId+xv2aVTQvLJtJ7mBbs=\n"
            + "Address = 10.0.0.2/32\n\n[Peer]\nPublicKey = xTIBA5rboUvnH4htodjb6e697QjLERt1NAB4mZqp8Dg=\n"
            + "AllowedIPs = 0.0.0.0/0 # all traffic\n";

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private RecordingResult call(String method, Object... pairs) throws Exception {
        return RecordingResult.call(activity, "com.zentv.app/vpn", method, pairs);
    }

    @Test
    public void prepareRepliesTrueWhenConsentIsHeld() throws Exception {
        // A null prepare result means consent is already held, so the reply comes at once.
        ShadowVpnService.setPrepareResult(null);
        assertEquals(true, call("prepare").value);
    }

    @Test
    public void prepareRepliesWithTheConsentScreensResult() throws Exception {
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.SETUP_VPN"));
        ShadowActivity shadow = shadowOf(activity);
        int[] resultCodes = {Activity.RESULT_OK, Activity.RESULT_CANCELED};
        for (int resultCode : resultCodes) {
            RecordingResult result = call("prepare");
            // When a consent screen must be shown, prepare starts it and does not reply yet.
            assertFalse(result.replied);
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // The consent screen is started with request code 23126, the code onActivityResult
            // answers.
            assertEquals(23126, started.requestCode);
            // Delivering the result reaches MainActivity.onActivityResult, which replies true for
            // RESULT_OK and false for RESULT_CANCELED. The second round shows the same activity
            // can prepare again after the first pending reply was cleared.
            shadow.receiveResult(started.intent, resultCode, null);
            assertEquals(resultCode == Activity.RESULT_OK, result.value);
        }
    }

    @Test
    public void upThenDownSwitchTheTunnel() throws Exception {
        assertEquals(false, call("isUp").value);
        // A successful up replies true, and isUp then reports the tunnel as up.
        RecordingResult up = call("up", "config", CONFIG);
        assertEquals(true, up.value);
        assertEquals(true, call("isUp").value);
        RecordingResult down = call("down");
        assertTrue(down.replied);
        // down replies a success with null; checking replied tells it apart from no reply.
        assertEquals(null, down.value);
        assertEquals(false, call("isUp").value);
    }

    @Test
    public void upRepliesAnErrorForABadOrBlankConfig() throws Exception {
        // With no section header, the parser's "Line outside a section" message reaches the
        // reply's error message.
        RecordingResult bad = call("up", "config", "PrivateKey = abc");
        assertNotNull(bad.errorCode);
        assertTrue(bad.errorMessage, bad.errorMessage.contains("outside a section"));
        // A config holding only whitespace is refused with invalid_config.
        assertEquals("invalid_config", call("up", "config", "\n ").errorCode);
        // Neither refusal leaves a tunnel up.
        assertEquals(false, call("isUp").value);
    }

    @Test
    public void parseRejectsMalformedConfigs() throws Exception {
        WireGuardConfig config = WireGuardConfig.parse(stream(CONFIG));
        assertEquals("10.0.0.2/32", config.interfaceSection.get("Address"));
        // The trailing comment is gone from the parsed value.
        assertEquals("0.0.0.0/0", config.peers.get(0).get("AllowedIPs"));
        // Refused, in order: a key before any section, a line without "=", an unknown [Tunnel]
        // section, and a PrivateKey only under [Peer], which leaves the interface without one.
        String[] rejected = {
            "Address = 10.0.0.2/32\n[Interface]\nPrivateKey = k",
            "[Interface]\nPrivateKey k",
            "[Interface]\nPrivateKey = k\n[Tunnel]\n",
            "[Interface]\nAddress = 10.0.0.2/32\n[Peer]\nPrivateKey = k",
        };
        for (String text : rejected) {
            try {
                WireGuardConfig.parse(stream(text));
                fail(text);
            } catch (IOException expected) {
                // Every refusal must carry a message.
                assertNotNull(expected.getMessage());
            }
        }
    }

    private static ByteArrayInputStream stream(String text) {
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }
}
