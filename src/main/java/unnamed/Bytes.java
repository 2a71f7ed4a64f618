package unnamed;

import java.nio.charset.StandardCharsets;

final class Bytes {

    /**
     * Holds bytes; a subclass gives its own through provideBytes().
     */
    abstract static class ByteHolder {
        final byte[] data;

        ByteHolder(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] provideBytes();
    }

    static final class Encoding {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
