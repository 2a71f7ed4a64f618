/*
 * Passes a byte array to ByteData.Holder and answers defaultBytes by calling
 * ByteData.Decoder.decode.
 */
package unnamed;

final class PlainBytesReader extends ByteData.Holder
{
  PlainBytesReader(final byte[] bytes)
  {
    super (bytes);
  }

  @Override
  protected final byte[] defaultBytes()
  {
    return ByteData.Decoder.decode("");
  }
}
