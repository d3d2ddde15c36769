/*
 * Keeps a growable list of BranchState slots, with a count separate from the capacity. The
 * constructor fills all 10000 slots with fresh objects. add stores the given reference in the next
 * slot. copyFrom and copyRange instead copy into the objects already in the slots.
 */
package ustp;

final class ItemList
{
	private BranchState[] items = null;
	private int capacity = 0;
	private int count = 0;
	
	public ItemList ()
	{
		items = new BranchState [10000];
		capacity = 10000;
		for (int i = 0; i < capacity; ++i)
		{
			items [i] = new BranchState ();
		}
		count = 0;
	}
	
	public final int getCount ()
	{
		return count;
	}
	
	public final void setCount (int value)
	{
		count = value;
	}
	
	/**
	 * Never shrinks, and never goes below count. Slots below the old capacity get a new
	 * BranchState built from the old slot, and the rest get fresh ones.
	 */
	private void grow (int newCapacity)
	{
		if (newCapacity < count)
		{
			newCapacity = count;
		}
		if (items == null)
		{
			items = new BranchState [newCapacity];
			for (int i = 0; i < newCapacity; ++i)
			{
				items [i] = new BranchState ();
			}
			capacity = newCapacity;
		}
		else if (capacity < newCapacity)
		{
			BranchState[] newItems = new BranchState [newCapacity];
			for (int i = 0; i < newCapacity; ++i)
			{
				newItems [i] = (i < capacity ? new BranchState (items [i]) : new BranchState ());
			}
			items = newItems;
			capacity = newCapacity;
		}
	}
	
	public final void add (BranchState item)
	{
		if (capacity <= count)
		{
			// Example: at capacity 10000 with count 10000, the next add grows the list to 20000.
			grow (capacity + 10000);
		}
		items [count++] = item;
	}
	
	public final BranchState get (int index)
	{
		return items [index];
	}
	
	public final void clear ()
	{
		count = 0;
	}
	
	public final void copyFrom (ItemList fromList)
	{
		// An empty source still sets count to 0 but copies nothing.
		count = fromList.count;
		if (count > 0)
		{
			grow (fromList.capacity);
			// Every slot up to the source's capacity is copied, not just the first count.
			for (int i = 0; i < fromList.capacity; ++i)
			{
				items [i].copyFrom (fromList.items [i]);
			}
		}
	}
	
	/**
	 * Copies the slots srcIndex through srcIndex+count-1 to the same indices here, and raises this
	 * list's count to cover them. Nothing happens when the source list is empty.
	 */
	public final void copyRange (ItemList fromList, int srcIndex, int count)
	{
		if (fromList.count > 0)
		{
			grow (fromList.capacity);
			for (int srcPos = srcIndex; srcPos < srcIndex + count; ++srcPos)
			{
				items [srcPos].copyFrom (fromList.items [srcPos]);
			}
			if (this.count < srcIndex+count)
				{
					this.count = srcIndex+count;
				}
		}
	}
}
