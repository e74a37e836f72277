// Stand-in for the obfuscated job-scheduling library (e.c.a.a, a JobRequest-like class): one request and its builder.
package e.c.a.a;

public class p {
    public final String tag;
    final long startMs;
    final long endMs;
    final long intervalMs;
    final long flexMs;
    final boolean requiresNetwork;
    final d_2 networkType;

    p(b_2 builder) {
        tag = builder.tag;
        startMs = builder.startMs;
        endMs = builder.endMs;
        intervalMs = builder.g;
        flexMs = builder.h;
        requiresNetwork = builder.q;
        networkType = builder.o;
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
        long endMs;
        /** Periodic interval in ms; 0 for a one-off job. */
        public long g;
        /** Periodic flex in ms. */
        public long h;
        public boolean q;
        public d_2 o = d_2.ANY;

        public b_2(String tag) {
            this.tag = tag;
        }

        /** Execution window of a one-off job: it runs at its start. */
        public b_2 a(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
            return this;
        }

        public p a() {
            return new p(this);
        }
    }
}
