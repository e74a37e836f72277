/*
 * Carries one log event: level, format message, args, extras, throwable, timestamp and handled
 * flag. Its getters write defaults into null fields. getFormattedMessage builds the display text
 * once and caches it in text, so a record whose text was preset, as CrashHandler does, is returned
 * unchanged.
 */
package logging;

import java.util.MissingFormatArgumentException;

public class LogRecord {
    public Object[] args;
    public LogLevel level;
    public String message;
    public LogExtras extras;
    public Throwable throwable;

    public long timestamp;
    public boolean handled;
    public String text;

    public String getFormattedMessage() {
        if (text == null) {
            String levelName = getLevel().toString().toLowerCase();
            String formatted;
            try {
                // Only a missing argument falls back to the raw message; e.g. "%s-%s" with one arg
                // yields the unformatted text.
                formatted = String.format(getMessage(), getArgs());
            } catch (MissingFormatArgumentException e) {
                formatted = getMessage();
            }
            // The level name goes in as an upper-cased first letter plus the rest, together with
            // the formatted message. The result is cached for later calls.
            text = String.format("", Character.toUpperCase(levelName.charAt(0)), levelName.substring(1),
                    formatted);
        }

        return text;
    }

    public LogLevel getLevel() {
        if (level == null) level = LogLevel.INFO;
        return level;
    }

    public String getMessage() {
        if (message == null) message = "";
        return message;
    }

    public Object[] getArgs() {
        if (args == null) args = new Object[0];
        return args;
    }
}
