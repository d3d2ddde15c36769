/*
 * Holds lexer candidates in two fixed-size arrays, primary and secondary, with separate counts.
 * get reads the primaries first, so with two primaries index 2 is secondary slot 0. push does not
 * grow the arrays. setCapacity reallocates both arrays and empties them only when the size
 * changes. copyFrom copies every slot's reference up to the capacity, plus both counts.
 */
package ustp;

final class ReduceStack
{
	private int capacity = 0;
	private StateNode[] primaryItems = null;
	private int primaryCount;
	private StateNode[] secondaryItems = null;
	private int secondaryCount;
	
	public ReduceStack ()
	{
		primaryCount = 0;
		secondaryCount = 0;
	}
	
	public final void setCapacity (int capacity)
	{
		if (this.capacity != capacity)
		{
			this.capacity = capacity;
			secondaryItems = new StateNode [this.capacity];
			primaryItems = new StateNode [this.capacity];
			primaryCount = 0;
			secondaryCount = 0;
		}
	}
	
	public final int size ()
	{
		return primaryCount + secondaryCount;
	}
	
	public final void clear ()
	{
		primaryCount = 0;
		secondaryCount = 0;
	}
	
	public final void push (StateNode item, boolean primary)
	{
		if (primary)
		{
			primaryItems [primaryCount++] = item;
		}
		else
		{
			secondaryItems [secondaryCount++] = item;
		}
	}
	
	public final void push (StateNode item)
	{
		// A push without a flag goes to the secondary array.
		this.push (item, false);
	}
	
	public final StateNode get (int index)
	{
		return (index < primaryCount ? primaryItems [index] : secondaryItems [index - primaryCount]);
	}
	
	public final void copyFrom (ReduceStack fromStack)
	{
		setCapacity (fromStack.capacity);
		for (int i = 0; i < secondaryItems.length; ++i)
		{
			secondaryItems [i] = fromStack.secondaryItems [i];
			primaryItems [i] = fromStack.primaryItems [i];
		}
		primaryCount = fromStack.primaryCount;
		secondaryCount = fromStack.secondaryCount;
	}
}
