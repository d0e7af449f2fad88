/*
 * Checks ExifRotatingDecoder against a tiny PNG with one marked pixel. With an empty pool, variant
 * 0 is expected to decode a fresh bitmap, rotate it and mirror it. Otherwise a matching pooled
 * bitmap is expected to be filled and returned as is, or only mirrored.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExifRotatingDecoderTest {
   /** A 3x2 blue PNG with one red pixel at (0, 1). */
   static ByteBuffer png() {
      Bitmap image = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
      image.eraseColor(Color.BLUE);
      image.setPixel(0, 1, Color.RED);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // PNG is lossless, so the decoded pixels match the drawn colors exactly and can be compared
      // with equals.
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
      return ByteBuffer.wrap(out.toByteArray());
   }

   static DecodeOptions options(int rotationDegrees, int transformFlags) {
      DecodeOptions options = new DecodeOptions();
      options.rotationDegrees = rotationDegrees;
      options.transformFlags = transformFlags;
      return options;
   }

   @Test
   public void variantZeroDecodesAfreshThenRotatesAndMirrors() {
      // With an empty pool, a 90-degree rotation turns the 3x2 image into 2x3 before the mirror is
      // applied.
      Bitmap bitmap = new ExifRotatingDecoder(new BitmapPool(), 0).decode(png(), options(90, 1));
      assertEquals(2, bitmap.getWidth());
      assertEquals(3, bitmap.getHeight());
      // 90 degrees clockwise moves (0, 1) to (0, 0); the mirror then to (1, 0).
      assertEquals(Color.RED, bitmap.getPixel(1, 0));
      assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
      // Bytes that no decoder reads give no bitmap, even with a rotation to apply.
      assertNull(new ExifRotatingDecoder(new BitmapPool(), 0).decode(ByteBuffer.wrap(new byte[] {1, 2, 3}), options(90, 1)));
   }

   @Test
   public void pooledBitmapIsDecodedIntoAndMirroredByOtherVariants() {
      BitmapPool pool = new BitmapPool();
      Bitmap pooled = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
      pool.put(pooled);
      // A pooled 3x2 bitmap matches the image size. The test expects that same instance back with
      // the red pixel still at (0, 1), although the options ask for 90 degrees and flag 1.
      Bitmap bitmap = new ExifRotatingDecoder(pool, 0).decode(png(), options(90, 1));
      assertSame(pooled, bitmap);
      assertEquals(Color.RED, bitmap.getPixel(0, 1));

      pool.put(Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888));
      // For variant 1, flag 1 mirrors left to right, so x becomes width - 1 - x: (0, 1) moves to
      // (3 - 1 - 0, 1) = (2, 1).
      bitmap = new ExifRotatingDecoder(pool, 1).decode(png(), options(0, 1));
      assertEquals(Color.RED, bitmap.getPixel(2, 1));
      assertEquals(Color.BLUE, bitmap.getPixel(0, 1));
   }
}
