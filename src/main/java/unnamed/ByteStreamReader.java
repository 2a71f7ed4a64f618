package unnamed;

final class ByteStreamReader extends encoding.ByteBlock
{

    ByteStreamReader(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes()
    {
        return encoding.Decoder.decode("");
    }
}
