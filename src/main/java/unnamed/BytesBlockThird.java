/*
 * A final Blocks.Block subtype; its constructor forwards the data and defaultBytes returns
 * Blocks.Text.toBytes of a fixed string.
 */
package unnamed;

final class BytesBlockThird extends Blocks.Block {
    BytesBlockThird(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] defaultBytes() {
        return Blocks.Text.toBytes("");
    }
}
