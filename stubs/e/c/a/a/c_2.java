// Stand-in for the obfuscated job-scheduling library (e.c.a.a, a Job-like class): the unit of work the library runs.
package e.c.a.a;

import android.content.Context;

public abstract class c_2 {
    volatile Context context;

    public enum b_2 {SUCCESS, FAILURE, RESCHEDULE}

    /** The parameters of one run (the caller reads none of them). */
    public static class a_2 {
    }

    public Context a() {
        return context;
    }

    protected abstract b_2 a(a_2 params);
}
