/*
 * A Blob subtype whose bytes() ignores the constructor array, returning Codec's conversion of a
 * constant string.
 */
package unnamed;

final class EmptyBlobFirst extends Blobs.Blob {
	EmptyBlobFirst(byte[] value) {
		super(value);
	}

	@Override
	protected final byte[] bytes() {
		return Blobs.Codec.toBytes("");
	}
}
