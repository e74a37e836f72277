package sdk.push.core.job;

/** Outcome of one run of a Task. */
public enum JobResult {
    SUCCESS,
    FAIL,
    RESCHEDULE
}
