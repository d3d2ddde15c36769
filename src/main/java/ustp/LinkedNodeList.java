/*
 * Reusable chain of ChoicePoint records with a cursor. advance moves forward along sibling links,
 * creating a node only at the end of the chain and resetting nodes it reuses. retreat steps back
 * through parent links.
 */
package ustp;

final class LinkedNodeList {
	private ChoicePoint cursor = null;
	private ChoicePoint head = null;
	
	public LinkedNodeList() {
		super();
	}
	
	public final ChoicePoint advance() {
		if (head == null) {
			head = new ChoicePoint();			
		}
		// A null cursor restarts at head. So after a retreat past head, or after clear, the walk
		// begins again from the first node.
		if (cursor == null) {
			cursor = head; 
			cursor.reset();
		} else if (cursor.sibling == null) {			
			ChoicePoint child = new ChoicePoint();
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
	
	public final ChoicePoint current() {
		return cursor;
	}
	
	public final void clear() {
		// Only parent links are cut. Once head and cursor are null, the chain is no longer
		// reachable from this list.
		ChoicePoint item = head;
		ChoicePoint next;
		while (item != null) {
			next = item.sibling;
			item.parent = null;
			item = next;
		}
		head = cursor = null;
	}
}
