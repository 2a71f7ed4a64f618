/*
 * DataBlock subclass that hands its byte array to DataBlock and overrides defaultBytes.
 */
package unnamed;

final class SeedBlock extends BlockTypes.DataBlock {
    SeedBlock(byte[] method) {
        super(method);
    }

    @Override
    protected final byte[] defaultBytes() {
        return BlockTypes.Bytes.decode("");
    }
}
