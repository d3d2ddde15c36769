/*
 * Matches one character whose code lies between low and high inclusive. It reads its enabled flag
 * and bounds from a four-word block of an int array.
 */
package ustp;

class CharRangeNode extends Matcher {
	
	private char low = '\0';
	private char high = '\0';
	
	public CharRangeNode() {
		super();
	}

	public final void setLow(char value) {
		this.low = value;
	}

	public final void setHigh(char value) {
		this.high = value;
	}

	public final char getLow() {
		return low;
	}

	public final char getHigh() {
		return high;
	}
	
	@Override
	protected final int lookup(int[] data, int first) {
		setEnabled(data[first+1] != 0);
		low = (char)(data[first+2]);
		high = (char)(data[first+3]);
		return 4;
	}

	@Override
	public boolean step() {
		boolean res = false;
		reset();
		if (getPosition() < getMaxLength()) {
			char temp = getText().charAt(getPosition());
			if (low <= temp && temp <= high) {
				res = true;
				setLength(1);
			}
		}
		return res;
	}

	@Override
	public final int match(int[] data, int first) {
		return lookup(data, first);
	}
}
