/*
 * Wraps one Matcher read from an int array, along with an integer value inherited from Offset, and
 * memoizes its scan result by input position. valueAt returns the previous result when the input
 * repeats. When the static cacheEnabled switch, shared by every instance, is on, it also checks a
 * ten-entry RingTable before scanning.
 */
package ustp;

final class CachedNode extends Offset {
	private Matcher node = null;
	private int cached;
	private int lastInput;	
	private RingTable cache = new RingTable();
	public static boolean cacheEnabled = false; 
	
	public CachedNode() {
		super();
		reset();
	}
	
	public final void applyText(String text, int length) {
		if (node != null)
			node.setSource(text, length);							
	}
	
	/**
	 * Only a node whose priority is 3 is ever scanned; any other kind returns the stored value, 0
	 * after reset. RingTable.find gives -1 on a miss, so a negative result means not cached.
	 */
	public final int valueAt(int input) {							
		if (node != null && node.priority() == 3 && lastInput != input) {				
			if (cacheEnabled) {						
				cached = cache.find(input);				
				if (cached < 0) {
					cached = node.scan(input);
					cache.add(input, cached);
				}
			} else {
				cached = node.scan(input);
			}
			lastInput = input;
		}
		return cached;
	}		
	
	public final void reset() {
		cached = 0;
		lastInput = -1;
		cache.clear();
	}
	
	public final boolean isNullable() {
		if (node != null && node.isEnabled())
			return true;
		return false;
	}
	
	public final int getKind() {
		if (node != null)
			return node.priority();
		return 0;
	}
	
	/**
	 * Layout is the value word, then the matcher encoding. The return is 1 plus the Frame
	 * position. reset runs last so no result scanned for a previous node survives.
	 */
	public final int read(int[] data, int first) {
		int res = 0;		
		
		setValue(data[first]);
		res++;					
		Matcher created = Matcher.create(data, first+res);
		int length;
		if (created != null)
			length = created.match(data, first+res);
		else
			length = 1;		
		Frame temp = new Frame(created, length);
		node = temp.node;
		res += temp.position;
		reset();	
		
		return res;			
	}
	
	public final Matcher getNode() {
		return node;
	}
	
	public final void clearCache() {
		cache.clear();
	}
}
