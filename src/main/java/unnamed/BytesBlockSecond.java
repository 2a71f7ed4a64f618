/*
 * A final Blocks.Block subtype passing its byte array to the superclass; defaultBytes converts a
 * constant string through Blocks.Text.toBytes.
 */
package unnamed;

final class BytesBlockSecond extends Blocks.Block {
    BytesBlockSecond(byte[] data) {
        super(data);
    }
    
    @Override
    protected final byte[] defaultBytes() {
        return Blocks.Text.toBytes("");
    }
}
