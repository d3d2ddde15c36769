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
		// Length goes back to 0 first, so any failed comparison reports length 0.
		reset ();
		int end;
		// Example: position 3 and length 4 give end 7, which must not exceed maxLength.
		if ((end = getPosition () + length) <= getMaxLength ())
		{
			if (length > 0)
			{
				String text = getText ().substring (getPosition (), end);
				if (text.compareToIgnoreCase (upperText) == 0)
				{
					setLength (length);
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
		// sets the length to the pattern's length.
		upperText = text.toUpperCase ();
	}
}
