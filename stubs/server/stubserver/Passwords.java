package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * The password check of log-in. The seed keeps plain passwords; the app sends
 * CryptoUtils.encrypt(password), so the stored one is put through the same digest to compare.
 */
public class Passwords {

    public static boolean matches(String stored, String sent) {
        if (stored == null || sent == null) {
            return false;
        }
        if (stored.startsWith(DIGEST_PREFIX)) {
            return sent.equals(stored.substring(DIGEST_PREFIX.length()));
        }
        return sent.equals(digest(stored));
    }

    /**
     * A password the app set (register, reset, change) arrives only as its digest; it is kept as
     * DIGEST_PREFIX + digest, which matches() compares as sent.
     */
    public static final String DIGEST_PREFIX = "digest:";

    public static String fromDigest(String sent) {
        return DIGEST_PREFIX + sent;
    }

    /**
     * The app's CryptoUtils.encrypt.
     */
    public static String digest(String plain) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
