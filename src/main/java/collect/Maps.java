package collect;

import java.util.LinkedHashMap;
import java.util.Map;

import values.NamedValue;

public final class Maps {
    private Maps() {
    }

    /** A map of the pairs, in the order given. */
    public static Map<String, Object> mapOf(NamedValue... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (NamedValue pair : pairs) {
            map.put(pair.name, pair.value);
        }
        return map;
    }
}
