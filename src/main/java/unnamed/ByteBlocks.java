package unnamed;

import java.nio.charset.StandardCharsets;

final class ByteBlocks {

    /**
     * Holds bytes; a subclass gives its own through getBytes().
     */
    abstract static class Source {
        final byte[] data;

        Source(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] getBytes();
    }

    static final class Codec {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
