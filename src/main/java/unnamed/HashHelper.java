package unnamed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of the app's signing certificate, which the signature check compares.
 */
public final class HashHelper {
    /**
     * The SHA-1 of the bytes as lower-case hex; empty when there are no bytes.
     */
    public static String digest(byte[] data) {
        if (data == null) {
            return "";
        }
        try {
            final byte[] hash = MessageDigest.getInstance("SHA-1").digest(data);
            final StringBuilder sb = new StringBuilder(hash.length * 2);
            for (final byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
