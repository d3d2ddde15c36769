/*
 * Pairs a matcher node with an integer text position; both constructors set the two fields
 * directly.
 */
package ustp;

final class Frame
{
	public Matcher node = null;
	public int position = 0;
	
	public Frame ()
	{
		node = null;
		position = 0;
	}
	
	public Frame (Matcher node, int position)
	{
		this.node = node;
		this.position = position;
	}
}
