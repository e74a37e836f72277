/*
 * Catches uncaught exceptions, samples them by a stored report rate, and turns each kept one into
 * a fatal LogRecord dispatched through PusheLogger's handlers. One instance is created lazily with
 * double-checked locking, and install registers it as the process default handler. The handler
 * that was the default before is kept as defaultHandler. initCrashReporting sets it before
 * install, and uncaughtException forwards to it for skipped exceptions and for exceptions not
 * related to the library.
 */
package logging;

import android.content.Context;
import android.util.Log;

import app.storage.PrefStore;
import app.util2.AppHelpers;

import co.ronash.pushe.Constants;

import java.util.Date;
import java.util.Random;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully published instance.
     */
    public static volatile CrashHandler instance;

    /**
     * Handler that was the default before this one; it receives the exceptions this class does not
     * keep for itself.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public CrashHandler(Context context) {
        this.context = context;
    }

    /**
     * Builds a fatal record whose text names the exception class and whose message carries the
     * exception message, then dispatches it. isHandled is stored on the record so handlers can
     * tell library-related crashes apart.
     */
    public void reportException(Throwable exception, boolean isHandled) {
        Log.d(PusheLogger.TAG, AppHelpers.newBuilder("Exception caught ").append(PusheLogger.getInstance().handlers.keySet().size()).toString());
        Log.wtf(PusheLogger.TAG, "Exception caught ", exception);

        // Makes sure the logger is initialized with a context so its handlers are loaded before
        // the record is dispatched; once the logger is initialized this does nothing.
        PusheLogger.init(context);

        // Pick the first frame outside framework and logging classes, falling back to the top frame
        StackTraceElement culprit = null;
        StackTraceElement[] stackTrace = exception.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            String className = stackTrace[i].getClassName();
            // Frames whose class starts with these prefixes are skipped; e.g. a trace of
            // java.lang.Thread then com.example.Foo picks the com.example.Foo frame.
            if (className.startsWith("android.") || className.startsWith("java.") || className.startsWith("dalvik.") || className.startsWith("com.android.") || className.startsWith("co.ronash.pushe.internal.log.")) {
                continue;
            }

            culprit = stackTrace[i];
            break;
        }
        // When every frame matched a skipped prefix the top frame is used, so culprit stays null
        // only for an empty trace.
        if (culprit == null && stackTrace.length > 0) {
            culprit = stackTrace[0];
        }

        String message = exception.getClass().getSimpleName();
        // The trace-length guard also ensures culprit is non-null here, since culprit is set
        // whenever the trace is non-empty.
        if (exception.getStackTrace().length > 0) {
            message = AppHelpers.newBuilder(message).append(String.format("", culprit.getFileName(), culprit.getLineNumber())).toString();
        }
        String logText;
        // Without an exception message, the fully qualified class name is used instead, followed
        // by culprit details when a frame exists.
        if (exception.getMessage() != null) {
            logText = exception.getMessage();
        } else {
            logText = exception.getClass().getName();
            if (culprit != null) {
                logText = AppHelpers.newBuilder(logText).append(String.format("", culprit.getClassName(), culprit.getMethodName())).toString();
            }
        }
        // text is preset so LogRecord.getFormattedMessage returns it unchanged instead of
        // formatting message.
        LogRecord record = new LogRecord();
        record.text = message;
        record.message = AppHelpers.concatStrings(logText, " -- Pushe ExceptionCatcher -- ");
        record.throwable = exception;
        record.timestamp = new Date().getTime();
        record.handled = isHandled;

        // recordFatal forces FATAL, so every registered handler receives it, provided the logger
        // is enabled.
        PusheLogger.getInstance().recordFatal(record);
    }

    // Override the uncaughtException method to intercept the exception event
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Report rate is a percentage, defaulting to 100 when unset.
        int sentryReportRate = PrefStore.getInstance(context).getInt(Constants.get(""), 100);
        // A rate of 100 always reports. Between 1 and 99 a fresh draw in 0..99 decides, so a rate
        // of 30 reports when the draw is 0 to 29. A rate of 0 or below never reports, and one
        // above 100 always reports.
        boolean check = (sentryReportRate > 0 && sentryReportRate != 100) && new Random(System.currentTimeMillis()).nextInt(100) < sentryReportRate;
        if (!check && sentryReportRate != 100) {
            PusheLogger.logDebug("Report rate is set to " + sentryReportRate + " . This error log will not send to server.");
            // Sampled-out exceptions still reach the previous handler so the usual crash handling
            // runs.
            defaultHandler.uncaughtException(thread, ex);
            return;
        }

        boolean isPusheException = false;
        // The exception counts as library-related if any frame, not only the top one, begins with
        // one of these prefixes.
        for (StackTraceElement stackTraceElement : ex.getStackTrace()) {
            String className = stackTraceElement.getClassName();
            if (className.startsWith("co.ronash.pushe.") || className.startsWith("com.evernote.android.job.")) {
                isPusheException = true;
                break;
            }
        }
        // Library-related exceptions are reported as handled and are not forwarded to the previous
        // handler; all others are reported and then forwarded.
        if (isPusheException) {
            reportException(ex, true);
            PusheLogger.logDebug("exception is related to pushe, sending it with pushe tag");
        } else {
            reportException(ex, false);
            PusheLogger.logDebug("exception is NOT related to pushe.");
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Creates the single instance with the application context; the context given on any later
     * call is ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null)
                    instance = new CrashHandler(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Registers the singleton as default handler unless a CrashHandler already holds that role.
     */
    public static void install(Context context) {
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(getInstance(context));
        }
    }

    /**
     * Stores the handler on the singleton, not necessarily on this object; a CrashHandler argument
     * is ignored so forwarding cannot loop back into this class.
     */
    public void setDelegateHandler(Thread.UncaughtExceptionHandler existingExceptionHandler) {
        if (!(existingExceptionHandler instanceof CrashHandler)) {
            instance.defaultHandler = existingExceptionHandler;
        }
    }
}
