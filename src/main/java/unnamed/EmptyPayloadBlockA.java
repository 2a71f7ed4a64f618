package unnamed;

final class EmptyPayloadBlockA extends blocks.PayloadBlock {
    EmptyPayloadBlockA(byte[] delegate) {
        super(delegate);
    }

    @Override
    protected final byte[] payload() {
        return blocks.Bytes.decode("");
    }
}
