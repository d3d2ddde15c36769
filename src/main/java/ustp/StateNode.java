package ustp;

final class StateNode {
	final class CountInfo {
		public int gotoFromEnd;
		public int rule;
		public int popCount;
	}
	
	final class SingleInfo {
		public int value;
	}
					
	private int kind = 0;
	private int argument = -1;
	private CountInfo countInfo;
	private SingleInfo singleInfo;
	private int group = -1;
	private boolean extended = false;
	
	public StateNode next = null;
	
	public StateNode() {
		super();
	}
	
	public final int getArgument() {
		return argument;
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final SingleInfo getSingleInfo() {
		return singleInfo;
	}
	
	public final CountInfo getCountInfo() {
		return countInfo;
	}
	
	public final void setExtended(boolean value) {
		this.extended = value;	
	}
	
	/**
	 * Kind 1 uses three words: kind, argument and value. Kinds 2 and 3 use five: kind, argument,
	 * rule, pop and goto. Other kinds use only the kind word. When extended, a flag word follows,
	 * and if it is nonzero a chained node is read recursively. Returns the words consumed.
	 */
	public final int read(int[] data, int first) {
		int res = 0;
		
		res++;
		kind = data[first+0];
		if (kind == 1) {
			singleInfo = new SingleInfo();
			res++;
			argument = data[first+1];
			res++;
			singleInfo.value = data[first+2];
		} else if (kind == 2 || kind == 3) {
			countInfo = new CountInfo();
			res++;
			argument = data[first+1];
			res++;
			countInfo.rule = data[first+2];
			res++;
			countInfo.popCount = data[first+3];
			res++;
			countInfo.gotoFromEnd = data[first+4];
		}		
		
		next = null;
		if (extended) {
			if (data[first+res++] != 0) {
				next = new StateNode();
				next.extended = extended;
				res += next.read(data, first+res);
			}
		}
				
		return res;
	}
	
	public final int getGroup() {
		return group;
	}
	
	/**
	 * Sets the group on this node and on every node down the next chain.
	 */
	public final void setGroup(int value) {
		StateNode node = this;
		while (node != null) {
			node.group = value;
			node = node.next;
		}
	}	
}
