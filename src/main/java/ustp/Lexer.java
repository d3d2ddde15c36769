/*
 * Tokenizer driven by tables loaded from an int array. It builds one CachedNode per group and
 * records which groups act as end-of-text, error and skip, along with a scan order and tail links.
 * After load and setText, search picks the longest matches at the current position into a
 * ReduceStack, and advancePos consumes them. computePos turns character offsets into 1-based line
 * and column positions.
 */
package ustp;

final class Lexer {
	private String text = null;	
	private int textLength;
	private int pos;
	private Span context;
	private ReduceStack stack;
	private boolean matched;	
	private int groupCount;
	/**
	 * Indexed by group number; StateNode.getArgument values index into this array.
	 */
	private CachedNode[] nodes;
	private int orderCount;
	private int[] order;
	/**
	 * These three indexes stay -1 when no group of that kind was loaded.
	 */
	private int errorIndex;
	private int endOfTextIndex;
	private int skipIndex;
	private boolean ignoreCase;
	private int headerVersion = 4; 
	
	public Lexer() {
		super();
		text = null;
		groupCount = 0;
		pos = 0;
		context = new Span();
		context.clear();
		orderCount = 0;
		nodes = null;
		order = null;		
		errorIndex = -1;
		endOfTextIndex = -1;
		skipIndex = -1;
		textLength = 0;
		ignoreCase = false;
		stack = new ReduceStack();
		matched = false;
	}
	
	private void resetState() {
		nodes = null;
		order = null;
		groupCount = 0;
		pos = 0;
		context.clear();
		orderCount = 0;
		errorIndex = -1;
		endOfTextIndex = -1;
		skipIndex = -1;
		if (stack != null)
			stack.clear();
		matched = false;
	}
	
	public final Span getContext() {
		return context;
	}
	
	public final int getGroupCount() {
		return groupCount;
	}
	
	public final int load(int[] data) {
		// Header: word 0 is the version, word 9 is the ignore-case flag, and word 10 is the group
		// count, so nodes start at word 11.
		int res = 0;
		
		resetState();
		res++;				
		int version = data[0];
		res += 7;
		res++;
		res++;
		// Read before the version check, so it is set even when loading fails.
		ignoreCase = data[9] != 0;
		if (version == headerVersion) {			
			res++;
			groupCount = data[10];
			stack.setCapacity(groupCount);
			nodes = new CachedNode[groupCount];
			order = new int[groupCount];
			for (int i=0; i<groupCount; i++) {
				nodes[i] = new CachedNode();
				res += nodes[i].read(data, res);
				// Kind 1 marks end-of-text, 2 error, and 4 skip. If several groups share a kind,
				// the last one wins.
				if (nodes[i].getKind() == 1)
					endOfTextIndex = i;
				else if (nodes[i].getKind() == 2)
					errorIndex = i;
				else if (nodes[i].getKind() == 4)
					skipIndex = i;				
			}
			// Two words after the nodes are passed over before the order count.
			res++;
			res++;			
			orderCount = data[res++];
			for (int i=0; i<orderCount; i++) {
				order[i] = data[res++];
			}			
			if (version > 3) {
				// Each tail entry is a parent and child group pair, and the child's matcher is
				// offered to the parent's canFollow.
				int tailCount = data[res++];
				for (int i=0; i<tailCount; i++) {
					int parent = data[res++];
					int child = data[res++];
					nodes[parent].getNode().canFollow(nodes[child].getNode());
				}
			}
		} else {
			// Unsupported version: state is cleared again and 0 words are reported as consumed.
			resetState();
			res = 0;
		}	
		
		return res;
	}
	
	public final void setCacheEnabled(boolean value) {
		// The flag is shared by every CachedNode. Clearing the caches when turning it on stops
		// entries left from earlier text or positions from being read back.
		if (value) {
			for (int i=0; i<groupCount; i++)
				nodes[i].clearCache();
			CachedNode.cacheEnabled = true;			
		} else {
			CachedNode.cacheEnabled = false;
		}
	}
	
	final void setText(String value) {
		// reset runs before the text is replaced, so cached scans of the old text are dropped.
		// Then each node gets the new text and its length.
		reset();
		text = value;
		textLength = text.length();
		for (int i=0; i<groupCount; i++) {
			nodes[i].applyText(text, textLength);
		}
	}
	
	final void reset() {
		for (int i=0; i<groupCount; i++)
			nodes[i].reset();
		pos = 0;
		context.clear();
		stack.clear();
		matched = false;		
	}
	
	final void setPosition(int value) {
		pos = value;		
	}
	
	final int getPosition() {
		return pos;
	}
	
	final int getTextLength() {
		return textLength;
	}
	
