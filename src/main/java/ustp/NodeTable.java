package ustp;

/**
 * Reads a versioned header and then a list of Group records from an int array. Groups are parsed
 * one after another, each consuming its own words.
 */
final class NodeTable {
	private Group[] nodes = null;
	private int count = 0; 
	private int maxVersion = 4;
	private int captureCount = 0;
	
	public NodeTable() {
		super();
	}
	
	public final int getCount() {
		return count;
	}
	
	private void reset() {
		nodes = null;
		count = 0;
	}
	
	public final Group get(int index) {
		return nodes[index];
	}
		
	public final int read(int[] data) {		
		// Word 0 is the version, word 10 the capture count, and word 11 the group count, so groups
		// begin at word 12. Versions 4 and above make every group lazy. A version above maxVersion
		// gives an empty table and a return of 0.
		int res = 0;
		reset();
		res++;		
		int version = data[0];
		boolean lazy = version >= 4;		
		if (version <= maxVersion) {
			res += 8;
			res++;			
			res++;
			captureCount = data[10];
			res++;			
			count = data[11];
			if (count > 0) {
				nodes = new Group[count];				
				for (int i = 0; i < count; i++) {
					Group temp = new Group();
					temp.setLazy(lazy);
					res += temp.parse(data, res);
					nodes[i] = temp;
				}
			}
		} else {
			reset();
			res = 0;
		}
		return res;
	}
	
	public final int getCaptureCount() {
		return captureCount;
	}
}
