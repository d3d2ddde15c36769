/*
 * Holds one branch position: a state node, a start offset, a length, a mark and a tail group. The
 * defaults are no node, start and mark of -1, and length 0.
 */
package ustp;

final class BranchState {
	public StateNode node = null;
	public int start = -1;
	public int length = 0;
	public int mark = -1;
	public Group tail = null;
	
	public BranchState() {
		super();
		this.node = null;
		start = -1;
		length = 0;
		mark = -1;
		tail = null;
	}
	
	public BranchState(StateNode node, int start, int length) {
		super();
		this.node = node;
		this.start = start;
		this.length = length;
		this.mark = -1;
		this.tail = null;
	}
	
	public BranchState(BranchState other) {
		super();
		copyFrom(other);
	}
	
	/**
	 * Copies field by field, so node and tail end up as references shared by both instances.
	 */
	public final void copyFrom(BranchState other) {		
		node = other.node;		
		start = other.start;
		length = other.length;
		mark = other.mark;
		tail = other.tail;
	}
}
