package ustp;

/**
 * One choice point of the exploration in ParserBase.tryRecover: what to rewind to, and which
 * sources of alternatives are still open (openSources: 1 captures, 2 shift split, 4 reduce split).
 * The saved node, position and flag are kept apart for the lists 2 and 4.
 */
final class ChoicePoint {
	public ChoicePoint parent = null;
	public ChoicePoint sibling = null;
	public StateStack pathList = new StateStack();
	public Span context = new Span();
	public ReduceStack captures = new ReduceStack();
	public int position = 0;
	public int queueCount = 0;
	public int lastIndex = -1;
	public int openSources = 0;
	public int activeSource = 0;
	public StateNode lastNode = null;
	private Group[] savedNodes = new Group[2];
	private int[] savedPositions = new int[2];
	private boolean[] savedFlags = new boolean[2];
	
	public ChoicePoint() {
		super();
	}
	
	/**
	 * parent and sibling stay, so LinkedNodeList can reuse the chain.
	 */
	public final void reset() {
		openSources = 0;
		activeSource = 0;
		lastIndex = -1;
		lastNode = null;
		for (int i=0; i<2; i++) {
			savedNodes[i] = null;
			savedPositions[i] = 0;
			savedFlags[i] = false;
		}
	}
	
	// list 2 takes slot 0 and list 4 slot 1
	private static int slot(int listId) {
		return listId >> 2;
	}
	
	public final void setSavedNode(int listId, Group value) {
		savedNodes[slot(listId)] = value;
	}
	
	public final Group getSavedNode(int listId) {
		return savedNodes[slot(listId)];
	}
	
	public final void setSavedPos(int listId, int value) {
		savedPositions[slot(listId)] = value;
	}
	
	public final int getSavedPos(int listId) {
		return savedPositions[slot(listId)];
	}
	
	public final void setSavedFlag(int listId, boolean value) {
		savedFlags[slot(listId)] = value;
	}
	
	public final boolean isSavedFlag(int listId) {
		return savedFlags[slot(listId)];
	}
}
