package text;

public final class Strings {
    private Strings() {
    }

    /** True when the text holds nothing but white space. */
    public static boolean isBlank(String text) {
        return text.trim().isEmpty();
    }
}
