package up;

/**
 * Standard Base64 with no line breaks, as the script side reads it; android.util.Base64 does the
 * work.
 */
final class Base64 {

    private Base64() {
    }

    public static final String encode(byte[] data) {
        // NO_WRAP keeps the text on one line; DEFAULT would add a line break every 76 characters.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static final byte[] decode(String data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
