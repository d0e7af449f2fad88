/*
 * heapIndex is -1 while the node is outside any heap, and key orders the node.
 */
package unnamed;

public class HeapNode extends Entry {
   public long key;
   public int heapIndex = -1;
}
