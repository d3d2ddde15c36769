/*
 * Alternation. lookup reads the enabled flag and child count and leaves null placeholders that
 * CompositeNode.match replaces. step tries every child and keeps the longest length.
 */
package ustp;

class ChoiceNode extends CompositeNode {
	public ChoiceNode() {
		super();
	}

	@Override
	protected int lookup(int[] data, int first) {	
		int res = 1;
		boolean flag = data[first+res] != 0;
		res++;
		setEnabled(flag);
		int count = data[first+res];
		res++;
		children.clear();
		for (int i=0; i<count; i++) {
			children.add(null);
		}
		return res;
	}

	@Override
	public boolean step() {
		// The loop does not stop at the first success; each child is stepped so that the longest
		// one sets the length.
		boolean match = false;
		reset();
		for (int i=0; i<children.size(); i++) {
			Matcher child = children.get(i);
			if (child.tryMatch(getPosition())) {
				if (child.step() && child.getLength() >= getLength()) {
					setLength(child.getLength());
					match = true;
				}
			}
		}
		return match;
	}
}
