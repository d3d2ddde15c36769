package ustp;

final class IgnoreCaseStringMatcher extends StringMatcher
{
	private String upperText = null;
	
	public IgnoreCaseStringMatcher ()
	{
	}
	
	@Override
	public final boolean step ()
	{
		boolean result = false;
		// Kind goes back to 0 first, so any failed comparison reports kind 0.
		reset ();
		int end;
		// Example: matched length 3 and length 4 give end 7, which must not exceed maxLength.
		if ((end = getMatchedLength () + length) <= getMaxLength ())
		{
			if (length > 0)
			{
				String text = getText ().substring (getMatchedLength (), end);
				if (text.compareToIgnoreCase (upperText) == 0)
				{
					setKind (length);
					result = true;
				}
			}
		}
		return result;
	}
	
	@Override
	public final void setText (String text)
	{
		super.setText (text);
		// Upper-casing once here keeps step from doing it on every comparison. On a match step
		// sets the kind to the matched length.
		upperText = text.toUpperCase ();
	}
}
