package androidx.core.app;

public final class x_2 {

    /**
     * Throws an IllegalArgumentException whose message is the text followed by the value, e.g.
     * "Must specify owner type for class a.B$C".
     */
    public static void e(Object value, String message) {
        throw new IllegalArgumentException(message + value);
    }

    private x_2() {
    }
}
