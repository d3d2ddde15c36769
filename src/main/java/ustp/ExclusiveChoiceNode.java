/*
 * Choice with two modes. In exclusive mode it matches exactly one character when no child matches
 * at the position. Otherwise it takes the first child that matches.
 */
package ustp;

final class ExclusiveChoiceNode extends ChoiceNode {
	private boolean exclusive = false;
	
	@Override
	protected final int lookup(int[] data, int first) {		
		setEnabled(data[first+1] != 0);
		int count = data[first+2];
		children.clear();
		for (int i=0; i<count; i++) {
			children.add(null);
		}		
		exclusive = data[first+3] == 1;		
		return 4;
	}

	@Override
	public final boolean step() {
		boolean res = false;
		reset();
		if (getPosition() < getMaxLength()) {
			if (exclusive) {
				// matches one character only when no child matches here
				boolean excluded = false;
				int i = 0;
				while (i < children.size()) {
					Matcher child = children.get(i);
					if (child.tryMatch(getPosition())) {
						if (child.step()) {
							excluded = true;
							break;
						}
					}
					i++;
				}
				if (!excluded) {
					setLength(1);
					res = true;
				}
			} else {
				// Unlike ChoiceNode, the loop stops at the first child that matches, so an earlier
				// child wins even when a later one would be longer.
				int i = 0;
				while (!res && i < children.size()) {
					Matcher child = children.get(i);
					if (child.tryMatch(getPosition())) {					
						if (child.step() && child.getLength() >= getLength()) {
							setLength(child.getLength());
							res = true;
						}
					}								
					i++;
				}
			}
		}
		return res;
	}
}
