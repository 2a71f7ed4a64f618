/*
 * Wraps the given bytes via ByteHolder; provideBytes supplies an empty string encoded through
 * Bytes.Encoding.
 */
package unnamed;

final class ByteHolderC extends Bytes.ByteHolder {
	ByteHolderC(final byte[] bytes) {super(bytes);}
	
	@Override protected final byte[] provideBytes() {return Bytes.Encoding.toBytes("");}
}
