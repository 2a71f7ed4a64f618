/*
 * Hands its data to the base ByteSource, while bytes() converts a fixed literal through
 * Encoding.Strings.
 */
package unnamed;

final class ByteSourceAlpha extends Encoding.ByteSource {

	ByteSourceAlpha(byte[] data) {
		super(data);
	}

	@Override
	protected final byte[] bytes() {
		return Encoding.Strings.toBytes("");
	}
}
