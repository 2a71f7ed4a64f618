/*
 * Hands its data to the base ByteSource, while bytes() converts a fixed literal through
 * Encoding.Strings.
 */
package unnamed;

final class ByteSourceBeta extends Encoding.ByteSource {

	ByteSourceBeta(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] bytes() {
		return Encoding.Strings.toBytes("");
	}
}
