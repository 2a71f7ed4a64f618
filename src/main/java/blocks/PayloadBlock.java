package blocks;

/**
 * Holds bytes; a subclass gives its own through payload().
 */
public abstract class PayloadBlock {
    protected final byte[] data;

    protected PayloadBlock(byte[] data) {
        this.data = data;
    }

    protected abstract byte[] payload();
}
