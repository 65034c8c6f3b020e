package up;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Saves the stack trace of an uncaught exception in the app's files dir, then hands the crash on to
 * the previous handler. On the next start the saved report is offered by e-mail and removed.
 */
final class ErrorReporter implements Thread.UncaughtExceptionHandler {
    private static final String REPORT_FILE = "crash_report.txt";

    private final Application application;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ErrorReporter(Application application) {
        this.application = application;
        // The handler is kept before replacing it so the crash can still be passed along.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        // A failure while saving is caught, so the crash still reaches the previous handler below.
        try {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            String report = Core.getPackageName() + " " + Core.getAppVersionName() + " (SDK "
                    + Core.getAndroidSDKVersion() + ")\n" + trace;
            // MODE_PRIVATE overwrites the file, so only the latest crash is kept.
            FileOutputStream output = application.openFileOutput(REPORT_FILE, Context.MODE_PRIVATE);
            output.write(report.getBytes("utf-8"));
            output.close();
        } catch (Exception e) {
            Core.ex(e);
        }
        if (previousHandler != null) {
            // Without this the usual crash handling would never run.
            previousHandler.uncaughtException(thread, error);
        }
    }

    /**
     * A saved report is offered by e-mail through the chooser, then its file is deleted.
     */
    public void CheckErrorAndSendMail(Activity activity) {
        File file = new File(activity.getFilesDir(), REPORT_FILE);
        if (!file.exists()) {
            return;
        }
        try {
            FileInputStream input = new FileInputStream(file);
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int len; (len = input.read(buffer)) != -1;) {
                report.write(buffer, 0, len);
            }
            input.close();
            // The file is deleted once read, so a report is offered only once even if the mail
            // call fails.
            file.delete();

            // No address is named: the player picks one in the mail app.
            Core.email(null, "Crash report: " + Core.getPackageName(), new String(report.toByteArray(), "utf-8"));
        } catch (Exception e) {
            Core.ex(e);
        }
    }
}
