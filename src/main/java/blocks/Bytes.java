package blocks;

import java.nio.charset.StandardCharsets;

public final class Bytes {

    /**
     * Hands back the string's bytes as they are.
     */
    public static byte[] decode(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
