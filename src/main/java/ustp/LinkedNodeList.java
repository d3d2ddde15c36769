package ustp;

final class LinkedNodeList {
	private MatchState2 cursor = null;
	private MatchState2 head = null;
	
	public LinkedNodeList() {
		super();
	}
	
	/**
	 * Reuses siblings already allocated further down the chain, resetting them, and allocates a
	 * new node only past the end of the chain.
	 */
	public final MatchState2 advance() {
		if (head == null) {
			head = new MatchState2();			
		}
		if (cursor == null) {
			cursor = head; 
			cursor.reset();
		} else if (cursor.sibling == null) {			
			MatchState2 child = new MatchState2();
			child.parent = cursor;
			cursor.sibling = child;
			cursor = child;
		} else {
			cursor = cursor.sibling;
			cursor.reset();
		}
		
		return cursor;
	}
	
	public final void retreat() {
		if (cursor != null)
			cursor = cursor.parent;
	}
	
	public final MatchState2 current() {
		return cursor;
	}
	
	/**
	 * Parent links are cleared along the whole chain before head and cursor are dropped.
	 */
	public final void clear() {
		MatchState2 item = head;
		MatchState2 next;
		while (item != null) {
			next = item.sibling;
			item.parent = null;
			item = next;
		}
		head = cursor = null;
	}
}
