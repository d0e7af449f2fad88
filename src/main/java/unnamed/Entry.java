/*
 * Empty base class that HeapNode extends; it declares no members.
 */
package unnamed;

public class Entry {
}
