package unnamed;

import java.nio.charset.StandardCharsets;

final class ByteSources {

    /**
     * Holds bytes; a subclass gives its own through defaultBytes().
     */
    abstract static class SeededSource {
        final byte[] data;

        SeededSource(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] defaultBytes();
    }

    static final class Encoding {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] encode(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
