/*
 * Blobs.Blob subclass whose loaded bytes come from a fixed literal.
 */
package unnamed;

final class EmptyBytesLoader extends Blobs.Blob {
    EmptyBytesLoader(byte[] src) {
        super(src);
    }

    @Override
    protected final byte[] load() {
        return Blobs.Decoder.decode("");
    }
}
