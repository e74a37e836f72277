/*
 * Declares an empty interface with no methods or constants.
 */
package a.b.e.e.a;

public interface a_2 {}
