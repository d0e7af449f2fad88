/*
 * Exercises small runtime pieces directly under Robolectric. It checks main-looper dispatch, a
 * min-heap's ordering after arbitrary removals, and stepped integer iteration. It also checks how
 * ObserverState moves its state around each lifecycle callback. The heap test inserts by bumping
 * size and sifting up at that index, so slots are 1-based with the root in slot 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle.Event;
import androidx.lifecycle.Lifecycle.State;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.coroutines.EmptyCoroutineContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {
   @Test
   public void mainDispatcherRunsTheBlockOnTheMainLooper() {
      List<Looper> ranOn = new ArrayList<>();
      // dispatch only posts the block, so nothing has run yet.
      MainDispatchers.mainDispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> ranOn.add(Looper.myLooper()));
      assertTrue(ranOn.isEmpty());
      // Idling the main looper runs the posted block on the main thread.
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(Arrays.asList(Looper.getMainLooper()), ranOn);
   }

   @Test
   public void minHeapKeepsTheSmallestKeyAtTheRoot() {
      // With 16 slots and 1-based indexing, up to 15 nodes fit; nine are inserted.
      MinHeap heap = new MinHeap(0, new HeapNode[16]);
      List<HeapNode> nodes = new ArrayList<>();
      for (long key : new long[] {50, 30, 80, 10, 90, 40, 70, 20, 60}) {
         HeapNode node = new HeapNode();
         node.key = key;
         nodes.add(node);
         heap.size++;
         // size is raised first so that the new node starts in the slot just past the old last
         // one.
         heap.siftUp(heap.size, node);
      }
      HeapNode[] slots = (HeapNode[]) heap.heap;
      // Removes the root, key 10, and then node 50, which sits inside the heap, so the sorted
      // drain lacks both keys.
      heap.removeNode(slots[1]);
      heap.removeNode(nodes.get(0));
      List<Long> keys = new ArrayList<>();
      while (heap.size > 0) {
         HeapNode root = slots[1];
         // After each removal the new root must record index 1.
         assertEquals(1, root.heapIndex);
         keys.add(root.key);
         heap.removeNode(root);
      }
      assertEquals(Arrays.asList(20L, 30L, 40L, 60L, 70L, 80L, 90L), keys);
      // Node 50 was already removed, so removing it again must throw.
      assertThrows(IllegalArgumentException.class, () -> heap.removeNode(nodes.get(0)));
   }

   static List<Object> walk(IntProgressionIterator iterator) {
      List<Object> values = new ArrayList<>();
      iterator.forEachRemaining(values::add);
      return values;
   }

   @Test
   public void intProgressionIteratorWalksByItsStep() {
      // The end is inclusive when reached: from 1 to 7 by 3 gives 1, 4, 7. From 7 to 1 by -3 gives
      // 7, 4, 1.
      assertEquals(Arrays.asList(1, 4, 7), walk(new IntProgressionIterator(1, 7, 3)));
      assertEquals(Arrays.asList(7, 4, 1), walk(new IntProgressionIterator(7, 1, -3)));
      // A start already past the end with a positive step yields nothing, and next() throws.
      IntProgressionIterator empty = new IntProgressionIterator(5, 1, 1);
      assertFalse(empty.hasNext());
      assertThrows(NoSuchElementException.class, empty::next);
   }

   @Test
   public void dispatchEventHoldsTheLowerStateDuringTheCallback() {
      ObserverState observerState = new ObserverState();
      List<String> seen = new ArrayList<>();
      observerState.observer = new ObserverAdapter(new DefaultLifecycleObserver() {
         public void onCreate(LifecycleOwner owner) {
            // Records the state that is visible while the callback runs.
            seen.add("create " + observerState.state);
         }

         public void onStart(LifecycleOwner owner) {
            seen.add("start " + observerState.state);
         }

         public void onResume(LifecycleOwner owner) {
            seen.add("resume " + observerState.state);
         }

         public void onStop(LifecycleOwner owner) {
            seen.add("stop " + observerState.state);
         }
      });
      observerState.state = State.INITIALIZED;
      // The lifecycle is null; the callbacks never read it.
      Owner owner = () -> null;
      List<State> after = new ArrayList<>();
      for (Event event : new Event[] {Event.ON_CREATE, Event.ON_START, Event.ON_RESUME, Event.ON_STOP}) {
         observerState.dispatchEvent(owner, event);
         after.add(observerState.state);
      }
      // For upward events the state rises only after the callback, so create sees INITIALIZED. For
      // ON_STOP it drops to CREATED before the callback, so each callback sees the lower of the
      // two states.
      assertEquals(Arrays.asList("create INITIALIZED", "start CREATED", "resume STARTED", "stop CREATED"), seen);
      assertEquals(Arrays.asList(State.CREATED, State.STARTED, State.RESUMED, State.CREATED), after);
      // ON_ANY has no target state and must be rejected.
      assertThrows(IllegalArgumentException.class, () -> observerState.dispatchEvent(owner, Event.ON_ANY));
   }
}
