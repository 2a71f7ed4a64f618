/*
 * Wraps a given byte array in ByteData.Holder; its default bytes come from
 * ByteData.Text.toBytes("").
 */
package unnamed;

final class EmptyPayloadFirst extends ByteData.Holder {

	EmptyPayloadFirst(byte[] b) {
		super(b);
	}

	@Override
	protected final byte[] defaultBytes() {
		return ByteData.Text.toBytes("");
	}
}
