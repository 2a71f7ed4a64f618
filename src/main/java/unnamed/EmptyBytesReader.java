/*
 * Blobs.Blob subclass; load ignores src and decodes a constant literal.
 */
package unnamed;

final class EmptyBytesReader extends Blobs.Blob {
    EmptyBytesReader(byte[] src) {
        super(src);
    }

    @Override
    protected final byte[] load() {
        return Blobs.Decoder.decode("");
    }
}
