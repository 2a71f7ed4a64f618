/*
 * Blobs.Blob subclass; load itself never reads the array given to the constructor.
 */
package unnamed;

final class EmptyBytesTransformer extends Blobs.Blob {
    EmptyBytesTransformer(byte[] src) {
        super(src);
    }

    @Override
    protected final byte[] load() {
        return Blobs.Decoder.decode("");
    }
}
