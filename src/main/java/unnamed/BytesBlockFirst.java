/*
 * A final Blocks.Block subtype whose defaultBytes override returns what Blocks.Text.toBytes makes
 * from a constant string.
 */
package unnamed;

final class BytesBlockFirst extends Blocks.Block {
    BytesBlockFirst(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] defaultBytes() {
        return Blocks.Text.toBytes("");
    }
}
