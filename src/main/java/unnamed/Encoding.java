package unnamed;

import java.nio.charset.StandardCharsets;

final class Encoding {

    /**
     * Holds bytes; a subclass gives its own through bytes().
     */
    abstract static class ByteSource {
        final byte[] data;

        ByteSource(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] bytes();
    }

    static final class Strings {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
