package unnamed;

import java.nio.charset.StandardCharsets;

final class Blobs {

    /**
     * Holds bytes; a subclass gives its own through bytes() or load(), which otherwise give the
     * held bytes.
     */
    static class Blob {
        final byte[] data;

        Blob(byte[] data) {
            this.data = data;
        }

        protected byte[] bytes() {
            return data;
        }

        protected byte[] load() {
            return data;
        }
    }

    static final class Codec {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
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
