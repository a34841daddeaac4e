package com.zentv.app;

import common.MethodCall;

import handler.MethodCallHandler;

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
            String[] parts = line.trim().split("\\s+", 3);
            if (parts.length < 2 || parts[0].startsWith("#")) {
                continue;
            }
            Map<String, Object> arguments = new HashMap<>();
            if (parts.length == 3) {
                JSONObject json = new JSONObject(parts[2]);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    arguments.put(key, json.get(key));
                }
            }
            MethodCallHandler handler = activity.channels.get(parts[0]);
            RecordingResult result = new RecordingResult();
            if (handler != null) {
                handler.onMethodCall(new MethodCall(parts[1], arguments), result);
            }
            result.await();
            System.out.println(parts[0] + " " + parts[1] + " -> "
                    + (handler == null ? "no such channel" : result.replied ? result : "no reply within 2 s"));
        }
    }
}
