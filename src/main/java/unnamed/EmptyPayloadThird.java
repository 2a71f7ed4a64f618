/*
 * Holds the given byte array through ByteData.Holder, defaulting to ByteData.Text.toBytes("")
 * bytes.
 */
package unnamed;

final class EmptyPayloadThird extends ByteData.Holder {

	EmptyPayloadThird(byte[] b) {
		super(b);
	}

	@Override
	protected final byte[] defaultBytes() {
		return ByteData.Text.toBytes("");
	}
}
