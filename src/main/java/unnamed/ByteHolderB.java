/*
 * Passes constructor bytes to ByteHolder; provideBytes returns Bytes.Encoding.toBytes applied to
 * an empty string.
 */
package unnamed;

final class ByteHolderB extends Bytes.ByteHolder {
	ByteHolderB(final byte[] bytes) {super(bytes);}
	
	@Override protected final byte[] provideBytes() {return Bytes.Encoding.toBytes("");}
}
