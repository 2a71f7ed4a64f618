package unnamed;

import java.nio.charset.StandardCharsets;

final class ByteCodec {

    /**
     * Holds bytes; a subclass gives its own through extraBytes().
     */
    abstract static class Payload {
        final byte[] data;

        Payload(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] extraBytes();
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
