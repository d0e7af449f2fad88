/*
 * Iterates ints from first towards last by step, returning each value boxed from next().
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator {
   public final int finalElement;
   public boolean hasNext;
   public final int step;
   public int next;

   public IntProgressionIterator(int first, int last, int step) {
      this.step = step;
      this.finalElement = last;
      boolean hasNext = true;
      // The range is empty when a positive step starts past last or a zero or negative step starts
      // below it; next is then set to last so that next() throws.
      if (step <= 0 ? first < last : first > last) {
         hasNext = false;
      }

      this.hasNext = hasNext;
      if (!hasNext) {
         first = last;
      }

      this.next = first;
   }

   @Override
   public final boolean hasNext() {
      return this.hasNext;
   }

   @Override
   public final Object next() {
      int value = this.next;
      // The end is found by equality, so last must be first plus a whole number of steps; for 1, 7
      // and 3 the values are 1, 4 and 7.
      if (value == this.finalElement) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         this.next = this.step + value;
      }

      return value;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
