/*
 * Builds random ids, drawing each character evenly from 62 letters and digits with one
 * SecureRandom shared by all calls; a length of 0 gives an empty string.
 */
package app.push.json;

import java.security.SecureRandom;

public class IdUtils {
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A random id of letters and digits. */
    public static String randomId(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return id.toString();
    }
}
