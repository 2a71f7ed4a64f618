/*
 * Hands its byte array to ByteHolder, and provideBytes converts an empty string through
 * Bytes.Encoding.
 */
package unnamed;

final class ByteHolderA extends Bytes.ByteHolder {
	ByteHolderA(final byte[] bytes) {super(bytes);}
	
	@Override protected final byte[] provideBytes() {return Bytes.Encoding.toBytes("");}
}
