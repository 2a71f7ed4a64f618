package unnamed;

import java.nio.charset.StandardCharsets;

final class ByteValues {

    /**
     * Holds bytes; a subclass gives its own through computeBytes().
     */
    abstract static class BytesWrapper {
        final byte[] data;

        BytesWrapper(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] computeBytes();
    }

    static final class Bytes {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] fromString(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
