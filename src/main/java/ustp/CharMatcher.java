/*
 * Matches one given character: lookup reads the enabled flag and the char from the record, and
 * step accepts a length of 1 where the text holds that char.
 */
package ustp;

/**
 * Matches one given character. Record: code, enabled flag, the char.
 */
final class CharMatcher extends Matcher {
	private char value = '\0';
	
	@Override
	protected final int lookup(int[] data, int first) {
		setEnabled(data[first+1] != 0);
		value = (char)(data[first+2]);
		return 3;
	}

	@Override
	public final boolean step() {
		boolean res = false;
		reset();
		// The bounds check comes first, so at the end of the text step fails instead of charAt
		// throwing.
		if (getPosition() < getMaxLength() && getText().charAt(getPosition()) == value) {
			res = true;
			setLength(1);
		}
		return res;
	}

	@Override
	public final int match(int[] data, int first) {
		return lookup(data, first);
	}
}
