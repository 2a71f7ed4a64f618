/*
 * A ByteCodec.Payload over given bytes, with extras from ByteCodec.Decoder.
 */
package unnamed;

final class BytesPayloadAlt extends ByteCodec.Payload {
    BytesPayloadAlt(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes() {
        return ByteCodec.Decoder.decode("");
    }
}
