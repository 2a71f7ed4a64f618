/*
 * Wraps data in codec.KeyedData, with keyBytes taken from StringBytes.toBytes of an empty literal.
 */
package unnamed;

final class EmptyKeyBytesA extends codec.KeyedData {
  EmptyKeyBytesA(byte[] data) {
    super(data);
  }

  @Override protected final byte[] keyBytes() {
    return codec.StringBytes.toBytes("");
  }
}
