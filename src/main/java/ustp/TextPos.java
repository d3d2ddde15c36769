package ustp;

/**
 * A place in the text: the offset, and the line and column, both 1-based.
 */
public class TextPos
{
	public int nOffs;
	public int nLine;
	public int nCol;
	
	public TextPos ()
	{
	}
	
	public TextPos (TextPos from)
	{
		Copy (from);
	}
	
	public void SetToZero ()
	{
		nOffs = 0;
		nLine = 0;
		nCol = 0;
	}
	
	public void Copy (TextPos from)
	{
		nOffs = from.nOffs;
		nLine = from.nLine;
		nCol = from.nCol;
	}
}
