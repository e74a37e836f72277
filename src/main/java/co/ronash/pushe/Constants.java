package co.ronash.pushe;

/**
 * The push client's hidden strings. There is no decoder: each of the three names returns its argument, so every key
 * built from them is the literal written at the call ("").
 */
public class Constants {
    public static String a(String value) {
        return value;
    }

    public static String decode(String value) {
        return value;
    }

    public static String get(String value) {
        return value;
    }
}
