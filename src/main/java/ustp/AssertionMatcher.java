package ustp;

/**
 * The end-of-text (code 24), error (25) and skip (26) tokens. Record: code, enabled flag. Their
 * priorities 1, 2 and 4 are the kinds that Lexer.load takes as its end-of-text, error and skip
 * indexes, so CachedNode never scans them.
 */
final class AssertionMatcher extends Matcher {
	private int priority = 3;
	
	@Override
	protected final int lookup(int[] data, int first) {
		int code = data[first];
		priority = (code == 24) ? 1 : (code == 25) ? 2 : 4;
		setEnabled(data[first+1] != 0);
		return 2;
	}

	@Override
	public final int priority() {
		return priority;
	}

	/**
	 * Zero-width: succeeds only at the end of the text.
	 */
	@Override
	public final boolean step() {
		reset();
		return getPosition() == getMaxLength();
	}

	@Override
	public final int match(int[] data, int first) {
		return lookup(data, first);
	}
}
