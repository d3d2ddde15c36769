package ustp;

/**
 * Greedy repetition of one child matcher, bounded by minCount and maxCount, which are read with
 * the enabled flag from words first+1 to first+3.
 */
final class RepeatNode extends Matcher {
	private Matcher child = null;
	private int minCount = 1;
	private int maxCount = 1;
	
	@Override
	protected final int lookup(int[] data, int first) {
		setEnabled(data[first+1] != 0);
		minCount = data[first+2];
		maxCount = data[first+3];
		return 4;
	}

	@Override
	public final void setSource(String text, int pos) {
		// The child is created in match, so match has to run before setSource.
		super.setSource(text, pos);
		child.setSource(text, pos);
	}

	public final int match(int[] data, int first) {
		int res = lookup(data, first);
		
		child = Matcher.create(data, first+res);
		res += child.match(data, first+res); 
		
		return res;
	}

	@Override
	public final boolean step() {		
		reset();
		int i = 0;
		while (i < maxCount && child.tryMatch(getPosition() + getLength())) {						
			if (!child.step() || child.getLength() <= 0) 
				break;
			setLength(getLength() + child.getLength());						
			i++;
		}
		
		boolean res = true;
		if (i < minCount) {
			setLength(0);
			res = false;
		}
		return res;
	}		
}
