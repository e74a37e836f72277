// Stand-in for the obfuscated job-scheduling library (e.c.a.a, a JobCreator-like interface).
package e.c.a.a;

public interface g_2 {
    /** The job for this tag, or null when this creator does not know it. */
    c_2 a(String tag);
}
