// Stand-in for the obfuscated job-scheduling library (e.c.a.a.b, preconditions).
package e.c.a.a.b;

public class f_2 {
    public static void a(long value, long min, long max, String name) {
        if (value < min || value > max)
            throw new IllegalArgumentException(name + " is out of range of [" + min + ", " + max + "] (value=" + value + ")");
    }
}
