package unnamed;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Queue;

/**
 * Resizable-array implementation of the Queue interface.
 * Null elements are prohibited.
 */
public final class RingBuffer<E> extends AbstractCollection<E>
        implements Queue<E>, Cloneable, Serializable {
    /**
     * Queue elements,初始化默认容量16的数组
     */
    public transient E[] elements;

    /**
     * Index of the first element; elements[head] is null when the queue is empty.
     */
    public transient int head;

    /**
     * Index just after the last element; elements[tail] is always null.
     */
    public transient int tail;

    /** Constructs an empty array deque with an initial capacity sufficient to hold 16 elements */
    public RingBuffer() {
        // Capacity is always a power of two, starting at 16 and doubling in addLast, so "& (length
        // - 1)" wraps indexes.
        this.elements = (E[]) new Object[16];
    }

    /**
     * Copies the first newLength elements of original into a new array of the same component type,
     * padding with nulls when needed.
     */
    public static Object[] copyOf(int newLength, Object[] original) {
        if (newLength < 0) {
            throw new NegativeArraySizeException();
        }
        int length = original.length;
        if (newLength < 0) {
            throw new IllegalArgumentException();
        }
        if (length < 0) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int count = Math.min(newLength, length);
        // Keeps the component type of original. Example: copyOf(4, [a, b]) gives [a, b, null,
        // null] and copyOf(1, [a, b]) gives [a].
        Object[] copy = (Object[]) Array.newInstance(original.getClass().getComponentType(), newLength);
        System.arraycopy(original, 0, copy, 0, count);
        return copy;
    }

    /**
     * Inserts the specified element at the end of this deque.
     * This method is equivalent to  addLast.
     */
    @Override
    public final boolean add(Object element) {
        this.addLast((E) element);
        return true;
    }

    @Override
    public final Object clone() {
        try {
            // head and tail come from super.clone. The array is copied so the two queues don't
            // share slots, but the elements themselves are shared.
            RingBuffer<E> copy = (RingBuffer<E>) super.clone();
            E[] temp = elements;
            copy.elements = (E[]) copyOf(temp.length, temp);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public final boolean contains(Object o) {
        if (o == null) {
            return false;
        }

        // Live elements are contiguous from head and the slot at tail is null, so the scan stops
        // at the first null. A null argument never matches.
        final int mask = elements.length - 1;
        int i = head;
        Object x;
        while ( (x = elements[i]) != null) {
            if (o.equals(x)) return true;
            i = (i + 1) & mask;
        }
        return false;
    }

    @Override
    public final void clear() {
        int h = head;
        int t = tail;

        // Only the occupied slots from head up to tail are nulled, and the capacity stays the
        // same.
        if (h != t) { // clear all cells
            head = tail = 0;
            final int mask = elements.length - 1;
            do {
                elements[h] = null;
                h = (h + 1) & mask;
            } while (h != t);
        }
    }

    @Override
    public final E element() {
        // An empty queue has null at head, which is how emptiness is detected here and in peek,
        // poll and remove.
        E x = elements[head];
        if (x == null) throw new NoSuchElementException();
        return x;
    }

    @Override
    public final boolean isEmpty() {
        return head == tail;
    }

    @Override
    public final Iterator<E> iterator() {
        return new DeqIterator();
    }

    @Override
    public final boolean offer(Object element) {
        this.addLast((E) element);
        return true;
    }

    @Override
    public final E peek() {
        return this.elements[this.head];
    }

    @Override
    public final E poll() {
        int h = head;
        final E[] temp = elements;
        E result = temp[h];
        if (result == null) {
            return null;
        } else {
            temp[h] = null;  // Must null out slot
            head = (h + 1) & (temp.length - 1);
            return result; // Update head AFTER temp[h] is nulled out
        }
    }

    @Override
    public final E remove() {
        int h = head;
        final E[] temp = elements;
        E result = temp[h];
        if (result == null) throw new NoSuchElementException();

        temp[h] = null;  // Must null out slot
        head = (h + 1) & (temp.length - 1);
        return result; // Update head AFTER temp[h] is nulled out
    }

    @Override
    public final boolean remove(Object o) {
        if (o == null) {
            return false;
        }

        final int mask = elements.length - 1;
        int i = head;
        Object x;
        while ( (x = elements[i]) != null) {
            if (o.equals(x)) {
                deleteAt(i);
                return true;
            }
            i = (i + 1) & mask;
        }
        return false;
    }

    @Override
    public final int size() {
        // The mask handles wrap-around. With length 16, head 14 and tail 2, (2 - 14) & 15 = 4.
        // This is exact because addLast grows the array as soon as tail reaches head.
        return (tail - head) & (elements.length - 1);
    }

    @Override
    public final Object[] toArray() {
        Object[] result = new Object[size()];
        copyElements(result);
        return result;
    }

    @Override
    public final Object[] toArray(Object[] array) {
        int size = this.size();
        // A new array of the same component type is allocated when the given one is too small. A
        // larger array gets null right after the last element.
        if (array.length < size) {
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
        }

        this.copyElements(array);
        if (array.length > size) {
            array[size] = null;
        }

        return array;
    }

    /**
     * Inserts the specified element at the end of this deque.
     * @throws NullPointerException if the specified element is null
     */
    public final void addLast(E e) {
        // Null is rejected because a null slot is what marks the empty region.
        if (e == null) {
            throw new NullPointerException();
        } else {
            E[] temp = this.elements;
            temp[this.tail] = e;


            // Tail meeting head means every slot is full, so the capacity doubles. With length 16
            // and head 5, slots 5..15 go to grown[0..10] and 0..4 go to grown[11..15], then head
            // is 0 and tail is 16.
            int newTail = this.tail = this.tail + 1 & temp.length - 1;
            if (newTail == this.head) {
                int oldLen;
                int newLen = (oldLen = temp.length) - this.head;
                int newCap = oldLen << 1;
                // Doubling a length of 2^30 overflows to a negative value, which is the size
                // limit.
                if (newCap < 0) {
                    throw new IllegalStateException("Sorry, deque too big");
                } else {
                    Object[] grown = new Object[newCap];
                    System.arraycopy(temp, this.head, grown, 0, newLen);
                    System.arraycopy(this.elements, 0, grown, newLen, this.head);
                    this.elements = (E[])grown;
                    this.head = 0;
                    this.tail = oldLen;
                }
            }
        }
    }

    /**
     * Copies the elements from our element array into the specified array,
     * in order (from first to last element in the deque).  It is assumed
     * that the array is large enough to hold all elements in the deque.
     *
     * @param array array into which to copy the first elements of this deque
     */
    public final void copyElements(Object[] array) {
        // head == tail means the queue is empty and nothing is copied.
        if (head < tail) {
            System.arraycopy(elements, head, array, 0, size());
        } else if (head > tail) {
            int headPortionLen = elements.length - head;
            System.arraycopy(elements, head, array, 0, headPortionLen);
            System.arraycopy(elements, 0, array, headPortionLen, tail);
        }
    }

    /**
     * Removes the element at the specified position in the elements array.
     * This can result in forward or backwards motion of array elements.
     * We optimize for least element motion by shifting the shorter distance.
     * Returns true when the elements after the position were moved back.
     */
    public final boolean deleteAt(int index) {
        E[] temp;
        int mask = (temp = this.elements).length - 1;
        int h = this.head;
        int t = this.tail;
        // front counts slots from head to index, and back counts slots from index to tail. With
        // mask 15, head 14, tail 3 and index 1: front 3, back 2, count 5.
        int front = index - h & mask;
        int back = t - index & mask;
        int count = t - h & mask;
        // An index outside the live range means the queue changed under the caller.
        if (front >= count) {
            throw new ConcurrentModificationException();
        } else {
            // When fewer elements lie before index, they shift up one slot and head advances.
            // Later positions keep their indexes, so this returns false.
            if (front < back) {
                if (h <= index) {
                    System.arraycopy(temp, h, temp, h + 1, front);
                } else {
                    // Wrapped case: shift 0..index-1 up, carry the last slot into 0, then shift
                    // head..mask-1 up.
                    System.arraycopy(temp, 0, temp, 1, index);
                    temp[0] = temp[mask];
                    System.arraycopy(temp, h, temp, h + 1, mask - h);
                }

                temp[h] = null;
                this.head = h + 1 & mask;
                return false;
            } else {
                if (index < t) {
                    // Copying back slots also moves the null tail slot down, which clears the old
                    // last slot.
                    System.arraycopy(temp, index + 1, temp, index, back);
                    this.tail = t - 1;
                } else {
                    // Wrapped case: shift index+1..mask down, carry slot 0 to mask, then shift
                    // 1..t down. A tail of 0 wraps to mask.
                    System.arraycopy(temp, index + 1, temp, index, mask - index);
                    temp[mask] = temp[0];
                    System.arraycopy(temp, 1, temp, 0, t);
                    this.tail = t - 1 & mask;
                }

                return true;
            }
        }
    }

    public final class DeqIterator implements Iterator<E> {
        public int cursor;
        public int lastReturned;
        /**
         * end is tail at creation. Any later change to tail by someone other than this iterator is
         * reported as ConcurrentModificationException.
         */
        public int end;

        public DeqIterator() {
            this.cursor = head;
            this.lastReturned = -1;
            this.end = tail;
        }

        @Override
        public final boolean hasNext() {
            return this.cursor != this.end;
        }

        @Override
        public final E next() {
            int i;
            if ((i = this.cursor) == this.end) {
                throw new NoSuchElementException();
            } else {
                E[] temp;
                Object item = (temp = RingBuffer.this.elements)[i];
                if (RingBuffer.this.tail != this.end || item == null) {
                    throw new ConcurrentModificationException();
                } else {
                    this.lastReturned = i;
                    this.cursor = i + 1 & temp.length - 1;
                    return (E) item;
                }
            }
        }

        @Override
        public final void remove() {
            // remove is allowed once per next. lastReturned -1 means there is nothing to remove.
            if (this.lastReturned < 0) {
                throw new IllegalStateException();
            } else {
                // If deleteAt moved the rear elements back, the next element now sits one slot
                // earlier, so cursor steps back and end follows the new tail.
                if (RingBuffer.this.deleteAt(this.lastReturned)) {
                    this.cursor = this.cursor - 1 & RingBuffer.this.elements.length - 1;
                    this.end = RingBuffer.this.tail;
                }

                this.lastReturned = -1;
            }
        }

    }

}
