/*
 * Seeded byte source whose default bytes come from encoding an empty string; the seed goes to
 * SeededSource.
 */
package unnamed;

final class EmptyBytesSourceI extends ByteSources.SeededSource {

  EmptyBytesSourceI(byte[] seed) {
    super(seed);
  }

  @Override
  protected final byte[] defaultBytes() {
    return ByteSources.Encoding.encode("");
  }
}
