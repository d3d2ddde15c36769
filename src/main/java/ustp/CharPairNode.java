package ustp;

/**
 * Matches exactly the low or the high character, not the range between them.
 */
final class CharPairNode extends CharRangeNode {
	@Override
	public final boolean step() {
		boolean res = false;
		reset();
		if (getMatchedLength() < getMaxLength()) {
			char temp = getText().charAt(getMatchedLength());
			if (getLow() == temp || temp == getHigh()) {
				res = true;
				setKind(1);
			}
		}
		return res;
	}
}
