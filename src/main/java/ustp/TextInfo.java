/*
 * Pairs a text position with a length. Reset sets the offset, line and column to -1 and the length
 * to 0. Copy writes into this object's own startPos rather than sharing the source's.
 */
package ustp;

public class TextInfo
{
	public TextPos startPos = null;
	public int nLength;
	
	public TextInfo ()
	{
		startPos = new TextPos ();
		Reset ();
	}
	
	public TextInfo (TextInfo from)
	{
		startPos = new TextPos (from.startPos);
		nLength = from.nLength;
	}
	
	public TextInfo (TextPos startPos, int nLength)
	{
		this.startPos = new TextPos (startPos);
		this.nLength = nLength;
	}
	
	public TextInfo (int nOffs, int nLine, int nCol, int nLength)
	{
		startPos = new TextPos ();
		Init (nOffs, nLine, nCol, nLength);
	}
	
	/**
	 * Fills the existing startPos in place, so holders of that TextPos see the change.
	 */
	public void Init (int nOffs, int nLine, int nCol, int nLength)
	{
		startPos.nOffs = nOffs;
		startPos.nLine = nLine;
		startPos.nCol = nCol;
		this.nLength = nLength;
	}
	
	public void Reset ()
	{
		startPos.nOffs = -1;
		startPos.nLine = -1;
		startPos.nCol = -1;
		nLength = 0;
	}
	
	public void Copy (TextInfo from)
	{
		startPos.Copy (from.startPos);
		nLength = from.nLength;
	}
}
