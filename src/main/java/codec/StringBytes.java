package codec;

import java.nio.charset.StandardCharsets;

public final class StringBytes {

    /**
     * Hands back the string's bytes as they are.
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
