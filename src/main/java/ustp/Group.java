package ustp;

/**
 * One parser state: its children are the StateNode actions, each knowing its own position. The
 * first index is the position of the child on the error token, the second that of the child on
 * the skip token, -1 where there is none.
 */
final class Group {
	private StateNode[] children = null;
	private int count = 0;
	private boolean lazy = false;
	private int firstIndex = -1;
	private int secondIndex = -1;
	
	public Group() {
		super();
	}
	
	public final void setLazy(boolean value) {
		lazy = value;
	}
	
	/**
	 * Reads the child count, then that many StateNode records. Returns the words consumed.
	 */
	public final int parse(int[] data, int first) {
		int res = 0;
		count = data[first+res++];
		children = new StateNode[count];
		for (int i=0; i<count; i++) {
			StateNode node = new StateNode();
			node.setExtended(lazy);
			res += node.read(data, first+res);
			node.setGroup(i);
			children[i] = node;
		}
		return res;
	}
	
	public final int getCount() {
		return count;
	}
	
	public final StateNode getChild(int index) {
		return children[index];
	}
	
	/**
	 * Depth 0 is the last child.
	 */
	public final StateNode getChildFromEnd(int depth) {
		return children[count-1-depth];
	}
	
	public final StateNode findChildById(int id) {
		for (int i=0; i<count; i++) {
			if (children[i].getArgument() == id)
				return children[i];
		}
		return null;
	}
	
	public final void findSpecialChildren(int errorIndex, int skipIndex) {
		firstIndex = -1;
		secondIndex = -1;
		for (int i=0; i<count; i++) {
			int id = children[i].getArgument();
			if (id == errorIndex)
				firstIndex = i;
			if (id == skipIndex)
				secondIndex = i;
		}
	}
	
	public final int getFirstIndex() {
		return firstIndex;
	}
	
	public final int getSecondIndex() {
		return secondIndex;
	}
}
