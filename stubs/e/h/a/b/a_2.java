// Stand-in for the sliding menu library's open/close listener (e.h.a.b.a_2).
package e.h.a.b;

public interface a_2 {

    /** The menu has opened. */
    void a();

    /** The menu has closed. */
    void b();
}
