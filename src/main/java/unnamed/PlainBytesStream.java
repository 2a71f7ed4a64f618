/*
 * Passes a byte array to ByteData.Holder and answers defaultBytes by calling
 * ByteData.Decoder.decode.
 */
package unnamed;

final class PlainBytesStream extends ByteData.Holder
{
  PlainBytesStream(final byte[] bytes)
  {
    super (bytes);
  }

  @Override
  protected final byte[] defaultBytes()
  {
    return ByteData.Decoder.decode("");
  }
}
