/*
 * Mirrors a bitmap by a matrix scale of -1 on each flagged axis.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class ExifTransforms {
   /** Flag 1 mirrors left to right, flag 2 top to bottom. */
   public static Bitmap transform(Bitmap bitmap, int flags) {
      if (bitmap == null || flags == 0) {
         return bitmap;
      }
      Matrix matrix = new Matrix();
      // Flags 3 gives a scale of (-1, -1), which is a half turn. Flags 0 has already returned the
      // bitmap unchanged.
      matrix.setScale((flags & 1) != 0 ? -1f : 1f, (flags & 2) != 0 ? -1f : 1f);
      Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
      // Only a replaced source is recycled; recycling the returned bitmap would hand the caller a
      // dead one.
      if (transformed != bitmap) {
         bitmap.recycle();
      }
      return transformed;
   }
}
