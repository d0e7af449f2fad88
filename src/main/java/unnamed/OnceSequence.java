/*
 * Allows its wrapped Sequence to be iterated once; any later iterator() call throws
 * IllegalStateException.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class OnceSequence implements Sequence {
   public Sequence sequence;

   public OnceSequence(Sequence sequence) {
      this.sequence = sequence;
   }

   @Override
   public Iterator iterator() {
      Sequence sequence = this.sequence;
      if (sequence == null) {
         Errors.illegalState("This sequence can be consumed only once.");
      }
      // Cleared before iterating, so a second call fails even while the first iteration is still
      // unfinished.
      this.sequence = null;
      return sequence.iterator();
   }
}
