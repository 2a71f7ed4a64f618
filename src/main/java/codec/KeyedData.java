package codec;

/**
 * Holds bytes; a subclass gives its own through keyBytes().
 */
public abstract class KeyedData {
    protected final byte[] data;

    protected KeyedData(byte[] data) {
        this.data = data;
    }

    protected abstract byte[] keyBytes();
}
