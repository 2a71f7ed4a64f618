package encoding;

/**
 * Holds bytes; a subclass gives its own through extraBytes().
 */
public abstract class ByteBlock {
    protected final byte[] data;

    protected ByteBlock(byte[] data) {
        this.data = data;
    }

    protected abstract byte[] extraBytes();
}
