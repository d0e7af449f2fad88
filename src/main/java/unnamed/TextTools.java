/*
 * Exposes Kotlin's trim and isBlank to Java. trim removes leading and trailing whitespace, and
 * isBlank is true for empty or all-whitespace text.
 */
package unnamed;

import kotlin.text.StringsKt;

public final class TextTools {
   public static CharSequence trim(CharSequence text) {
      return StringsKt.trim(text);
   }

   public static boolean isBlank(CharSequence text) {
      return StringsKt.isBlank(text);
   }
}
