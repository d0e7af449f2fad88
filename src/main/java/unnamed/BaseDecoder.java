/*
 * Decodes an encoded image into a reused bitmap from the pool. A bounds-only pass reads the width
 * and height, the pool supplies a matching ARGB_8888 bitmap, and a second pass decodes into that
 * bitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class BaseDecoder {
   public final int type;
   public final BitmapPool pool;

   public BaseDecoder(int type, BitmapPool pool) {
      this.type = type;
      this.pool = pool;
   }

   /** Decodes into a pooled bitmap of the image's size; null when the pool has none or it does not fit. */
   public Bitmap decode(ByteBuffer buffer, DecodeOptions options) {
      byte[] bytes = new byte[buffer.remaining()];
      // Copies from a duplicate so that the caller's buffer position is left unchanged.
      buffer.duplicate().get(bytes);
      BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
      decodeOptions.inJustDecodeBounds = true;
      BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
      Bitmap bitmap = this.pool.get(decodeOptions.outWidth, decodeOptions.outHeight, Bitmap.Config.ARGB_8888);
      if (bitmap == null) {
         return null;
      }
      decodeOptions.inJustDecodeBounds = false;
      decodeOptions.inBitmap = bitmap;
      decodeOptions.inMutable = true;
      try {
         return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
      } catch (IllegalArgumentException e) {
         this.pool.put(bitmap);
         return null;
      }
   }
}
