/*
 * Passes the given array to BytesSource and answers fetchBytes by decoding a fixed literal through
 * ByteSupport.Decoder.
 */
package unnamed;

final class BytesSourceFirst extends ByteSupport.BytesSource {

   BytesSourceFirst(byte[] data) {
      super(data);
   }

   @Override
   protected final byte[] fetchBytes() {
      return ByteSupport.Decoder.decode("");
   }
}
