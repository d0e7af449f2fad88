/*
 * Carries a rotation in degrees and mirror flags for one decode.
 */
package unnamed;

public final class DecodeOptions {
   public int rotationDegrees;
   public int transformFlags;
}
