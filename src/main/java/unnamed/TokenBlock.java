/*
 * DataBlock subclass forwarding its byte array; defaults come from decoding via BlockTypes.Bytes.
 */
package unnamed;

final class TokenBlock extends BlockTypes.DataBlock {
    TokenBlock(byte[] method) {
        super(method);
    }

    @Override
    protected final byte[] defaultBytes() {
        return BlockTypes.Bytes.decode("");
    }
}
