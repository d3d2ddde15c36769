package ustp;

/**
 * Growable array stack of MatchState. It starts with 32 slots and grows by growStep when a push
 * finds it full. clear shrinks an enlarged array back to 32. copyFrom reuses existing MatchState
 * objects where it can, so a copy does not share entries with its source.
 */
final class StateStack {

	private int growStep;
	private MatchState[] items;
	private int capacity;
	private int size;
	
	public StateStack() {
		super();
		size = 0;
		capacity = 32;
		items = new MatchState[capacity];
		growStep = 32;
	}

	public final void copyFrom(StateStack other) {
		// Before growing, the current slots are nulled so grow carries nulls across, and fresh
		// MatchState objects are then built for every entry.
		if (capacity < other.size) {		
			for (int i=0; i < size; i++)
				items[i] = null;
			grow(other.capacity);
		}
		size = other.size;
		growStep = other.growStep;
		for (int i=0; i < size; i++) {
			if (items[i] == null)
				items[i] = new MatchState(other.items[i]);
			else
				items[i].copyFrom(other.items[i]);
		}
	}
	
	public StateStack(StateStack other) {
		// Fields start at zero and null here. So copyFrom either grows to the source capacity, or,
		// for an empty source, leaves allocation to the first push.
		super();
		copyFrom(other);
	}
	
	public final void push(MatchState temp) {
		if (size >= capacity)
			grow(capacity + growStep);		
		items[size++] = temp;		
	}

	public final void pop(int count) {
		// Removing more than size empties the stack; for example, size 3 with pop(5) gives 0.
		size = count <= size ? size-count : 0;
	}
	
	public final void clearData() {
		for (int i=0; i<size; i++)
			items[i].data = null;		
	}

	public final MatchState peek() {
		return items[size-1];
	}	
	
	public final void releaseTop(int count) {		
		// Index 0 is the top entry. Each released entry has FinalRelease called on its data, and
		// its data reference is cleared.
		for (int i=0; i<count; i++) {
			MatchState temp = peekFromTop(i);			
			if (temp.data != null) {
				temp.data.FinalRelease();
				temp.data = null;					
			}
		}
	}
	
	public final MatchState getAt(int index) {
		return items[index];
	}
	
	public final MatchState peekFromTop(int currentDepth) {
		return items[size-1-currentDepth];		
	}

	public final int getSize() {
		return size;
	}								
	
	public final void clear() {
		// An array that was never enlarged is kept, and only size is reset.
		if (capacity > 32) {
			capacity = 32;
			items = new MatchState[capacity];		
			growStep = 32;
		}
		size = 0;
	}
	
	private void grow(int amount) {
		// Only enlarges: an amount at or below capacity is ignored. Moved slots in the old array
		// are nulled.
		if (amount > capacity) {
			MatchState[] temp = new MatchState[amount];			
			for (int i=0; i<size; i++) {
				temp[i] = items[i];
				items[i] = null;
			}
			items = temp;
			capacity = amount;
		}				
	}
}
