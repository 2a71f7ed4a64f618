/*
 * Passes a byte array to ByteData.Holder and overrides defaultBytes with
 * ByteData.Text.toBytes("").
 */
package unnamed;

final class EmptyPayloadSecond extends ByteData.Holder {

	EmptyPayloadSecond(byte[] b) {
		super(b);
	}

	@Override
	protected final byte[] defaultBytes() {
		return ByteData.Text.toBytes("");
	}
}
