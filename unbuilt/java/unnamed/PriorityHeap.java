package unnamed;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * A binary min-heap of [Controller] entries; each entry is told its current slot in the array.
 *
 * @param <T> The entry type
 */
public class PriorityHeap<T extends Controller & Comparable<? super T>> {

    /**
     * Updater for the current size of the heap.
     */
    public static final AtomicIntegerFieldUpdater sizeUpdater = AtomicIntegerFieldUpdater.newUpdater(PriorityHeap.class, "_size$volatile");
    /**
     * Written only through sizeUpdater, so reads elsewhere see the latest value without taking the
     * lock.
     */
    private volatile int _size$volatile;

    /**
     * The current size of the heap.
     */
    private int size() {
        return sizeUpdater.get(this);
    }

    /**
     * The data store for the heap - a dynamic sized array.
     */
    public T[] heap = null;

    /**
     * Remove a specific [task]
     */
    public final void remove(Controller task) {
        synchronized (this) {
            // A task without getTask is taken as not in the heap; otherwise its priority is its
            // array slot.
            if (task.getTask() != null) removeAt(task.getPriority());
        }
    }

    /**
     * Removes the entry from the heap at the specified [index].
     */
    public final T removeAt(int index) {
        // Not synchronized itself; the caller holds the lock and index is below the size.
        final T[] heap = this.heap;

        // After the decrement size() is the last slot: with 5 entries, removing index 1 swaps
        // slots 1 and 4.
        sizeUpdater.set(this, size() - 1);
        if (index < size()) {
            swap(index, size());

            // sift up
            int i = index;
            // Parent of i is (i-1)/2, children 2i+1 and 2i+2; for i=4 the parent is 1 and the
            // children are 9 and 10.
            if (i > 0 && heap[i].compareTo(heap[(i - 1) / 2]) < 0) {
                do {
                    final int j = (i - 1) / 2;
                    swap(i, j);
                    i = j;
                } while ((i > 0 && heap[(i - 1) / 2].compareTo(heap[i]) > 0));
            } else {
                // sift down
                do {
                    final int l = 2 * i + 1; // left child
                    if (l >= size()) break;
                    int j = 2 * i + 2; // right child
                    // Picks the smaller child; on a tie the left one.
                    if (j >= size() || heap[j].compareTo(heap[l]) >= 0) {
                        j = l;
                    }
                    if (heap[i].compareTo(heap[j]) <= 0) break;
                    swap(i, j);
                    i = j;
                } while (true);
            }
        }

        // The removed entry loses its callback and gets slot -1; nulling the array slot drops the
        // reference.
        final T result = heap[size()];
        result.addCallback(null);
        result.setPriority(-1);
        heap[size()] = null;
        return result;
    }

    /**
     * Adds a [ScheduleHandle] and moves it up to its place.
     */
    public final void add(Scheduler.ScheduleHandle task) {
        // Not synchronized; callers hold the lock, as remove and peek do.
        task.addCallback((Scheduler.ScheduleTarget) this);
        if (heap == null) {
            // Starts with 4 slots and doubles when full: 4, 8, 16.
            @SuppressWarnings("unchecked") final T[] data = (T[]) new Controller[4];
            heap = data;
        } else if (size() >= heap.length) {
            heap = Arrays.copyOf(heap, size() * 2);
        }

        sizeUpdater.set(this, size() + 1);
        @SuppressWarnings("unchecked") final T task1 = (T) task;
        heap[size() - 1] = task1;
        task.index = size() - 1;

        int i = size() - 1;
        while (i > 0 && heap[(i - 1) / 2].compareTo(heap[i]) > 0) {
            final int j = (i - 1) / 2;
            swap(i, j);
            i = j;
        }
    }

    /**
     * The first entry if any
     */
    public final T peek() {
        synchronized (this) {
            // Returns null once the heap is empty, because removeAt nulls each freed slot, slot 0
            // included.
            return heap == null ? null : heap[0];
        }
    }
    /**
     * Swaps two entries in the heap and updates their positions.
     */
    public final void swap(int i, int j) {
        final T[] heap = this.heap;
        final T handleI = heap[i];
        final T handleJ = heap[j];

        heap[i] = handleJ;
        heap[j] = handleI;
        // Each entry's recorded slot must match its array position, or remove(task) would take out
        // the wrong entry.
        handleI.setPriority(j);
        handleJ.setPriority(i);
    }
}
