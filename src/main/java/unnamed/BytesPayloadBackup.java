/*
 * Holds bytes as a ByteCodec.Payload; ByteCodec.Decoder supplies its extra bytes.
 */
package unnamed;

final class BytesPayloadBackup extends ByteCodec.Payload {
    BytesPayloadBackup(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] extraBytes() {
        return ByteCodec.Decoder.decode("");
    }
}
