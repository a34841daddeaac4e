/*
 * Robolectric tests that drive the "com.zentv.app/app" channel through RecordingResult. They check
 * the app info, the hardware id, the update file path and APK installation, and that every
 * registered channel answers unknown methods with notImplemented. JUnit builds a new instance per
 * test method, so each test gets a fresh activity, and the updates folder lives under that
 * activity's cache dir.
 */
package com.zentv.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppChannelTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final File updates = new File(activity.getCacheDir(), "updates");

    private RecordingResult call(String method, Object... pairs) throws Exception {
        return RecordingResult.call(activity, "com.zentv.app/app", method, pairs);
    }

    /**
     * Creates the folder first, so a file can be placed in a folder that did not exist yet; an
     * existing file is left as it is.
     */
    private File file(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        file.createNewFile();
        return file;
    }

    @Test
    public void getAppInfoReadsTheManifest() throws Exception {
        Map<String, Object> expected = new LinkedHashMap<>();
        expected.put("versionName", "1.0.0");
        // The build number must arrive as a Long, since an Integer 1 would not be equal here.
        expected.put("buildNumber", 1L);
        assertEquals(expected, call("getAppInfo").value);
    }

    @Test
    public void getHardwareIdReadsAndroidId() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "4f2a9c");
        assertEquals("4f2a9c", call("getHardwareId").value);
    }

    @Test
    public void getUpdateFilePathKeepsOnlyLettersDigitsAndHyphens() throws Exception {
        // "v1.2/x-rc1/../" loses every '.' and '/' and keeps "v12x-rc1", which the handler places
        // between "mediabox-" and ".apk" in the updates folder.
        assertEquals(new File(updates, "mediabox-v12x-rc1.apk").getAbsolutePath(),
                call("getUpdateFilePath", "releaseId", "v1.2/x-rc1/../").value);
        // Asking for the path also creates the updates folder.
        assertTrue(updates.isDirectory());
    }

    @Test
    public void blankArgumentsAreRejected() throws Exception {
        // A release id or path that is missing or only whitespace gets an error code instead of a
        // reply value.
        assertEquals("invalid_release", call("getUpdateFilePath", "releaseId", " \t").errorCode);
        assertEquals("invalid_release", call("getUpdateFilePath").errorCode);
        assertEquals("invalid_path", call("installApk", "path", "  ").errorCode);
        assertEquals("invalid_path", call("installApk").errorCode);
    }

    @Test
    public void installApkWithoutPermissionOpensTheSettingsScreen() throws Exception {
        // Without the install-sources permission, the call replies false and opens this package's
        // settings screen instead of the installer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        File apk = file(updates, "a.apk");
        assertEquals(false, call("installApk", "path", apk.getPath()).value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", intent.getAction());
        assertEquals("package:com.zentv.app", intent.getDataString());
    }

    @Test
    public void installApkStartsTheInstallerThroughTheFileProvider() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The space in the file name checks that the content URI is percent-encoded, as "%20".
        File apk = file(updates, "mediabox v2.apk");
        assertEquals(true, call("installApk", "path", apk.getPath()).value);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI uses the provider authority and the "updates" root name, not the file system
        // path.
        assertEquals("content://com.zentv.app.fileprovider/updates/mediabox%20v2.apk", intent.getDataString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The flags must match exactly: a new task plus read access to the URI.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
    }

    @Test
    public void installApkRefusesFilesOutsideTheUpdatesFolder() throws Exception {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // Refused paths: a file beside the updates folder, one in a subfolder, a path that climbs
        // out with "..", and a file that does not exist. None may start any activity.
        String[] paths = {
            file(activity.getCacheDir(), "other.apk").getPath(),
            file(new File(updates, "sub"), "nested.apk").getPath(),
            updates.getPath() + "/../other.apk",
            new File(updates, "missing.apk").getPath(),
        };
        for (String path : paths) {
            assertEquals(path, false, call("installApk", "path", path).value);
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownMethodsAreNotImplemented() throws Exception {
        // Every registered channel is checked, so a channel added later is covered without
        // changing the test.
        for (String channel : activity.channels.keySet()) {
            assertTrue(channel, RecordingResult.call(activity, channel, "reboot").notImplemented);
        }
    }
}
