package app.utils.common;

/**
 * Makes a name usable as a file name.
 */
public class NameSanitizer {

    /**
     * Replaces the characters a file system refuses (\ / : * ? " < > | and control characters)
     * with '_', e.g. "a/b:c" gives "a_b_c".
     */
    public static String sanitize(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }
}
