/*
 * Holds a start offset and an end value. ParserBase also stores a token length in end.
 */
package ustp;

final class Span
{
	public int start;
	public int end;
	
	public Span ()
	{
		clear ();
	}
	
	public Span (int start, int end)
	{
		set (start, end);
	}
	
	public Span (Span context)
	{
		set (context.start, context.end);
	}
	
	public final void set (int start, int end)
	{
		this.start = start;
		this.end = end;
	}
	
	public final void clear ()
	{
		start = 0;
		end = 0;
	}
	
	public final void copyFrom (Span from)
	{
		start = from.start;
		end = from.end;
	}
}
