package unnamed;

import java.nio.charset.StandardCharsets;

final class ByteSupport {

    /**
     * Holds bytes; a subclass gives its own through fetchBytes().
     */
    abstract static class BytesSource {
        final byte[] data;

        BytesSource(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] fetchBytes();
    }

    static final class Decoder {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] decode(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
