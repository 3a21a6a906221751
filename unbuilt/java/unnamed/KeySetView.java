/*
 * Live set view over an OrderedMap's keys: lookups, size and iteration read the map, removals
 * delete whole entries from it, and adding is refused.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class KeySetView<E>
  extends
    AbstractSizedSet<E>
{
	public final OrderedMap<E, ?> map;

	public KeySetView(OrderedMap<E, ?> map)
	{
		this.map = map;
	}

	@Override
	public final void clear()
	{
		this.map.clear();
	}

	@Override
	public final boolean add(E e)
	{
		// Keys cannot be added without values, so both add methods throw.
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean addAll(Collection<? extends E> elements)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public final boolean contains(Object o)
	{
		return this.map.containsKey(o);
	}

	@Override
	public final boolean isEmpty()
	{
		return this.map.isEmpty();
	}

	@Override
	public final Iterator<E> iterator()
	{
		return new OrderedMap.MapKeyIterator<>(this.map);
	}

	@Override
	public final boolean remove(Object obj)
	{
		// Each mutating method calls ensureMutable first, even when nothing ends up removed.
		this.map.ensureMutable();
		E element = (E) obj;
		// A negative index means the key is absent and false is returned.
		int index = this.map.indexOfKey(element);
		if (index >= 0)
		{
			this.map.removeAt(index);
			return true;
		}
		return false;
	}

	@Override
	public final boolean removeAll(Collection<? extends Object> predicate)
	{
		this.map.ensureMutable();
		return super.removeAll(predicate);
	}

	@Override
	public final boolean retainAll(Collection<? extends Object> predicate)
	{
		this.map.ensureMutable();
		return super.retainAll(predicate);
	}

	@Override
	public final int computeSize()
	{
		// Size comes straight from the map's entry count.
		return this.map.length;
	}
}
