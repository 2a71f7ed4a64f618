/*
 * Seeded byte source that hands its seed to SeededSource and defaults to the encoded empty string.
 */
package unnamed;

final class EmptyBytesSourceH extends ByteSources.SeededSource {

  EmptyBytesSourceH(byte[] seed) {
    super(seed);
  }

  @Override
  protected final byte[] defaultBytes() {
    return ByteSources.Encoding.encode("");
  }
}
