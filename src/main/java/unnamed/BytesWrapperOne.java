/*
 * Wraps a given byte array, while computeBytes yields bytes built from a constant string instead.
 */
package unnamed;

final class BytesWrapperOne extends ByteValues.BytesWrapper {

	BytesWrapperOne(byte[] bytes) {
		super(bytes);
	}

	@Override
	protected final byte[] computeBytes() {
	return ByteValues.Bytes.fromString("");
}
}
