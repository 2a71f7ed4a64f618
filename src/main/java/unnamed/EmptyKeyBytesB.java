/*
 * Passes data to codec.KeyedData; keyBytes converts an empty string literal through
 * StringBytes.toBytes.
 */
package unnamed;

final class EmptyKeyBytesB extends codec.KeyedData {
  EmptyKeyBytesB(byte[] data) {
    super(data);
  }

  @Override protected final byte[] keyBytes() {
    return codec.StringBytes.toBytes("");
  }
}
