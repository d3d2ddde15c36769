package ustp;

/**
 * Fixed ten-slot ring of key and value pairs, with head marking the oldest entry and count the
 * number in use. It is used as a small position-to-result cache.
 */
final class RingTable {    
	private Slot[] slots = null;
	private int count = 0;
	private int head = 0;
	
	public RingTable() {
		super();
		slots = new Slot[10];
		for (int i=0; i<10; i++) {
			slots[i] = new Slot();
		}
		head = count = 0;
		clear();
	}
			
	public final void clear() {
		head = count = 0;
	}
	
	/**
	 * Scans every entry from oldest to newest and keeps the last hit, so with a repeated key the
	 * newest value wins. A miss returns -1.
	 */
	public final int find(int key) {		
		int res = -1;		
		for (int i=0; i<count; i++) {
			int index = head + i;
			if (index >= 10)
				index -= 10;
			Slot slot = slots[index];			
			if (slot.key == key) {
				res = slot.value;				
			}
		}		
		return res;
	}
	
	public final void add(int key, int value) {
		// Example when full: count 10 and head 3 give index 13-10=3, which overwrites the oldest
		// slot, and then head moves to 4.
		int index = head + count;
		if (index >= 10)
			index -= 10;
		Slot slot = slots[index];
		slot.key = key;
		slot.value = value;
		// when full, the oldest entry is overwritten
		if (count == 10) {
			head++;
			if (head == 10) {
				head = 0;
			}
		} else {
			count++;
		}
	}
}
