/*
 * DataBlock subclass that passes its byte array upward and supplies default bytes.
 */
package unnamed;

final class ChunkBlock extends BlockTypes.DataBlock {
    ChunkBlock(byte[] method) {
        super(method);
    }

    @Override
    protected final byte[] defaultBytes() {
      return BlockTypes.Bytes.decode("");
    }
}
