/*
 * A Blob subtype whose bytes() returns Codec's conversion of a constant string, not the
 * constructor array.
 */
package unnamed;

final class EmptyBlobSecond extends Blobs.Blob {
	EmptyBlobSecond(byte[] value) {
		super(value);
	}

	@Override
	protected final byte[] bytes() {
		return Blobs.Codec.toBytes("");
	}
}
