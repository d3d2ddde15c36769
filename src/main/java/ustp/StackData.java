package ustp;

/**
 * A value that OnReduce returns. ParserBase keeps it with the state that the reduction pushes and
 * calls FinalRelease once it drops it from the stack.
 */
public class StackData
{
	public StackData ()
	{
	}
	
	public void FinalRelease ()
	{
	}
}
