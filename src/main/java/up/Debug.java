/*
 * Wraps android.util.Log so each message is prefixed with the tag and with the source file and
 * line of the code that logged it.
 */
package up;

import android.util.Log;

final class Debug {

    private Debug() {}

    // Prefix with the file and line of the code that called the log method
    private static final String callerInfo() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        // Index 4 must be the frame that called d, e, i, v or w, so callerInfo may only be called
        // directly from those methods; an extra wrapper layer would report the wrong line.
        StackTraceElement element = trace[4];
        String fn = element.getFileName();
        String scope = fn == null ? "" : "[" + fn + ":"
                + String.valueOf(element.getLineNumber()) + "] ";
        return Config.log_tag + " - " + scope;
    }

    public static final void d(String msg) {
        Log.d(Config.log_tag, callerInfo() + msg);
    }

    public static final void e(String msg) {
        Log.e(Config.log_tag, callerInfo() + msg);
    }

    public static final void i(String msg) {
        Log.i(Config.log_tag, callerInfo() + msg);
    }

    public static final void v(String msg) {
        Log.v(Config.log_tag, callerInfo() + msg);
    }

    public static final void w(String msg) {
        Log.w(Config.log_tag, callerInfo() + msg);
    }
}
