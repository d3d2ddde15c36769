/*
 * Matches one character that equals either the low or the high bound, not anything between them,
 * giving length 1.
 */
package ustp;

final class CharPairNode extends CharRangeNode {
	@Override
	public final boolean step() {
		boolean res = false;
		reset();
		if (getPosition() < getMaxLength()) {
			char temp = getText().charAt(getPosition());
			if (getLow() == temp || temp == getHigh()) {
				res = true;
				setLength(1);
			}
		}
		return res;
	}
}
