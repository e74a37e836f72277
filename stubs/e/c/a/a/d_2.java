// Stand-in for the obfuscated job-scheduling library (e.c.a.a, the enum of scheduling back ends).
package e.c.a.a;

public enum d_2 {
    GCM
}
