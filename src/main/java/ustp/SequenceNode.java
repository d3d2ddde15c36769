/*
 * Concatenation. Each child is tried at the end of the text matched so far. Any failure resets the
 * length to 0 and fails. The header is three words: the enabled flag and the child count after the
 * first word.
 */
package ustp;

final class SequenceNode extends CompositeNode {
	protected final int lookup(int[] data, int first) {
		setEnabled(data[first+1] != 0);
		int count = data[first+2];
		children.clear();
		for (int i=0; i<count; i++)
			children.add(null);
		return 3;
	}

	public final boolean step() {
		boolean res = true;
		reset();
		for (int i=0; i<children.size(); i++) {
			Matcher child = children.get(i);
			if (!child.tryMatch(getPosition() + getLength()) || !child.step()) {
				setLength(0);
				res = false;
				break;
			} else {
				setLength(getLength() + child.getLength());
			}
		}
		return res;
	}
}
