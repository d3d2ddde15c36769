package ustp;

/**
 * Base for node matchers. It holds the source text, its length, the last position accepted by
 * tryMatch and the length that step matched there.
 */
abstract class Matcher
{
	private int length = 0;
	private String text = null;
	private int maxLength;
	private int position = 0;
	private boolean enabled;
	
	public Matcher ()
	{
		maxLength = 0;
		enabled = false;
	}
	
	public void setSource (String text, int maxLength)
	{
		this.text = text;
		this.maxLength = maxLength;
	}
	
	public String getText ()
	{
		return text;
	}
	
	/**
	 * A position equal to maxLength is accepted. A greater one returns false and leaves the previous
	 * position in place.
	 */
	public final boolean tryMatch (int position)
	{
		boolean result = (position <= maxLength);
		if (result)
		{
			this.position = position;
		}
		return result;
	}
	
	public final boolean isEnabled ()
	{
		return enabled;
	}
	
	public final void setEnabled (boolean value)
	{
		enabled = value;
	}
	
	public final int getLength ()
	{
		return length;
	}
	
	public final void setLength (int length)
	{
		this.length = length;
	}
	
	public abstract boolean step ();
	
	/**
	 * The result of tryMatch is not checked, so step may run at the last accepted position. The
	 * caller gets whatever length step set.
	 */
	public final int scan (int position)
	{
		tryMatch (position);
		step ();
		return getLength ();
	}
	
	public abstract int match (int[] data, int first);
	
	/**
	 * Default priority is 3 for subclasses that do not override it.
	 */
	public int priority ()
	{
		return 3;
	}
	
	public boolean canFollow (Matcher other)
	{
		return false;
	}
	
	// builds the matcher for the node type code stored at data[first]
	static Matcher create (int[] data, int first)
	{
		Matcher result = null;
		int kind;
		// Code 0, and any code without a branch here (such as 1 or 14 to 23), gives null. Codes
		// 24, 25 and 26 all build an AssertionMatcher.
		if ((kind = data [first]) == 0)
		{
			result = null;
		}
		else if (kind == 2)
		{
			result = new CharMatcher ();
		}
		else if (kind == 3)
		{
			result = new AnyCharMatcher ();
		}
		else if (kind == 4)
		{
			result = new CharRangeNode ();
		}
		else if (kind == 5)
		{
			result = new RepeatNode ();
		}
		else if (kind == 6)
		{
			result = new SequenceNode ();
		}
		else if (kind == 7)
		{
			result = new ChoiceNode ();
		}
		else if (kind == 8)
		{
			result = new ExclusiveChoiceNode ();
		}
		else if (kind == 9)
		{
			result = new StringMatcher ();
		}
		else if (kind == 10)
		{
			result = new IgnoreCaseStringMatcher ();
		}
		else if (kind == 12)
		{
			result = new IgnoreCaseStringMatcher ();
		}
		else if (kind == 13)
		{
			result = new CharPairNode ();
		}
		else if (kind == 11)
		{
			result = new LookaheadNode ();
		}
		else if (kind == 24)
		{
			result = new AssertionMatcher ();
		}
		else if (kind == 25)
		{
			result = new AssertionMatcher ();
		}
		else if (kind == 26)
		{
			result = new AssertionMatcher ();
		}
		return result;
	}
	
	protected abstract int lookup (int[] data, int first);
	
	protected final int getPosition ()
	{
		return position;
	}
	
	/**
	 * Only the length is cleared. The source text, maxLength and position stay as they were.
	 */
	protected final void reset ()
	{
		length = 0;
	}
	
	protected final int getMaxLength ()
	{
		return maxLength;
	}
}
