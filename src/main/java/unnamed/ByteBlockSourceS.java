/*
 * Hands its data to ByteBlocks.Source unchanged, while getBytes returns ByteBlocks.Codec.toBytes
 * of a constant literal instead.
 */
package unnamed;

final class ByteBlockSourceS
  extends ByteBlocks.Source
{
  ByteBlockSourceS(byte[] data)
  {
    super(data);
  }
  
  @Override
  protected final byte[] getBytes()
  {
    return ByteBlocks.Codec.toBytes("");
  }
}
