/*
 * Collection helpers that copy, filter, search and join any Iterable. They return a shared empty
 * or single-element result for small inputs and a new ArrayList or LinkedHashSet otherwise. toSet
 * and toList fill their containers through addAllTo. joinToString fills in defaulted arguments
 * from a bit mask before handing off to appendElements, which writes the prefix, separated
 * elements, an optional truncation marker and the postfix.
 */
package unnamed;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class IterableUtilsKt extends IterableUtilsBase {


    /**
     * Adds in iteration order; c decides what happens to duplicates, e.g. a set keeps only the
     * first.
     */
    public static final void addAllTo(Iterable source, AbstractCollection c) {
        Iterator iterator = source.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            c.add(item);
        }
    }

    /**
     * A separator precedes every element after the first, including the one that exceeds the
     * limit, so [a, b, c] with limit 2, separator ", " and truncated "..." gives "a, b, ..."
     * before the postfix. Any Throwable is passed on unchanged through rethrow.
     */
    public static final void appendElements(Iterable source, StringBuilder buffer, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, LifecycleFunction transform) {
        try {
            ((Appendable) buffer).append(prefix);
            int count = 0;
            Iterator iterator = source.iterator();

            // The outer loop runs once and always returns after the postfix.
            while(true) {
                Object elem;
                while(iterator.hasNext()) {
                    elem = iterator.next();
                    ++count;
                    if (count > 1) {
                        ((Appendable) buffer).append(separator);
                    }
                    // a negative limit means no limit
                    if (limit >= 0 && count > limit) {
                        break;
                    }

                    StringAppendUtils.appendElement(buffer, elem, transform);
                }

                if (limit >= 0 && count > limit) {
                    ((Appendable) buffer).append(truncated);
                }

                ((Appendable) buffer).append(postfix);
                return;
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Collections are sized first: 0 gives EmptySet.INSTANCE, 1 a singleton, and more a
     * LinkedHashSet in first-seen order, which can be smaller than the input when items repeat.
     * Other iterables are collected first and then classified by the deduplicated size, so a, a
     * yields a singleton.
     */
    public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
        if (iterable instanceof Collection) {
            int size = ((Collection)iterable).size();
            switch(size) {
                case 0:
                    return (Set) EmptySet.INSTANCE;
                case 1:
                    // Lists read index 0 directly; other collections take the iterator's first
                    // item.
                    return (Set) Collections.singleton(iterable instanceof List ? ((List)iterable).get(0) : iterable.iterator().next());
                default:
                    LinkedHashSet set = new LinkedHashSet<>(CapacityUtils.mapCapacity(((Collection)iterable).size()));
                    addAllTo(iterable, set);
                    return (Set) set;
            }
        } else {
            LinkedHashSet set = new LinkedHashSet();
            addAllTo(iterable, set);
            switch(set.size()) {
                case 0:
                    return (Set) EmptySet.INSTANCE;
                case 1:
                    return (Set) Collections.singleton(set.iterator().next());
                default:
                    return (Set)set;
            }
        }
    }

    /**
     * Returns EmptyList.INSTANCE for no elements and an immutable singletonList for one. Two or
     * more elements from a Collection are copied into a new ArrayList, while other iterables
     * return the list they were collected into.
     */
    public static <T> List<T> toList(Iterable<? extends T> iterable) {
        ArrayList arrayList;
        if (iterable instanceof Collection) {
            int size = ((Collection)iterable).size();
            switch(size) {
                case 0:
                    return (List) EmptyList.INSTANCE;
                case 1:
                    return (List) Collections.singletonList(iterable instanceof List ? ((List)iterable).get(0) : iterable.iterator().next());
                default:
                    return new ArrayList<T>((Collection)iterable);
            }
        } else {
            arrayList = new ArrayList<>();
            addAllTo(iterable, arrayList);
            switch(arrayList.size()) {
                case 0:
                    return (List) EmptyList.INSTANCE;
                case 1:
                    return (List) Collections.singletonList(arrayList.get(0));
                default:
                    return (List)arrayList;
            }
        }
    }

    /**
     * Collections delegate to their own contains; other iterables are scanned with
     * EqualityUtils.areEqual until the first match.
     */
    public static <T> boolean contains(Iterable<? extends T> iterable, T element) {
        boolean found;
        if (iterable instanceof Collection) {
            return ((Collection)iterable).contains(element);
        } else {
            if (iterable instanceof List) {
                found = ((List)iterable).indexOf(element) >= 0;
            } else {
                found = false;
                int index = 0;
                Iterator iterator = iterable.iterator();

                while(iterator.hasNext()) {
                    Object item = (T) iterator.next();
                    // index turns negative only after wrapping past Integer.MAX_VALUE, which is
                    // reported as ArithmeticException.
                    if (index < 0) {
                        throw new ArithmeticException("Index overflow has happened.");
                    }
                    if (EqualityUtils.areEqual(element , item)) {
                        found = true;
                        break;
                    }
                    index++;
                }
            }

            return found;
        }
    }


    /**
     * Returns a new ArrayList of the non-null elements in order; an empty or all-null source gives
     * an empty list.
     */
    public static ArrayList filterNotNull(Iterable source) {
        Collection destination = (Collection)(new ArrayList<>());
        Iterator iterator = source.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            if (element != null) {
                destination.add(element);
            }
        }

        return (ArrayList)destination;
    }

    // each set bit in defaultsMask selects the default for that argument
    public static String joinToString(Iterable iterable, String separator, String prefix, String postfix, LifecycleFunction transform, int defaultsMask) {
        // Bits 1, 2, 4 and 32 are read, while limit is always -1 and truncated is "...", so the
        // output is never cut. For example, mask 7 joins elements with ", " and puts nothing
        // around them.
        if ((defaultsMask & 1) != 0) {
            separator = ", ";
        }

        if ((defaultsMask & 2) != 0) {
            prefix = "";
        }

        if ((defaultsMask & 4) != 0) {
            postfix = "";
        }

        if ((defaultsMask & 32) != 0) {
            transform = null;
        }
        StringBuilder builder = new StringBuilder();
        appendElements(iterable, builder, separator, prefix, postfix, -1, "...", transform);
        return builder.toString();
    }

    /**
     * The unchecked cast lets any Throwable, including checked ones, leave unwrapped; nothing is
     * ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
