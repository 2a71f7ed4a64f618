/*
 * Hands its data to ByteBlocks.Source unchanged, while getBytes returns ByteBlocks.Codec.toBytes
 * of a constant literal instead.
 */
package unnamed;

final class ByteBlockSourceX
  extends ByteBlocks.Source
{
  ByteBlockSourceX(byte[] data)
  {
    super(data);
  }
  
  @Override
  protected final byte[] getBytes()
  {
    return ByteBlocks.Codec.toBytes("");
  }
}
