package unnamed;

import java.nio.charset.StandardCharsets;

final class BlockTypes {

    /**
     * Holds bytes; a subclass gives its own through defaultBytes().
     */
    abstract static class DataBlock {
        final byte[] data;

        DataBlock(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] defaultBytes();
    }

    static final class Bytes {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] decode(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
