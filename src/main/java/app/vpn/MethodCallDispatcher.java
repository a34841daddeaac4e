/*
 * Serves platform method calls in three groups picked by kind: 0 handles app version info, the
 * device's ANDROID_ID, installing a downloaded APK and naming update files; 1 controls the VPN
 * tunnel through the VpnState that MainActivity's vpnProvider supplies; any other value matches or
 * resets the display refresh rate. Within a group the method name selects a branch, and unknown
 * names get notImplemented. The install and update-path branches share the updates folder under
 * the cache directory. The up and down branches queue their work on VpnState's single-thread
 * executor, so it runs off the calling thread and in call order.
 */
package app.vpn;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.wireguard.android.backend.GoBackend;
import com.zentv.app.MainActivity;

import common.Logger;
import common.MethodCall;
import common.MethodResult;

import files.ProviderRoots;

import handler.MethodCallHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import tasks.CallbackRunnable;

/**
 * kind is fixed at construction and decides which of the three method sets onMethodCall answers.
 */
public final class MethodCallDispatcher implements MethodCallHandler {
    public final int kind;
    public final MainActivity activity;

    public MethodCallDispatcher(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodResult result) throws PackageManager.NameNotFoundException, IOException {
        final MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0: {
                switch (call.method) {
                    case "getAppInfo": {
                        PackageInfo packageInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
                        // From API 28 (P) the long version code is reported, before that the int
                        // versionCode; a null versionName is reported as 0.0.0.
                        result.success(MapsKt.mapOf(
                                new Pair("versionName", packageInfo.versionName != null ? packageInfo.versionName : "0.0.0"),
                                new Pair("buildNumber", Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? packageInfo.getLongVersionCode() : packageInfo.versionCode)
                        ));
                        return;
                    }
                    case "getHardwareId":
                        result.success(Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID));
                        return;
                    case "installApk": {
                        String apkPath = (String) call.argument("path");
                        if (apkPath == null || StringsKt.isBlank(apkPath)) {
                            result.error("invalid_path", "Missing APK path", null);
                            return;
                        }
                        // From API 26 (O) installing needs this app's unknown-sources permission;
                        // without it the settings screen for this package opens and the call
                        // answers false without installing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (!mainActivity.getPackageManager().canRequestPackageInstalls()) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                intent.setData(Uri.parse("package:" + mainActivity.getPackageName()));
                                mainActivity.startActivity(intent);
                                result.success(false);
                                return;
                            }
                        }
                        boolean started = false;
                        // Canonical forms resolve .. segments and symbolic links, so the parent
                        // check compares real directories: cache/updates/../x.apk has parent
                        // cache, not updates.
                        final File updatesDir = new File(mainActivity.getCacheDir(), "updates").getCanonicalFile();
                        File apkFile = new File(apkPath).getCanonicalFile();
                        // Only files placed directly in the updates cache directory are installed
                        if (apkFile.isFile() && Intrinsics.areEqual(apkFile.getParentFile(), updatesDir)) {
                            // Loads the roots configured for the <package>.fileprovider authority;
                            // the content URI is then built by hand from a root name and the
                            // file's path below that root.
                            ProviderRoots providerRoots = FileProvider.getProviderRoots(
                                    mainActivity,
                                    mainActivity.getPackageName() + ".fileprovider",
                                    0);
                            String canonicalPath;
                            try {
                                canonicalPath = apkFile.getCanonicalPath();
                            } catch (IOException unused) {
                                Logger.warn("Failed to resolve canonical path for ", apkFile);
                                return;
                            }
                            // Pick the longest configured root that contains the file
                            Map.Entry<String, File> entry = null;
                            for (Map.Entry<String, File> candidate : providerRoots.roots.entrySet()) {
                                String rootPath = candidate.getValue().getPath();
                                String normalizedPath = FileProvider.removeTrailingSlash(canonicalPath);
                                String normalizedRoot = FileProvider.removeTrailingSlash(rootPath);
                                // A root matches only when the path equals it or continues with a
                                // slash, so root /a/up does not match /a/update/x.apk; among
                                // matches the longest root path wins, e.g. /data/cache beats
                                // /data.
                                if ((normalizedPath.equals(normalizedRoot) || normalizedPath.startsWith(normalizedRoot.concat("/")))
                                        && (entry == null || rootPath.length() > entry.getValue().getPath().length())) {
                                    entry = candidate;
                                }
                            }
                            if (entry == null) {
                                Logger.warn("Failed to find configured root that contains ", canonicalPath);
                                return;
                            }
                            final String path = entry.getValue().getPath();
                            // The relative part drops the root and its separating slash: for root
                            // /c/updates and file /c/updates/m.apk it is m.apk.
                            final String relativePath = path.endsWith("/") ? canonicalPath.substring(path.length())
                                    : canonicalPath.substring(path.length() + 1);
                            final String encodedPath = Uri.encode(entry.getKey()) + "/" + Uri.encode(relativePath, "/");
                            Uri uri = new Uri.Builder().scheme("content").authority(providerRoots.authority).encodedPath(encodedPath)
                                    .build();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            // NEW_TASK starts the installer in its own task, and the read grant
                            // lets it open the content URI.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            mainActivity.startActivity(intent);
                            started = true;
                        }
                        result.success(started);
                        return;
                    }
                    case "getUpdateFilePath": {
                        String releaseId = (String) call.argument("releaseId");
                        if (releaseId == null || StringsKt.isBlank(releaseId)) {
                            result.error("invalid_release", "Missing release identifier", null);
                            return;
                        }
                        File updatesDir = new File(mainActivity.getCacheDir(), "updates");
                        // The directory is created before its path is handed out; the mkdirs
                        // result is not checked.
                        updatesDir.mkdirs();
                        // Every character other than ASCII letters, digits and hyphen is removed,
                        // so v1.2/b becomes v12b and the file always lands directly in updates,
                        // which is what installApk requires.
                        Pattern pattern = Pattern.compile("[^A-Za-z0-9-]");
                        result.success(new File(updatesDir, "mediabox-" + pattern.matcher(releaseId).replaceAll("") + ".apk").getAbsolutePath());
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            case 1: {
                String method = call.method;
                switch (method) {
                    case "isUp": {
                        boolean running = false;
                        // Reading vpnProvider builds the VpnState on first use, and
                        // backendProvider in turn builds the GoBackend.
                        VpnState vpnState = (VpnState) mainActivity.vpnProvider.getValue();
                        try {
                            // Reports true only when the backend's current tunnel is this very tunnel;
                            // any exception while checking reports false.
                            if (((GoBackend) vpnState.backendProvider.getValue()).currentTunnel == vpnState.tunnel) {
                                running = true;
                            }
                        } catch (Exception ignored) {
                        }
                        result.success(running);
                        return;
                    }
                    case "prepare": {
                        VpnState vpnState = (VpnState) mainActivity.vpnProvider.getValue();
                        Activity vpnActivity = vpnState.activity;
                        // prepare returns null when this app already holds VPN consent, and the
                        // call answers true at once; otherwise the consent screen is launched and
                        // result is stored in pendingResult rather than answered here.
                        Intent consentIntent = VpnService.prepare(vpnActivity);
                        if (consentIntent == null) {
                            result.success(Boolean.TRUE);
                            return;
                        } else {
                            vpnState.pendingResult = result;
                            // 23126 is the request code under which the consent screen's outcome
                            // returns to the activity.
                            vpnActivity.startActivityForResult(consentIntent, 23126);
                            return;
                        }
                    }
                    case "down": {
                        VpnState vpnState = (VpnState) mainActivity.vpnProvider.getValue();
                        // Teardown shares the single-thread executor with up, so an up queued
                        // earlier finishes before the tunnel is brought down.
                        vpnState.executor.execute(new CallbackRunnable(1, vpnState, result));
                        return;
                    }
                    case "up": {
                        String config = (String) call.argument("config");
                        // Blank configs are rejected on the calling thread, so no task is queued
                        // for them.
                        if (config == null || StringsKt.isBlank(config)) {
                            result.error("invalid_config", "Missing WireGuard config", null);
                            return;
                        }
                        VpnState vpnState = (VpnState) mainActivity.vpnProvider.getValue();
                        vpnState.executor.execute(new ConfigApplyTask(config, vpnState, result));
                        return;
                    }
                    default:
                        break;
                }
                result.notImplemented();
                return;
            }
            default: {
                String method = call.method;
                if (method.equals("matchFrameRate")) {
                    Double fps = (Double) call.argument("fps");
                    // A missing or non-positive fps is rejected, which also keeps the division
                    // below from using zero.
                    if (fps == null || fps.doubleValue() <= 0.0d) {
                        result.error("invalid_fps", "Missing frame rate", null);
                        return;
                    }
                    double frameRate = fps.doubleValue();
                    // Activity.getDisplay exists from API 30 (R); older releases, or a null
                    // result, fall back to the window manager's default display.
                    Display display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? mainActivity.getDisplay() : mainActivity.getWindowManager().getDefaultDisplay();
                    if (display == null) {
                        display = mainActivity.getWindowManager().getDefaultDisplay();
                    }
                    Display.Mode mode = display.getMode();
                    Display.Mode[] supportedModes = display.getSupportedModes();
                    // Modes with the current resolution
                    ArrayList<Display.Mode> possibleSelections = new ArrayList<>();
                    for (Display.Mode possibleSelection : supportedModes) {
                        if (possibleSelection.getPhysicalWidth() == mode.getPhysicalWidth() && possibleSelection.getPhysicalHeight() == mode.getPhysicalHeight()) {
                            possibleSelections.add(possibleSelection);
                        }
                    }
                    // Modes whose refresh rate is a 1x to 4x multiple of the requested frame rate
                    ArrayList<Display.Mode> finalSelection = new ArrayList<>();
                    for (Display.Mode candidate : possibleSelections) {
                        // For 23.976 fps a 59.94 Hz mode gives 2.5 and is rejected, 119.88 Hz
                        // gives 5 and is out of range, while 47.952 Hz gives exactly 2 and is
                        // kept.
                        double multiplier = candidate.getRefreshRate() / frameRate;
                        long rounded = Math.round(multiplier);
                        if (1 <= rounded && rounded < 5 && Math.abs(multiplier - rounded) < 0.01d) {
                            finalSelection.add(candidate);
                        }
                    }
                    Iterator<Display.Mode> it = finalSelection.iterator();
                    Display.Mode bestMode = null;
                    // Keeps the fitting mode with the highest refresh rate; on a tie the earlier
                    // mode stays, since only a strictly greater rate replaces it.
                    if (it.hasNext()) {
                        bestMode = it.next();
                        float bestRate = bestMode.getRefreshRate();
                        while (it.hasNext()) {
                            Display.Mode next = it.next();
                            float refreshRate = next.getRefreshRate();
                            if (Float.compare(bestRate, refreshRate) < 0) {
                                bestMode = next;
                                bestRate = refreshRate;
                            }
                        }
                    }
                    // applied is false when nothing fits or the best mode is already current, and
                    // then the window is left untouched.
                    boolean applied = bestMode != null && bestMode.getModeId() != mode.getModeId();
                    if (applied) {
                        Window window = mainActivity.getWindow();
                        WindowManager.LayoutParams attributes = mainActivity.getWindow().getAttributes();
                        attributes.preferredDisplayModeId = bestMode.getModeId();
                        window.setAttributes(attributes);
                    }
                    // available lists the rates of every same-resolution mode, not only the
                    // fitting ones.
                    ArrayList<Double> availableRates = new ArrayList<>(possibleSelections.size());
                    for (Display.Mode sameResolutionMode : possibleSelections) {
                        availableRates.add(Double.valueOf(sameResolutionMode.getRefreshRate()));
                    }
                    result.success(MapsKt.mapOf(
                            new Pair("applied", applied),
                            new Pair("refreshRate", (double) (bestMode != null ? bestMode.getRefreshRate() : mode.getRefreshRate())),
                            new Pair("available", availableRates)));
                    return;
                } else if (method.equals("resetFrameRate")) {
                    // A preferred mode id of 0 means no preference, handing mode choice back to
                    // the system; attributes are rewritten only when a preference is set.
                    if (mainActivity.getWindow().getAttributes().preferredDisplayModeId != 0) {
                        Window window = mainActivity.getWindow();
                        WindowManager.LayoutParams attributes = mainActivity.getWindow().getAttributes();
                        attributes.preferredDisplayModeId = 0;
                        window.setAttributes(attributes);
                    }
                    result.success(null);
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            }
        }
    }
}
