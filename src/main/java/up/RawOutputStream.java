package up;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * In-memory record writer for the callbacks' payloads. Strings and byte arrays are written as an
 * int length followed by the bytes, null as length 0, like AlertOutputStream in PluginReceiver.
 */
final class RawOutputStream extends DataOutputStream {

    public RawOutputStream() {
        // This buffer is the wrapped stream that toByteArray reads back through out.
        super(new ByteArrayOutputStream());
    }

    public final void writeString(String value) throws IOException {
        writeByteArray(value == null ? null : value.getBytes("utf-8"));
    }

    public final void writeByteArray(byte[] value) throws IOException {
        // Null and an empty value both come out as length 0, so a reader cannot tell them apart.
        // "hi" is written as 00 00 00 02 68 69.
        if (value == null) {
            writeInt(0);
        } else {
            writeInt(value.length);
            write(value);
        }
    }

    public final byte[] toByteArray() {
        // DataOutputStream keeps no buffer of its own, so no flush is needed first.
        return ((ByteArrayOutputStream) out).toByteArray();
    }
}
