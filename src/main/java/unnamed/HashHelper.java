/*
 * Turns certificate bytes into a hex SHA-1 through CommonUtils.sha1Hex and maps a null result to
 * an empty string, so comparisons never see null.
 */
package unnamed;

/**
 * Digest of the app's signing certificate, which the signature check compares.
 */
public final class HashHelper {
    /**
     * The SHA-1 of the bytes as CommonUtils.sha1Hex gives it (upper-case hex, as the app's other
     * check of the same certificate compares it); empty when there are no bytes.
     */
    public static String digest(byte[] data) {
        final String hex = CommonUtils.sha1Hex(data);
        return hex == null ? "" : hex;
    }
}
