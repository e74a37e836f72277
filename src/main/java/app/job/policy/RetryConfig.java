/*
 * Holds job scheduling settings as boxed values, where null means unset. ConfigDefaulter fills in
 * unset values from DefaultRetryPolicy. A deadlineMs above zero marks a job as periodic in both
 * schedulers.
 */
package app.job.policy;

public class RetryConfig {
    public Long backoffSeconds;

    public Long startDelayMs;
    public Long deadlineMs;
    public Long flexMs;

    public Integer maxAttempts;

    public Boolean requiresCharging;
    public Boolean requiresDeviceIdle;
    public Boolean requiresNetwork;


    /**
     * Builds a RetryConfig: callers set the values they need on config, then call applyDefaults,
     * which leaves those values as they are.
     */
    public static class ConfigDefaulter {
        public RetryConfig config;

        public ConfigDefaulter() {
            config = new RetryConfig();
        }

        // Fills every value that is still unset from the given policy.
        public void applyDefaults(JobPolicy retryPolicy) {
            // Only a DefaultRetryPolicy is accepted; any other JobPolicy throws
            // ClassCastException here.
            DefaultRetryPolicy defaultPolicy = (DefaultRetryPolicy) retryPolicy;

            // Only null fields are replaced, so a value set explicitly, even zero or false, is
            // kept.
            if (config.backoffSeconds == null)
                config.backoffSeconds = defaultPolicy.backoffSeconds();

            if (config.startDelayMs == null)
                config.startDelayMs = defaultPolicy.startDelayMs();
            if (config.deadlineMs == null)
                config.deadlineMs = defaultPolicy.deadlineMs();
            if (config.flexMs == null)
                config.flexMs = defaultPolicy.flexMs();

            if (config.maxAttempts == null)
                config.maxAttempts = defaultPolicy.maxAttempts();

            if (config.requiresCharging == null)
                config.requiresCharging = defaultPolicy.requiresCharging();
            if (config.requiresDeviceIdle == null)
                config.requiresDeviceIdle = defaultPolicy.requiresDeviceIdle();
            if (config.requiresNetwork == null)
                config.requiresNetwork = defaultPolicy.requiresNetwork();

        }
    }
}
