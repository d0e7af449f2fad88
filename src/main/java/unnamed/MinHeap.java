/*
 * Keeps HeapNode objects in a binary min-heap held in an array from index 1, where node i has
 * children 2i and 2i+1 and size is the last used index. Each node records its own slot in
 * heapIndex, -1 when outside the heap, so removeNode can find it without searching; every move
 * updates that field together with the array slot.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Binary min-heap ordered by {@link HeapNode#key}, stored from index 1 upwards.
 */
public final class MinHeap {
   /**
    * Typed as Object, but siftUp and removeNode cast it to HeapNode[], so it must hold one when
    * they run.
    */
   public Object heap;
   public int size;

   public MinHeap(ArrayList heap, int variant) {
      switch (variant) {
         case 3:
            this.heap = heap;
            return;
         default:
            this.size = 0;
            this.heap = heap;
            return;
      }
   }

   public MinHeap(int size, Entry[] heap) {
      this.size = size;
      this.heap = heap;
   }

   public MinHeap() {
   }

   /**
    * Moves the hole at index up while the parent's key is larger, shifting each parent down, then
    * stores node there; equal keys stop the climb. Example: key 3 at index 5 under parent 2 with
    * key 8 moves to slot 2, then stops if the root key is 1.
    */
   public void siftUp(int index, HeapNode node) {
      while (true) {
         int parentIndex = index >> 1;
         if (parentIndex == 0) {
            break;
         }
         HeapNode parent = ((HeapNode[])this.heap)[parentIndex];
         long parentKey = parent.key;
         long difference = node.key - parentKey;
         if (difference >= 0L) {
            break;
         }
         parent.heapIndex = index;
         ((HeapNode[])this.heap)[index] = parent;
         index = parentIndex;
      }
      ((HeapNode[])this.heap)[index] = node;
      node.heapIndex = index;
   }

   public void removeNode(HeapNode node) {
      int index = node.heapIndex;
      int order = -1;
      if (index != -1) {
         int lastIndex = this.size;
         HeapNode last = ((HeapNode[])this.heap)[lastIndex];
         node.heapIndex = -1;
         HeapNode[] nodes = (HeapNode[])this.heap;
         nodes[lastIndex] = null;
         this.size = lastIndex - 1;
         if (node == last) {
            return;
         }

         long removedKey = node.key;
         long difference = last.key - removedKey;
         // order is 0 when the last node's key equals the removed one, 1 when it is smaller so it
         // must sift up, and -1 when it is larger so it must sift down.
         if (0L >= difference) {
            if (0L == difference) {
               order = 0;
            } else {
               order = 1;
            }
         }

         if (order == 0) {
            nodes[index] = last;
            last.heapIndex = index;
            return;
         }

         if (order < 0) {
            // the moved node is larger than the removed one: sift it down
            while (true) {
               int leftIndex = index << 1;
               int rightIndex = leftIndex + 1;
               int count = this.size;
               HeapNode child;
               if (rightIndex <= count) {
                  child = ((HeapNode[])this.heap)[leftIndex];
                  HeapNode right = ((HeapNode[])this.heap)[rightIndex];
                  long leftKey = child.key;
                  // The smaller child is picked, and a tie goes to the right child.
                  if (0L >= right.key - leftKey) {
                     child = right;
                  }
               } else {
                  if (leftIndex > count) {
                     break;
                  }
                  child = ((HeapNode[])this.heap)[leftIndex];
               }

               long lastKey = last.key;
               long childDifference = child.key - lastKey;
               if (childDifference >= 0L) {
                  break;
               }

               int childIndex = child.heapIndex;
               child.heapIndex = index;
               ((HeapNode[])this.heap)[index] = child;
               index = childIndex;
            }

            ((HeapNode[])this.heap)[index] = last;
            last.heapIndex = index;
            return;
         }

         this.siftUp(index, last);
         return;
      }
      Errors.illegalArgument("Failed requirement.");
   }
}
