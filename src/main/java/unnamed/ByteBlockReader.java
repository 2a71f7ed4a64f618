package unnamed;

final class ByteBlockReader extends encoding.ByteBlock
{

    ByteBlockReader(byte[] bytes)
    {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes()
    {
        return encoding.Decoder.decode("");
    }
}
