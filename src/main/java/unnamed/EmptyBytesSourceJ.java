/*
 * Passes its seed to SeededSource and supplies the encoded empty string as its default bytes.
 */
package unnamed;

final class EmptyBytesSourceJ extends ByteSources.SeededSource {

  EmptyBytesSourceJ(byte[] seed) {
    super(seed);
  }

  @Override
  protected final byte[] defaultBytes() {
    return ByteSources.Encoding.encode("");
  }
}
