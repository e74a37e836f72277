// Stand-in for the HTTP client's Call interface (an obfuscated copy of okhttp3.Call).
package h;

public interface e_2 {
}
