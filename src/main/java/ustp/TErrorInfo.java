package ustp;

/**
 * What OnErrorStop gets: the error type, where the error is, the text skipped when the parse
 * recovers, and the values of the tokens the state expected.
 */
public class TErrorInfo
{
	public int errorType;
	public TextPos errorPos = null;
	public TextInfo errorTokenInfo = null;
	public int[] anLookAheadTokenIndices = null;
	
	public TErrorInfo ()
	{
		errorType = 0;
		errorPos = new TextPos ();
		errorTokenInfo = new TextInfo ();
	}
}