	/**
	 * Longest-match search starting at pos, with context.start set to the position and context.end
	 * holding the match length, not an end offset. With caching, the largest length among the
	 * order nodes sets a floor and a skip distance. When nothing is pushed and that distance is
	 * positive, pos moves ahead by it and the scan repeats; otherwise the search returns false.
	 */
	final boolean search(Group root, boolean caching) {
		boolean res = false;
		
		stack.clear();
		matched = false;		
		context.clear();
		int headIndex = root.getFirstIndex();
		int footIndex = root.getSecondIndex(); 
		
		for (;;) {
			context.start = pos;
			int minLen = 0;
						
			if (caching) {
				// Each order node is reset before valueAt so it scans again at this position
				// rather than returning its last value.
				minLen = 0;
				for (int i=0; i<orderCount; i++) {
					int index = order[i];					
					nodes[index].reset();
					int len = nodes[index].valueAt(pos);
					if (minLen < len)
						minLen = len;				
				}								
			} else {
				minLen = 0;
			}										
			
			// Children are visited from last to first, skipping the head and foot indexes. Every
			// state tied at the longest length is pushed.
			for (int i=root.getCount()-1; i>=0; i--) {													
				if (i != headIndex && i != footIndex) {
					StateNode state = root.getChild(i);
					int index = state.getArgument();
					// The end-of-text node matches only at the end of the text, with length 0.
					if (index == endOfTextIndex) {
						if (pos == textLength) {
							context.end = 0;
							stack.push(state);
						}
					} else {
						CachedNode node = nodes[index];
						int len = node.valueAt(pos);																		
						// When caching gives minLen 4, a candidate of length 3 is ignored, while
						// lengths 4 and above compete.
						if (minLen <= 0 || len >= minLen) {
							// A longer match discards everything pushed so far. For example,
							// lengths 3, 7 and 7 leave context.end at 7 with two states on the
							// stack.
							if (context.end < len) {
								context.end = len;
								stack.clear();
								matched = false;
							}
							// Zero-length matches are never pushed here; only the end-of-text node
							// branch pushes at length 0.
							if (len > 0 && context.end == len) {								
								boolean opt = false;
								// The nullable flag passed to the stack is computed only when
								// ignoreCase is set; otherwise it is false.
								if (ignoreCase) 
									opt = nodes[index].isNullable();								
								stack.push(state, opt);
								if (state.next != null)
									matched = true;
							}
						}
					}
				}
									
			}
			
			// Example: with no match at pos 5 and minLen 2, the loop retries at pos 7. With minLen
			// 0 it ends and returns false.
			if (stack.size() > 0) {				
				res = true;				
				break;
			} else {
				if (minLen <= 0)
					break;
				pos += minLen;
			}			
		}
		
		return res;
	}
	
	public final boolean matchAt(Group root, int index) {
		// Pushes the root child found by id without reading any text. The result is true when such
		// a child exists.
		boolean res = false;
		
		stack.clear();
		matched = false;
				
		StateNode state = root.findChildById(index);
		if (state != null) {
			stack.push(state);
			if (state.next != null)
				matched = true;
		}
		
		if (stack.size() > 0)
			res = true;
		
		return res;
	}
	
	public final boolean isMatched() {
		return matched;
	}
	
	public final ReduceStack getStack() {
		return stack;
	}
	
	final int getErrorIndex() {
		return errorIndex;
	}
	
	final int getSkipIndex() {
		return skipIndex;
	}
	
	/**
	 * Consumes the length of the current match and clears the match state for the next search.
	 */
	final void advancePos() {		
		pos += context.end;		
		context.clear();					
		stack.clear();
		matched = false;
	}
	
	public final int[] collectValues(Group parent) {
		// Collects the value of every child except the one at the first index. For example, four
		// children give three values.
		int count = 0;
		int startIndex = parent.getFirstIndex();
		for (int i=0; i<parent.getCount(); i++) {
			if (i != startIndex)
				count++;
		}
		
		int[] res = new int[count];
		int k = 0;
		for (int i=0; i<parent.getCount(); i++) {
			if (i != startIndex) {
				int index = parent.getChild(i).getArgument();
				res[k++] = nodes[index].getValue();
			}
		}
		
		return res;
	}
	
	final void computePos(TextPos from, int offset, TextPos out) {
		out.nOffs = offset;
		out.nLine = from.nLine;
		out.nCol = from.nCol;
		if (offset > from.nOffs) {
			for (int i=from.nOffs; i<offset; i++) {
				if (text.charAt(i) == '\n') {
					out.nLine++;
					out.nCol = 1;
				} else {
					out.nCol++;
				}
			}
		} else if (offset < from.nOffs) {
			int i = from.nOffs - 1;
			while (i >= 0) {
				if (text.charAt(i) == '\n') {
					if (i < offset)
						break;
					out.nLine--;
				}
				i--;
			}
			out.nCol = offset - i;
		}		
	}

	final TextInfo getTextInfo(TextPos from, Span target) {				
		// The start position is computed relative to from, and the span's end is used directly as
		// the length.
		TextInfo res = new TextInfo();		
		computePos(from, target.start, res.startPos);		
		res.nLength = target.end;		
		return res;
	}
}
