package ustp;

/**
 * One saved matching step: the group being matched, a text position, a count, and attached
 * StackData, plus a depth that is fixed at construction.
 */
final class MatchState {
	public Group expr;
	public TextPos pos;
	public int count;
	public StackData data;	
	private int depth;
		
	public MatchState() {
		super();
		expr = null;
		pos = new TextPos();
		count = 0;
		data = null;
		depth = 0;
	}

	public MatchState(Group expr, TextPos pos, int count, int depth) {
		super();
		this.expr = expr;
		this.pos = new TextPos(pos);
		this.count = count;
		this.data = null;
		this.depth = depth;
	}

	/**
	 * pos gets its own TextPos before copyFrom, so the copy never shares a position object. expr
	 * and data remain shared references.
	 */
	public MatchState(MatchState item) {
		super();
		this.pos = new TextPos();
		copyFrom(item);
		this.depth = item.depth;
	}

	public MatchState(Group expr) {
		super();
		this.expr = expr;
		pos = new TextPos();
		pos.SetToZero();
		count = 0;
		data = null;
		depth = 0;
	}
	
	/**
	 * Copies the position's contents into this instance's own TextPos and leaves depth unchanged.
	 */
	public final void copyFrom(MatchState item) {
		expr = item.expr;
		pos.Copy(item.pos);
		count = item.count;
		data = item.data;
	}
}
