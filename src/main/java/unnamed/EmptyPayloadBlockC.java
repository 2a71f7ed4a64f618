package unnamed;

final class EmptyPayloadBlockC extends blocks.PayloadBlock {
    EmptyPayloadBlockC(byte[] delegate) {
        super(delegate);
    }

    @Override
    protected final byte[] payload() {
        return blocks.Bytes.decode("");
    }
}
