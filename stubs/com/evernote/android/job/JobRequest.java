// Stand-in for the android-job library's JobRequest: one request and its Builder.
package com.evernote.android.job;

public class JobRequest {
    public final String tag;
    final long startMs;
    final long intervalMs;

    JobRequest(Builder builder) {
        tag = builder.tag;
        startMs = builder.startMs;
        intervalMs = builder.intervalMs;
    }

    /** Smallest periodic interval in ms. */
    public static long getMinInterval() {
        return 60000L;
    }

    /** Smallest periodic flex in ms. */
    public static long getMinFlex() {
        return 60000L;
    }

    /** Schedules the request; returns its positive id. */
    public int schedule() {
        return JobManager.instance().schedule(this);
    }

    public enum NetworkType {ANY, CONNECTED}

    public static class Builder {
        final String tag;
        long startMs;
        /** Periodic interval in ms; 0 for a one-off job. */
        long intervalMs;
        /** Periodic flex in ms, network flag and type: set by the caller, not used by this stand-in. */
        long flexMs;
        boolean requirementsEnforced;
        public NetworkType networkType = NetworkType.ANY;

        public Builder(String tag) {
            this.tag = tag;
        }

        /** Execution window of a one-off job: it runs at its start. */
        public Builder setExecutionWindow(long startMs, long endMs) {
            this.startMs = startMs;
            return this;
        }

        /** A periodic job: the interval is at least getMinInterval(), the flex from getMinFlex() to the interval. */
        public Builder setPeriodic(long intervalMs, long flexMs) {
            this.intervalMs = checkArgumentInRange(intervalMs, getMinInterval(), Long.MAX_VALUE, "intervalMs");
            this.flexMs = checkArgumentInRange(flexMs, getMinFlex(), this.intervalMs, "flexMs");
            return this;
        }

        public Builder setRequirementsEnforced(boolean enforced) {
            this.requirementsEnforced = enforced;
            return this;
        }

        public Builder setRequiredNetworkType(NetworkType networkType) {
            this.networkType = networkType;
            return this;
        }

        public JobRequest build() {
            return new JobRequest(this);
        }

        private static long checkArgumentInRange(long value, long min, long max, String name) {
            if (value < min || value > max)
                throw new IllegalArgumentException(name + " is out of range of [" + min + ", " + max + "] (value=" + value + ")");
            return value;
        }
    }
}
