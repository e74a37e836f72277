// Stand-in for the obfuscated job-scheduling library (e.c.a.a, a JobConfig-like class): static flags and a log sink.
package e.c.a.a;

import java.util.EnumMap;
import java.util.Map;

public class f_2 {
    static volatile boolean logEnabled = true;

    public static volatile boolean e_3;
    /** Back ends switched on or off. */
    public static final Map<d_2, Boolean> a = new EnumMap<>(d_2.class);
    public static final Sink b = new Sink();

    /** Switches the library's logging on or off. */
    public static void a(boolean enabled) {
        logEnabled = enabled;
    }

    public static class Sink {
        public String c = "JobConfig";

        public void a(int priority, String tag, String message, Throwable t) {
            if (logEnabled)
                android.util.Log.println(priority, tag, t == null ? message : message + "\n" + android.util.Log.getStackTraceString(t));
        }
    }
}
