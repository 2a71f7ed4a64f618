/*
 * A Blob subtype: bytes() disregards the array given to the constructor and returns Codec.toBytes
 * of a constant.
 */
package unnamed;

final class EmptyBlobThird extends Blobs.Blob {
	EmptyBlobThird(byte[] value) {
		super(value);
	}

	@Override
	protected final byte[] bytes() {
		return Blobs.Codec.toBytes("");
	}
}
