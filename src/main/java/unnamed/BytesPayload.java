/*
 * Wraps bytes as a ByteCodec.Payload; extra bytes come from ByteCodec.Decoder.
 */
package unnamed;

final class BytesPayload extends ByteCodec.Payload {
    BytesPayload(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes() {
        return ByteCodec.Decoder.decode("");
    }
}
