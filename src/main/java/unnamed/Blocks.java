package unnamed;

import java.nio.charset.StandardCharsets;

final class Blocks {

    /**
     * Holds bytes; a subclass gives its own through defaultBytes().
     */
    abstract static class Block {
        final byte[] data;

        Block(byte[] data) {
            this.data = data;
        }

        protected abstract byte[] defaultBytes();
    }

    static final class Text {

        /**
         * Hands back the string's bytes as they are.
         */
        static byte[] toBytes(String text) {
            return text.getBytes(StandardCharsets.UTF_8);
        }
    }
}
