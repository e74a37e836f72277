/*
 * Supplies the fixed defaults for a RetryConfig: a 30-second backoff, no start delay, a zero
 * deadline (so jobs are one-off), 3 attempts, and network required.
 */
package app.job.policy;

import java.lang.annotation.Annotation;

public class DefaultRetryPolicy implements JobPolicy {
    public long backoffSeconds () {
        return 30;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return JobPolicy.class;
    }

    public long startDelayMs() {
        return 0;
    }
    public long deadlineMs() {
        return 0;
    }
    public long flexMs() {
        return 0;
    }

    public int maxAttempts() {
        return 3;
    }

    public boolean requiresCharging() {
        return false;
    }
    public boolean requiresDeviceIdle() {
        return false;
    }
    public boolean requiresNetwork() {
        return true;
    }
}
