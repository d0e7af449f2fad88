/*
 * Presents one existing iterator as a Kotlin Sequence. Every iterator() call returns that same
 * iterator, so elements already read stay consumed.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IteratorSequence implements Sequence {
   public final int variant;
   public final Iterator iterator;

   public IteratorSequence(int variant, Iterator iterator) {
      this.variant = variant;
      this.iterator = iterator;
   }

   @Override
   public Iterator iterator() {
      return this.iterator;
   }
}
