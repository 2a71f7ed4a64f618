package unnamed;

final class ByteChunkReader extends encoding.ByteBlock
{

    ByteChunkReader(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes()
    {
        return encoding.Decoder.decode("");
    }
}
