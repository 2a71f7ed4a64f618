package unnamed;

final class EmptyPayloadBlockB extends blocks.PayloadBlock {
    EmptyPayloadBlockB(byte[] delegate) {
        super(delegate);
    }

    @Override
    protected final byte[] payload() {
        return blocks.Bytes.decode("");
    }
}
