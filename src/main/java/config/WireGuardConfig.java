/*
 * Parses WireGuard INI text line by line into one map for [Interface] and one map per [Peer], then
 * checks that the interface has a PrivateKey. A running section reference tells each Key = Value
 * line where it goes, so every key line must follow a section header.
 */
package config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.Charsets;

/**
 * A WireGuard config as read from its INI text: the [Interface] section and each [Peer] section,
 * as Key to Value.
 */
public final class WireGuardConfig {
    /**
     * LinkedHashMap keeps the keys in the order they appear in the text.
     */
    public final Map<String, String> interfaceSection = new LinkedHashMap<>();
    public final List<Map<String, String>> peers = new ArrayList<>();

    private WireGuardConfig() {
    }

    /** Reads the config; a line outside a section or without "=", or an unknown section, throws. */
    public static WireGuardConfig parse(InputStream stream) throws IOException {
        WireGuardConfig config = new WireGuardConfig();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charsets.UTF_8));
        Map<String, String> section = null;
        String line;
        while ((line = reader.readLine()) != null) {
            int comment = line.indexOf('#');
            line = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (line.isEmpty()) {
                continue;
            }
            // Headers match case-insensitively, and a second [Interface] header points back at the
            // same map, so its keys merge with the first.
            if (line.equalsIgnoreCase("[Interface]")) {
                section = config.interfaceSection;
            } else if (line.equalsIgnoreCase("[Peer]")) {
                // Every [Peer] header starts a new map, so the list keeps the peers in their text
                // order.
                section = new LinkedHashMap<>();
                config.peers.add(section);
            } else if (line.startsWith("[")) {
                throw new IOException("Unknown section " + line);
            } else if (section == null) {
                throw new IOException("Line outside a section: " + line);
            } else {
                int equals = line.indexOf('=');
                if (equals < 0) {
                    throw new IOException("Line without \"=\": " + line);
                }
                // Splitting at the first '=' keeps any later '=' in the value, so "PrivateKey =
                // abc=" gives key "PrivateKey" and value "abc=". A repeated key overwrites the
                // earlier value.
                section.put(line.substring(0, equals).trim(), line.substring(equals + 1).trim());
            }
        }
        // The key match here is case-sensitive. Empty input also ends here, because no section was
        // ever read.
        if (config.interfaceSection.get("PrivateKey") == null) {
            throw new IOException("No [Interface] with a PrivateKey");
        }
        return config;
    }
}
