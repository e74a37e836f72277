// Stand-in for the obfuscated job-scheduling library (e.c.a.a, a JobRequest-like class): one request and its builder.
package e.c.a.a;

public class p {
    public final String tag;
    final long startMs;
    final long intervalMs;

    p(b_2 builder) {
        tag = builder.tag;
        startMs = builder.startMs;
        intervalMs = builder.g;
    }

    /** Smallest periodic interval in ms. */
    public static long e() {
        return 60000L;
    }

    /** Smallest periodic flex in ms. */
    public static long d() {
        return 60000L;
    }

    /** Schedules the request; returns its positive id. */
    public int i() {
        return k.a().schedule(this);
    }

    public enum d_2 {ANY, CONNECTED}

    public static class b_2 {
        final String tag;
        long startMs;
        /** Periodic interval in ms; 0 for a one-off job. */
        public long g;
        /** Periodic flex in ms, network flag and type: set by the caller, not used by this stand-in. */
        public long h;
        public boolean q;
        public d_2 o = d_2.ANY;

        public b_2(String tag) {
            this.tag = tag;
        }

        /** Execution window of a one-off job: it runs at its start. */
        public b_2 a(long startMs, long endMs) {
            this.startMs = startMs;
            return this;
        }

        public p a() {
            return new p(this);
        }
    }
}
