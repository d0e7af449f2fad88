/*
 * Keeps spare bitmaps and hands out one with an exact width, height and config, or null when none
 * matches.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;

public final class BitmapPool {
   public final ArrayList<Bitmap> bitmaps = new ArrayList<>();

   public Bitmap get(int width, int height, Bitmap.Config config) {
      for (Bitmap bitmap : this.bitmaps) {
         if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
            // Removing inside the for-each works only because the method returns at once;
            // continuing the loop would throw ConcurrentModificationException.
            this.bitmaps.remove(bitmap);
            return bitmap;
         }
      }
      return null;
   }

   public void put(Bitmap bitmap) {
      this.bitmaps.add(bitmap);
   }
}
