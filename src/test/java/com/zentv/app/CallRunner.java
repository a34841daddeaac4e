/*
 * A harness run by hand rather than a check. It builds MainActivity, reads the file named by the
 * calls system property, turns each line into a method call and prints what the handler answered.
 * Calls go through RecordingResult.send, so replies posted to the main looper are waited for just
 * as in the tests.
 */
package com.zentv.app;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the part of the screen's toolkit: starts MainActivity, sends it the method calls of the file
 * named by -Dcalls (a line each: channel, method, arguments as a JSON object) and prints each reply.
 * Not part of the test run: mvn -B test -Dtest=CallRunner -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class CallRunner {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Splitting into at most three fields keeps spaces inside the JSON in the third field,
            // as in: com.zentv.app/vpn up {"config": "a b"}.
            String[] parts = line.trim().split("\\s+", 3);
            // Blank lines, lines holding only a channel, and comment lines are skipped.
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            Map<String, Object> arguments = new HashMap<>();
            if (parts.length == 3) {
                // Values keep their org.json types, so a number arrives as Integer, Long or Double
                // and a nested object as JSONObject.
                JSONObject json = new JSONObject(parts[2]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
            }
            String reply = "no such channel";
            // Checked first, because send would fail on a channel with no handler.
            if (activity.channels.containsKey(parts[0])) {
                RecordingResult result = RecordingResult.send(activity, parts[0], parts[1], arguments);
                // A call still unanswered after await's wait is reported as such instead of being
                // printed as null.
                reply = result.replied ? result.toString() : "no reply within 2 s";
            }
            System.out.println(parts[0] + " " + parts[1] + " -> " + reply);
        }
    }
}
