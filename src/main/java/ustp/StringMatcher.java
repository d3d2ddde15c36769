package ustp;

/**
 * Matches a fixed string. Record: code, enabled flag, length n, then the n chars.
 */
class StringMatcher extends Matcher
{
	private String pattern = null;
	protected int length = 0;
	
	public StringMatcher ()
	{
	}
	
	public void setText (String text)
	{
		pattern = text;
		length = text.length ();
	}
	
	@Override
	public boolean step ()
	{
		boolean result = false;
		reset ();
		if (getPosition () + length <= getMaxLength () && length > 0 &&
			getText ().startsWith (pattern, getPosition ()))
		{
			// On a match the length is the pattern's length.
			setLength (length);
			result = true;
		}
		return result;
	}
	
	@Override
	protected final int lookup (int[] data, int first)
	{
		setEnabled (data [first + 1] != 0);
		int n = data [first + 2];
		char[] chars = new char [n];
		for (int i = 0; i < n; ++i)
		{
			chars [i] = (char)data [first + 3 + i];
		}
		setText (new String (chars));
		return 3 + n;
	}
	
	@Override
	public final int match (int[] data, int first)
	{
		return lookup (data, first);
	}
}
