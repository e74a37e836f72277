/*
 * Process-wide logger that filters records by level and passes them to LogHandler instances loaded
 * from a raw JSON resource. getInstance alone yields an instance with enabled false, so every log
 * call is dropped until init runs with a non-null context. That first call wires crash reporting,
 * then start enables logging and loads the handlers. log drops records below minLevel, the lowest
 * level any handler asked for. dispatch then delivers a record only to handlers whose own level is
 * at or below the record's.
 */
package logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import common.android.os.helpers.DateFormatter;
import app.storage.PrefStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class PusheLogger {

    public static final String TAG = "Pushe";
    public static PusheLogger instance;
    public boolean initialized = false;
    /**
     * Maps each handler to the lowest level it receives. Being a HashMap, delivery order is
     * unspecified, and re-adding a handler replaces its level.
     */
    public Map<LogHandler, LogLevel> handlers;
    /**
     * Starts at ERROR and only decreases as handlers are added, so log skips records no handler
     * would take.
     */
    public LogLevel minLevel;
    /**
     * False until start; log and dispatch both do nothing while it is false.
     */
    public boolean enabled;

    public PusheLogger() {
        handlers = new HashMap<>();
        minLevel = LogLevel.ERROR;
    }

    public static void logDebug(String text, Object... args) {
        getInstance().debug(text, args);
    }

    public static void logInfo(String text, Object... args) {
        getInstance().info(text, args);
    }

    public static void logWarning(String text, Object... args) {
        getInstance().warning(text, args);
    }

    public static void logError(String text, Object... args) {
        getInstance().error(text, args);
    }

    public static void logDebug(String text, LogExtras extras) {
        getInstance().debug(text, extras);
    }

    public static void logInfo(String text, LogExtras extras) {
        getInstance().info(text, extras);
    }

    public static void logWarning(String text, LogExtras extras) {
        getInstance().warning(text, extras);
    }

    public static void logError(LogRecord record) {
        getInstance().recordError(record);
    }

    public static void logWarning(LogRecord record) {
        getInstance().recordWarning(record);
    }

    public static void logError(String text, LogExtras extras) {
        getInstance().error(text, extras);
    }

    /**
     * Without an earlier init, the instance returned has no handlers and is not enabled.
     */
    public static PusheLogger getInstance() {
        if (instance == null) {
            init(null);
        }
        return instance;
    }

    /**
     * Synchronized so concurrent first calls create a single instance. A null context only creates
     * the instance, and setup runs once, since initialized is set after it.
     */
    public static synchronized void init(Context context) {
        if (instance == null) instance = new PusheLogger();
        if (!instance.initialized && context != null) {
            instance.initCrashReporting(context);
            instance.start(context);
            instance.initialized = true;
        }
    }

    public final void initCrashReporting(Context context) {
        // Captures the current default handler as the delegate before install replaces it, so
        // uncaught exceptions can still reach it.
        CrashHandler.getInstance(context).setDelegateHandler(Thread.getDefaultUncaughtExceptionHandler());
        SharedPreferences preferences = PrefStore.getInstance(context).prefs;
        // The report address is looked up in order: the user preference, then the cached manifest
        // preference, then application meta-data. The meta-data result is written back to the
        // cached preference so later starts skip the package manager.
        String logPath = preferences.getString("user_sentry_report_dsn", null);
        if (logPath == null || logPath.isEmpty()) {
            logPath = PrefStore.getInstance(context).prefs.getString("user_sentry_report_manifest_dsn", null);
            if (logPath == null || logPath.isEmpty()) {
                String sentry_path = null;
                try {
                    ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = appInfo.metaData;
                    sentry_path = bundle.getString("co.ronash.pushe.cr");
                } catch (Exception e) {
                    Log.e(TAG, "Initializing Crash-Reporter failed.", e);
                }
                if (sentry_path == null || sentry_path.isEmpty()) {
                    logPath = DateFormatter.format("");
                } else {
                    logPath = DateFormatter.format(sentry_path);
                }
                PrefStore.getInstance(context).prefs.edit().putString("user_sentry_report_manifest_dsn", logPath).apply();
            }
        }
        SentryClient.init(context, logPath);
        CrashHandler.install(context);
    }

    /**
     * Holds the instance lock while handlers load, so concurrent dispatch calls wait until loading
     * finishes.
     */
    public final synchronized void start(Context context) {
        enabled = true;
        readLogHandlers(context);
    }

    public void warning(String text, LogExtras extras) {
        log(LogLevel.WARNING, extras, text);
    }

    public void warning(String text, Object... args) {
        log(LogLevel.WARNING, null, text, args);
    }

    public void error(String text, LogExtras extras) {
        log(LogLevel.ERROR, extras, text);
    }

    public void error(String text, Object... args) {
        log(LogLevel.ERROR, null, text, args);
    }

    public void info(String text, LogExtras extras) {
        log(LogLevel.INFO, extras, text);
    }

    public void info(String text, Object... args) {
        log(LogLevel.INFO, null, text, args);
    }

    public void debug(String text, LogExtras extras) {
        log(LogLevel.DEBUG, extras, text);
    }


    public void debug(String text, Object... args) {
        log(LogLevel.DEBUG, null, text, args);
    }

    /**
     * These record methods overwrite the record's level and bypass the minLevel check in log, but
     * dispatch still requires enabled.
     */
    public void recordError(LogRecord record) {
        record.level = LogLevel.ERROR;
        dispatch(record);
    }

    public void recordFatal(LogRecord record) {
        record.level = LogLevel.FATAL;
        dispatch(record);
    }

    public void recordWarning(LogRecord record) {
        record.level = LogLevel.WARNING;
        dispatch(record);
    }

    /**
     * A null level means ERROR. Adding a lower level lowers minLevel, e.g. ERROR to INFO; after
     * that, DEBUG calls are still dropped in log.
     */
    public synchronized void addHandler(LogHandler handler, LogLevel level) {
        if (level == null)
            level = LogLevel.ERROR;

        if (level.ordinal() < minLevel.ordinal())
            minLevel = level;

        handlers.put(handler, level);
    }

    public synchronized void addHandlerWithLevelName(LogHandler handler, String levelName) {
        LogLevel level;

        // Matching ignores case and surrounding spaces, so " Warning " maps to WARNING; unknown
        // names fall through to DEBUG.
        switch (levelName.toLowerCase().trim()) {
            case "info":
                level = LogLevel.INFO;
                break;
            case "warning":
                level = LogLevel.WARNING;
                break;
            case "error":
                level = LogLevel.ERROR;
                break;
            case "fatal":
                level = LogLevel.FATAL;
                break;
            case "debug":
            default:
                level = LogLevel.DEBUG;
                break;
        }

        addHandler(handler, level);
    }

    /**
     * Expects a raw resource named log_handlers holding
     * {"logHandlers":[{"logHandlerClass":...,"logLevel":...}]}. Each listed class is instantiated
     * through a public constructor that takes a Context.
     */
    public final void readLogHandlers(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream inputStream;
        try {
            int id = context.getResources().getIdentifier("log_handlers", "raw", context.getPackageName());
            inputStream = context.getResources().openRawResource(id);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line).append('\n');
            }
            reader.close();
            String handlersStr = stringBuilder.toString();
            if (!handlersStr.isEmpty()) {

                JSONObject handlersJson = new JSONObject(handlersStr);
                JSONArray handlersArray = handlersJson.getJSONArray("logHandlers");
                if (handlersArray != null && handlersArray.length() > 0) {
                    for (int i = 0; i < handlersArray.length(); i++) {
                        JSONObject obj = handlersArray.getJSONObject(i);
                        String handlerClassName = obj.getString("logHandlerClass");
                        String logLevel = obj.getString("logLevel");
                        // A JSON or reflection error on one entry aborts the loop, so later
                        // entries are not loaded while earlier handlers stay registered.
                        Class handlerClass = Class.forName(handlerClassName);
                        Constructor constructor = handlerClass.getConstructor(Context.class);
                        Object handlerInstance = constructor.newInstance(context);
                        if (handlerInstance instanceof LogHandler) {
                            addHandlerWithLevelName((LogHandler) handlerInstance, logLevel);
                        } else {
                            Log.e(TAG, handlerClassName + ", used in log_handlers.json as a handler, is not a subClass of LogHandler");
                        }
                    }
                }
            }
        } catch (FileNotFoundException | UnsupportedEncodingException | JSONException | ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException | NoSuchMethodException | InvocationTargetException e) {
            Log.e(TAG, "Exception in readAndInitHandlers() ", e);
        } catch (IOException e) {
            Log.e(TAG, "IOException in readAndInitHandlers() ", e);
        }
    }

    public final void log(LogLevel level, LogExtras extras, String text, Object... args) {
        if (enabled) {
            // A null level passes this check, and dispatch later treats it as INFO through
            // getLevel.
            if (level == null || level.ordinal() >= minLevel.ordinal()) {
                LogRecord record = new LogRecord();
                record.level = level;
                record.message = text;
                record.args = args;
                record.extras = extras;
                record.timestamp = new Date().getTime();

                // Error and warning records carry a fresh TraceException so handlers get the
                // caller's stack trace.
                if (level == LogLevel.ERROR || level == LogLevel.WARNING) {
                    TraceException exception = new TraceException();
                    record.throwable = exception;
                }
                dispatch(record);
            }
        }
    }

    /**
     * Delivers to each handler whose level is at or below the record's. A FATAL record reaches
     * handlers at every level, while an INFO record skips ERROR handlers. Delivery runs under the
     * instance lock, so records are handed out one at a time.
     */
    public final void dispatch(LogRecord record) {
        synchronized (this) {
            if (!enabled) {
                return;
            }

            for (LogHandler handler : handlers.keySet()) {
                LogLevel handlerLevel = handlers.get(handler);
                if (handlerLevel != null && handlerLevel.ordinal() <= record.getLevel().ordinal()) {
                    handler.onLog(record);
                }
            }
        }
    }
}
