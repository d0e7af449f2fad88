/*
 * Decodes an image buffer into a Bitmap, with the variant fixed at construction. Variant 0 uses
 * the base decoder and, only if that returns null, decodes with BitmapFactory, rotates by
 * options.rotationDegrees and then applies ExifTransforms; every other variant applies
 * ExifTransforms to the base decoder's result.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ExifRotatingDecoder extends BaseDecoder {
   public final int variant;

   public ExifRotatingDecoder(BitmapPool pool, int variant) {
      super(15, pool);
      this.variant = variant;
   }

   @Override
   public final Bitmap decode(ByteBuffer buffer, DecodeOptions options) {
      switch (this.variant) {
         case 0:
            Bitmap bitmap = super.decode(buffer, options);
            if (bitmap == null) {
               // fall back to the platform decoder and apply the rotation by hand
               int length = buffer.remaining();
               byte[] bytes = new byte[length];
               buffer.get(bytes);
               ((Buffer) buffer).rewind();
               BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
               decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
               Bitmap decoded = BitmapFactory.decodeByteArray(bytes, 0, length, decodeOptions);
               if (decoded != null && options.rotationDegrees != 0) {
                  Matrix matrix = new Matrix();
                  matrix.postRotate(options.rotationDegrees);
                  Bitmap rotated = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
                  // The unrotated bitmap is recycled once the rotated copy exists; with zero
                  // rotation or a failed decode, the else branch passes decoded, possibly null,
                  // straight to the transform.
                  decoded.recycle();
                  bitmap = ExifTransforms.transform(rotated, options.transformFlags);
               } else {
                  bitmap = ExifTransforms.transform(decoded, options.transformFlags);
               }
            }

            return bitmap;
         default:
            return ExifTransforms.transform(super.decode(buffer, options), options.transformFlags);
      }
   }
}
