/*
 * Negative lookahead. It succeeds when first matches and lookahead fails, both tried from the same
 * start position, not from the end of first's match. The resulting length is first's length.
 */
package ustp;

final class LookaheadNode extends Matcher {
	private Matcher first = null;
	private Matcher lookahead = null;
	
	@Override
	protected final int lookup(int[] data, int first) {
		return 1;
	}

	@Override
	public final void setSource(String text, int pos) {
		// Both children are created in match, so match has to run before setSource.
		super.setSource(text, pos);
		first.setSource(text, pos);
		lookahead.setSource(text, pos);
	}

	@Override
	public final boolean step() {
		reset();
		boolean res = false;		
		if (getPosition() < getMaxLength()) {
			if (first.tryMatch(getPosition())) {
				if (first.step() && lookahead.tryMatch(getPosition())) {
					// succeeds only when the lookahead does not match at the same position
					res = !lookahead.step();
					if (res) {
						setLength(first.getLength());
					}
				}
			}
		}
		return res;
	}

	@Override
	public final int match(int[] data, int pos) {
		// Layout is one header word, then first's encoding, then lookahead's. The sum of all three
		// is returned.
		int res = lookup(data, pos);
		first = Matcher.create(data, pos+res);
		res += first.match(data, pos+res);
		lookahead = Matcher.create(data, pos+res);
		res += lookahead.match(data, pos+res);
		return res;
	}
}
