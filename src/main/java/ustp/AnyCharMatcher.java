package ustp;

/**
 * Matches any one character before the end of the text. Record: code, enabled flag.
 */
final class AnyCharMatcher extends Matcher {
	@Override
	protected final int lookup(int[] data, int first) {
		setEnabled(data[first+1] != 0);
		return 2;
	}

	@Override
	public final boolean step() {
		boolean res = false;
		reset();
		if (getPosition() < getMaxLength()) {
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
