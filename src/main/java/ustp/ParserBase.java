/*
 * Runs a table-driven shift/reduce parse over text using the lexer and the group table. Parse
 * reads candidate tokens for the group on top of the stack. It shifts (kind 1), reduces (kind 2)
 * or stops (kind 3), and reports through the overridable hooks. When the lexer's answer is
 * ambiguous or opens other paths, tryRecover explores them on a copy of the stack, using choice
 * points in alternatives. It queues the tokens of a path that gets through in tokenQueue, and
 * Parse then replays that queue. The lexer's position, context and candidate stack are restored
 * after every exploration.
 */
package ustp;

public class ParserBase
{
	private Lexer lexer = null;
	private NodeTable dfaTable = null;
	private String text;
	/**
	 * When true, exploration also follows each group's first index (list 4). Once Parse sets it,
	 * it stays true for the rest of that run.
	 */
	private boolean recovering = false;
	private StateStack parseStack = null;
	/**
	 * Set only for the duration of each OnReduce call, so GetProductionItemInfo and
	 * GetProductionItemData answer only inside that hook.
	 */
	private StateStack currentStack = null;
	private int currentReduceCount = 0;
	/**
	 * Taken from the table's capture count on each Parse. When it is above zero, ambiguous lexer
	 * results are explored, candidates after the first may be tried, and it bounds how many shifts
	 * a recovery path makes.
	 */
	private int nestLevel = 0;
	private ItemList tokenQueue = null;
	/**
	 * Collects the tokens queued by explored paths. If recovery fails and it still holds tokens,
	 * Parse replays them.
	 */
	private ItemList tempQueue = null;
	private LinkedNodeList alternatives = null;
	
	public ParserBase ()
	{
		lexer = new Lexer ();
		dfaTable = new NodeTable ();
		text = null;
		recovering = false;
		parseStack = new StateStack ();
		currentStack = null;
		// With -1, the index check in GetProductionItemInfo and GetProductionItemData fails for
		// every non-negative index.
		currentReduceCount = -1;
		nestLevel = 0;
		tokenQueue = new ItemList ();
		tempQueue = new ItemList ();
		alternatives = new LinkedNodeList ();
	}
	
	public String GetText ()
	{
		return text;
	}
	
	public void SetText (String text)
	{
		this.text = text;
		lexer.setText (text);
	}
	
	public boolean Parse ()
	{
		boolean result = false;
		resetParser ();
		nestLevel = dfaTable.getCaptureCount ();
		recovering = false;
		StateStack stack = parseStack;
		// Every group is told the lexer's error and skip indices on each run before parsing
		// starts.
		if (dfaTable != null && lexer != null)
		{
			for (int i = 0; i < dfaTable.getCount (); ++i)
			{
				Group expr = dfaTable.get (i);
				expr.findSpecialChildren (lexer.getErrorIndex (), lexer.getSkipIndex ());
			}
		}
		// With no groups or no lexer groups, nothing is parsed and false is returned.
		if (dfaTable != null && dfaTable.getCount () > 0 && lexer.getGroupCount () > 0)
		{
			Group expr = dfaTable.get (0);
			stack.push (new MatchState (expr));
			result = true;
			int receivedCount = 0;
			StateNode token = null;
			TErrorInfo errorInfo = new TErrorInfo ();
			Span context = new Span ();
			TextInfo textInfo = new TextInfo ();
			// An offset of -1 can never equal a token's start, so the first token is always
			// reported to OnAcceptToken.
			textInfo.startPos.nOffs = -1;
			recovering = false;
			// Error recovery needs an error token in the lexer.
			boolean mayErrorRecover = (lexer.getErrorIndex () >= 0);
			TextPos curPos = new TextPos ();
			curPos.nOffs = 0;
			curPos.nLine = 1;
			curPos.nCol = 1;
			tokenQueue.clear ();
			tempQueue.clear ();
			while (true)
			{
				token = null;
				expr = stack.peek ().expr;
				// Each flag records whether the group has a child index that trySplit can follow
				// (second index for list 2, first index for list 4).
				boolean mayShift = (expr.getSecondIndex () >= 0);
				boolean mayReduce = (expr.getFirstIndex () >= 0);
				if (receivedCount < tokenQueue.getCount ())
				{
					// replay a token collected during error recovery
					BranchState branch = tokenQueue.get (receivedCount++);
					token = branch.node;
					// A queued error token that carries an error mark is reported here. A
					// true answer from OnErrorStop ends the loop without changing result.
					if (token.getGroup () == expr.getFirstIndex () && branch.mark >= 0 && branch.tail != null)
					{
						errorInfo.errorType = 0;
						errorInfo.errorPos.nOffs = branch.mark;
						lexer.computePos (curPos, errorInfo.errorPos.nOffs, errorInfo.errorPos);
						errorInfo.errorTokenInfo = lexer.getTextInfo (curPos, new Span (branch.start, branch.length));
						errorInfo.anLookAheadTokenIndices = lexer.collectValues (branch.tail);
						// The whole stack is released before OnErrorStop sees the error.
						stack.releaseTop (stack.getSize ());
						if (OnErrorStop (errorInfo, true))
						{
							tokenQueue.clear ();
							break;
						}
					}
					// The lexer is moved to the replayed token. The context's end holds the token
					// length, not an end offset.
					lexer.setPosition (branch.start);
					lexer.getContext ().start = branch.start;
					lexer.getContext ().end = branch.length;
					context.set (branch.start, branch.length);
					// After the last queued token is taken, the queue and counter go back to
					// empty, and the lexer is read again.
					if (receivedCount == tokenQueue.getCount ())
					{
						receivedCount = 0;
						tokenQueue.clear ();
					}
				}
				else
				{
					// No candidate and no index to follow means a syntax error. It is error type
					// 0, and the lookahead list comes from the current group.
					if (! lexer.search (expr, true) && ! mayShift && ! mayReduce)
					{
						errorInfo.errorPos.nOffs = lexer.getPosition ();
						lexer.computePos (curPos, errorInfo.errorPos.nOffs, errorInfo.errorPos);
						errorInfo.errorType = 0;
						errorInfo.anLookAheadTokenIndices = lexer.collectValues (expr);
						OnErrorStop (errorInfo, false);
						result = false;
						stack.releaseTop (stack.getSize ());
						break;
					}
					boolean exprMatched = false;
					boolean wasAmbiguous = (lexer.getStack ().size () > 1);
					if (lexer.getStack ().size () > 0)
					{
						token = lexer.getStack ().get (0);
						exprMatched = lexer.isMatched ();
					}
					// If none of these hold, the lexer's first candidate is used as it is, without
					// exploring.
					if (mayShift || mayReduce || exprMatched || 
						(wasAmbiguous && nestLevel > 0))
					{
						// The first attempt runs without list 4. Only when the lexer has an error
						// token is a second attempt made with recovering on.
						if ((token != null || mayShift || exprMatched || 
							(wasAmbiguous && nestLevel > 0)) && tryRecover (stack, expr))
						{
							continue;
						}
						if (mayErrorRecover)
						{
							recovering = true;
							if (tryRecover (stack, expr))
							{
								continue;
							}
						}
						if (tempQueue.getCount () > 0)
						{
							tokenQueue.copyFrom (tempQueue);
							tempQueue.clear ();
							continue;
						}
						errorInfo.errorPos.nOffs = lexer.getPosition ();
						lexer.computePos (curPos, errorInfo.errorPos.nOffs, errorInfo.errorPos);
						
						// Type 2 means the state had a second index, and it is reported with an
						// empty lookahead list. Otherwise type 0 lists the expected token values.
						if (mayShift)
						{
							errorInfo.errorType = 2;
							errorInfo.anLookAheadTokenIndices = new int [0];
							OnErrorStop (errorInfo, false);
							stack.releaseTop (stack.getSize ());
						}
						else
						{
							errorInfo.errorType = 0;
							errorInfo.anLookAheadTokenIndices = lexer.collectValues (expr);
							stack.releaseTop (stack.getSize ());
							OnErrorStop (errorInfo, false);
						}
						result = false;
						break;
					}
					// This takes the lexer's own context object, not a copy.
					context = lexer.getContext ();
				}
				// Several reduces at one offset are reported once. For example, two reduces at
				// offset 5 leave the context start at 5, so the second does not call OnAcceptToken
				// again.
				if (textInfo.startPos.nOffs != context.start)
				{
					textInfo.Copy (lexer.getTextInfo (curPos, context));
					curPos.Copy (textInfo.startPos);
					OnAcceptToken (token.getArgument (), textInfo);
				}
				if (token.getKind () == 2)
				{
					StateNode.CountInfo countInfo = token.getCountInfo ();
					// currentStack and currentReduceCount are set only while OnReduce runs, so it
					// can read the states about to be popped.
					currentStack = stack;
					currentReduceCount = countInfo.popCount;
					StackData data = OnReduce (countInfo.rule);
					currentReduceCount = 0;
					currentStack = null;
					// UserAbort is asked after OnReduce. On abort the stack is left unpopped and
					// the run returns false.
					if (! UserAbort ())
					{
						stack.releaseTop (countInfo.popCount);
						reduceToken (stack, token, textInfo);
						// The hook's data goes onto the state pushed by the reduce.
						stack.peek ().data = data;
					}
					else
					{
						result = false;
						break;
					}
				}
				else if (token.getKind () == 1)
				{
					shiftToken (stack, token, textInfo);
				}
				else if (token.getKind () == 3)
				{
					// Kind 3 ends the loop, and result keeps the value it had.
					stack.releaseTop (stack.getSize ());
					resetParser ();
					break;
				}
			}
		}
		return result;
	}
	
	protected void InitLexer (int[] defs)
	{
		if (lexer != null)
		{
			lexer.load (defs);
		}
	}
	
	protected void InitDfaTable (int[] defs)
	{
		if (dfaTable != null)
		{
			dfaTable.read (defs);
		}
	}
	
	protected void Reset ()
	{
		resetParser ();
	}
	
	/**
	 * Asked after each OnReduce and during exploration; true stops the parse or the recovery path.
	 */
	protected boolean UserAbort ()
	{
		return false;
	}
	
	protected StackData OnReduce (int rule)
	{
		return null;
	}
		
	protected void OnAcceptToken (int tokenKind, TextInfo tokenInfo)
	{
	}
	
	/**
	 * The return value is used only for a replayed error token, where invalidReduce is true; a
	 * true answer stops the loop.
	 */
	protected boolean OnErrorStop (TErrorInfo errorInfo, boolean invalidReduce)
	{
		return false;
	}
	
	protected boolean GetProductionItemInfo (int index, TextInfo itemInfo)
	{
		boolean result = false;
		// The index counts from the deepest popped state. For example, with stack size 7 and
		// reduce count 3, index 0 reads getAt(4) and index 2 reads getAt(6).
		if (currentStack != null && index < currentReduceCount)
		{
			MatchState state = currentStack.getAt ((parseStack.getSize () - currentReduceCount)+index);
			itemInfo.startPos.Copy (state.pos);
			itemInfo.nLength = state.count;
			result = true;
		}
		return result;
	}
	
	protected StackData GetProductionItemData (int index)
	{
		StackData result = null;
		if (currentStack != null && index < currentReduceCount)
		{
			MatchState state = currentStack.getAt ((parseStack.getSize () - currentReduceCount)+index);
			result = state.data;
		}
		return result;
	}
	
	// explores alternative parse paths from the current state; lexer state is restored afterwards
	private boolean tryRecover (StateStack stack, Group expr)
	{
		boolean result = false;
		// Snapshot of the lexer's candidates, context and position, put back at the end whatever
		// the outcome.
		ReduceStack captures = new ReduceStack ();
		captures.copyFrom (lexer.getStack ());
		Span context = new Span (lexer.getContext ());
		int startPos = lexer.getPosition ();
		// Exploration works on a copy of the parse stack with data cleared, so the real stack is
		// untouched.
		StateStack pathList = new StateStack (stack);
		pathList.clearData ();
		alternatives.clear ();
		
		ChoicePoint choice = alternatives.advance ();
		saveState (pathList, choice);
		boolean success = markValid (choice);
		
		// The first choice point succeeds if any source opened: lexer candidates (bit 1), the
		// second-index split (bit 2) or, when recovering, the first-index split (bit 4).
		success = trySplit (2, choice) || success;
		if (recovering)
		{
			success = trySplit (4, choice) || success;
		}
		if (success)
		{
			// Lexer caching is on only while paths are explored.
			lexer.setCacheEnabled (true);
			ItemList itemQueue = tempQueue;
			itemQueue.clear ();
			boolean recovered = true;
			StateNode node = null;
			ChoicePoint currentChoice;
			int reduceCount = 0;
			int errorPos_nOffs = startPos;
			TextInfo textInfo = new TextInfo ();
			boolean error = false;
			pathList = new StateStack ();
			Group errorExpr = expr;
			int savedCount = 0;
			boolean newIteration = (alternatives.current () != null);
			while (true)
			{
				if (newIteration)
				{
					currentChoice = null;
					// Copies the tokens added since the last copy into tempQueue. Example:
					// savedCount 2 and queue count 5 copy slots 2 to 4 and set savedCount to 5.
					if (itemQueue.getCount () < tokenQueue.getCount ())
					{
						itemQueue.copyRange (tokenQueue, savedCount, tokenQueue.getCount () - savedCount);
						savedCount = tokenQueue.getCount ();
					}
					// Takes the newest choice point that still yields a node, dropping spent ones.
					// If none is left, recovery fails.
					for (choice = alternatives.current (); choice != null; choice = alternatives.current ())
					{
						node = nextAlternative (choice);
						if (node != null)
						{
							currentChoice = choice;
							break;
						}
						alternatives.retreat ();
					}
					if (currentChoice != null)
					{
						reduceCount = 0;
						pathList.copyFrom (currentChoice.pathList);
						// Rewinding to queueCount drops the tokens queued after that choice point.
						tokenQueue.setCount (currentChoice.queueCount);
						if (tokenQueue.getCount () < savedCount)
						{
							savedCount = tokenQueue.getCount ();
						}
						newIteration = false;
					}
					else
					{
						recovered = false;
						break;
					}
				}
				else if (error)
				{
					error = false;
					int token = node.getArgument ();
					if (! lexer.matchAt (pathList.peek ().expr, token))
					{
						newIteration = true;
						continue;
					}
					node = lexer.getStack ().get (0);
					// A matched result opens a fresh choice point here, and the loop then searches
					// again from this state.
					if (lexer.isMatched ())
					{
						currentChoice = alternatives.advance ();
						saveState (pathList, currentChoice);
						markValid (currentChoice);
						continue;
					}
				}
				else
				{
					node = null;
					expr = pathList.peek ().expr;
					boolean mayShift = (expr.getSecondIndex () >= 0);
					// Unlike Parse, the first index counts only while recovering.
					boolean mayReduce = recovering && (expr.getFirstIndex () >= 0);
					if (! lexer.search (expr, true) && ! mayShift && ! mayReduce)
					{
						errorPos_nOffs = lexer.getPosition ();
						errorExpr = expr;
						newIteration = true;
						continue;
					}
					boolean wasAmbiguous = (lexer.getStack ().size () > 1);
					boolean exprMatched = false;
					if (lexer.getStack ().size () > 0)
					{
						node = lexer.getStack ().get (0);
						exprMatched = lexer.isMatched ();
					}
					
					if (mayShift || mayReduce || exprMatched || 
						(wasAmbiguous && nestLevel > 0))
					{
						// Each decision point gets a choice point. If it opens no source, it is
						// dropped again.
						boolean hasAlternatives = false;
						currentChoice = alternatives.advance ();
						saveState (pathList, currentChoice);
						
						if (wasAmbiguous && nestLevel > 0)
						{
							hasAlternatives = markValid (currentChoice);
						}
						else if (exprMatched)
						{
							hasAlternatives = markValid (currentChoice);
						}
						if (mayShift)
						{
							hasAlternatives = trySplit (2, currentChoice) || hasAlternatives;
						}
						if (mayReduce)
						{
							hasAlternatives = trySplit (4, currentChoice) || hasAlternatives;
						}
						
						if ( ! hasAlternatives)
						{
							alternatives.retreat ();
						}
						
						if (UserAbort ())
						{
							recovered = false;
							break;
						}
						// An ambiguous or matched candidate, or no candidate at all, is taken from
						// the choice point instead of the lexer's first candidate.
						if (node != null)
						{
							if (wasAmbiguous && nestLevel > 0)
							{
								errorPos_nOffs = lexer.getPosition ();
								errorExpr = expr;
								node = nextAlternative (currentChoice);
							}
							else if (exprMatched)
							{
								errorPos_nOffs = lexer.getPosition ();
								errorExpr = expr;
								node = nextAlternative (currentChoice);
							}
						}
						else
						{
							errorPos_nOffs = lexer.getPosition ();
							errorExpr = expr;
							node = nextAlternative (currentChoice);
						}
						if (node == null)
						{
							newIteration = true;
							continue;
						}
					}
				}
				// The branch stores the context end, which holds a length.
				BranchState branch = new BranchState (node, lexer.getContext ().start, lexer.getContext ().end);
				// Line and column are 0 during exploration; only the offset and length are set.
				textInfo.Init (lexer.getContext ().start, 0, 0, lexer.getContext ().end);
				// Only error tokens carry the error position and expression, which Parse
				// reports when replaying them.
				if (node.getArgument () == lexer.getErrorIndex ())
				{
					branch.mark = errorPos_nOffs;
					branch.tail = errorExpr;
				}
				errorPos_nOffs = -1;
				errorExpr = null;
				tokenQueue.add (branch);
				// A reduce during exploration calls no OnReduce hook; the matchAt check follows on
				// the next pass.
				if (node.getKind () == 2)
				{
					if (UserAbort ())
					{
						recovered = false;
						break;
					}
					reduceToken (pathList, node, textInfo);
					error = true;
				}
				else if (node.getKind () == 1)
				{
					// reduceCount counts the shifts on the current path.
					reduceCount += 1;
					shiftToken (pathList, node, textInfo);
				}
				else if (node.getKind () == 3)
				{
					break;
				}
				// Example: with nestLevel 2, a path stops as recovered after its third shift if no
				// choice point remains or the newest has no open source.
				if (nestLevel > 0 && reduceCount > nestLevel && ((currentChoice = alternatives.current ()) == null || currentChoice.openSources == 0))
				{
					break;
				}
			}
			// A failed recovery discards every queued token.
			if ( ! recovered)
			{
				tokenQueue.setCount (0);
			}
			alternatives.clear ();
			result = recovered;
			lexer.setCacheEnabled (false);
		}
		else
		{
			// Drops the initial choice point, which opened no source.
			alternatives.retreat ();
		}
		lexer.getContext ().copyFrom (context);
		lexer.setPosition (startPos);
		lexer.getStack ().copyFrom (captures);
		return result;
	}
	
	/**
	 * Records everything needed to rewind to this point: the path, lexer context, position and
	 * candidates, and the queue length.
	 */
	private void saveState (StateStack pathList, ChoicePoint choice)
	{
		choice.pathList.copyFrom (pathList);
		choice.context.copyFrom (lexer.getContext ());
		choice.position = lexer.getPosition ();
		choice.captures.copyFrom (lexer.getStack ());
		choice.queueCount = tokenQueue.getCount ();
	}
	
	/**
	 * Opens source 1 only when the lexer had candidates. lastIndex -1 makes the first pick index
	 * 0.
	 */
	private static boolean markValid (ChoicePoint choice)
	{
		boolean result = false;
		if (choice.captures.size () > 0)
		{
			choice.lastIndex = -1;
			choice.openSources |= 1;
			result = true;
		}
		return result;
	}
	
	/**
	 * List ids double as openSources bits: 2 selects the second index, 4 the first, and any other
	 * id gives -1.
	 */
	static private int getLookupIndex (int listId, Group expr)
	{
		int idx = -1;
		if (listId == 2)
		{
			idx = expr.getSecondIndex ();
		}
		else if (listId == 4)
		{
			idx = expr.getFirstIndex ();
		}
		return idx;
	}
	
	/**
	 * Follows reductions on a local stack until a shift names the target group. A missing child id,
	 * an accept or the end of text records nothing.
	 */
	private boolean trySplit (int listId, ChoicePoint choice)
	{
		boolean result = false;
		Group expr = choice.pathList.peek ().expr;
		int idx = getLookupIndex (listId, expr);
		// Needs a child index for the list and some text left at the lexer position.
		if (idx >= 0 && lexer.getPosition () < lexer.getTextLength ())
		{
			StateNode node = expr.getChild (idx);
			StateStack local = new StateStack (choice.pathList);
			// After each reduce, the same child id is looked up in the goto group. A missing id
			// ends the split with nothing recorded.
			int lid = node.getArgument ();
			Group target = null;
			while (true)
			{
				if (node.getKind () == 1)
				{
					StateNode.SingleInfo singleInfo = node.getSingleInfo ();
					target = dfaTable.get (singleInfo.value);
					break;
				}
				else if (node.getKind () == 2)
				{
					StateNode.CountInfo countInfo = node.getCountInfo ();
					local.pop (countInfo.popCount);
					Group top = local.peek ().expr;
					StateNode.SingleInfo singleInfo = top.getChildFromEnd (countInfo.gotoFromEnd).getSingleInfo ();
					Group next = dfaTable.get (singleInfo.value);
					node = next.findChildById (lid);
					if (node == null)
					{
						break;
					}
					local.push (new MatchState (next));
				}
				else
				{
					break;
				}
			}
			if (target != null)
			{
				// The saved flag records whether the target group itself has an index for this
				// list. When set, tryReduce takes the first offset it tries.
				choice.setSavedNode (listId, target);
				choice.setSavedPos (listId, 0);
				choice.setSavedFlag (listId, getLookupIndex (listId, target) >= 0);
				choice.openSources |= listId;
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Searches forward from one past the saved offset for a position where the target matches.
	 * Example: a choice point at position 10 with saved position 0 tries offset 11 first.
	 */
	private StateNode tryReduce (int listId, ChoicePoint choice)
	{
		StateNode result = null;
		int loopIndex = choice.getSavedPos (listId);
		// Only sources whose bit is still open are tried.
		if ((choice.openSources & listId) == listId)
		{
			if (choice.position + loopIndex < lexer.getTextLength ())
			{
				// activeSource names the one source in use, and it stays in use until exhausted.
				if (choice.activeSource == 0 || choice.activeSource == listId)
				{
					choice.activeSource = listId;
					Group expr = choice.pathList.peek ().expr;
					StateNode node = expr.getChild (getLookupIndex (listId, expr));
					Group target = choice.getSavedNode (listId);
					loopIndex += 1;
					
					// List 4 searches without storing matches.
					boolean storeMatch = (listId != 4);
					
					do
					{
						lexer.setPosition (choice.position + loopIndex);
						if (lexer.search (target, storeMatch) ||
							choice.isSavedFlag (listId))
						{
							// Example: a choice at 10 whose search ends at 15 gives length 5. The
							// context is reset to the choice point with end 5, and the next call
							// tries offset 16.
							int length = lexer.getPosition () - choice.position;
							lexer.setPosition (choice.position);
							lexer.getContext ().copyFrom (choice.context);
							lexer.getContext ().end = length;
							choice.setSavedPos (listId, length);
							choice.lastNode = node;
							result = node;
							break;
						}
						// After a miss, the next try is one past where the search stopped.
						loopIndex = lexer.getPosition () - choice.position + 1;
					}
					while (choice.position + loopIndex <= lexer.getTextLength ());
					if (result == null)
					{
						// When exhausted, its bit is cleared and activeSource is freed for the other
						// sources.
						choice.openSources &= ~listId;
						choice.activeSource = 0;
					}
				}
			}
		}
		return result;
	}
	
	private StateNode nextAlternative (ChoicePoint choice)
	{
		StateNode result = null;
		if (choice != null)
		{
			// Source 1 goes first. It walks the next chain of the last node, then the saved
			// candidates in order. Candidates after index 0 are taken only when nestLevel is above
			// zero.
			if ((choice.openSources & 1) == 1)
			{
				if (choice.activeSource == 0 || choice.activeSource == 1)
				{
					choice.activeSource = 1;
					StateNode node = null;
					if (choice.lastNode != null && choice.lastNode.next != null)
					{
						node = choice.lastNode.next;
						choice.lastNode = node;
						// Each alternative restarts the lexer at the choice point with an empty
						// candidate stack.
						lexer.setPosition (choice.position);
						lexer.getContext ().copyFrom (choice.context);
						lexer.getStack ().clear ();
					}
					if (node == null)
					{
						++choice.lastIndex;
						if (choice.lastIndex < choice.captures.size ())
						{
							if (choice.lastIndex == 0 || nestLevel > 0)
							{
								node = choice.captures.get (choice.lastIndex);
								choice.lastNode = node;
								lexer.setPosition (choice.position);
								lexer.getContext ().copyFrom (choice.context);
								lexer.getStack ().clear ();
							}
							else
							{
								choice.openSources &= ~1;
								choice.activeSource = 0;
							}
						}
						else
						{
							choice.openSources &= ~1;
							choice.activeSource = 0;
						}
					}
					result = node;
				}
			}
			// When source 1 yields nothing, list 2 is tried, then list 4.
			if (result == null)
			{
				result = tryReduce (2, choice);
			}
			if (result == null)
			{
				result = tryReduce (4, choice);
			}
		}
		return result;
	}
	
	private void shiftToken (StateStack stack, StateNode token, TextInfo textInfo)
	{
		StateNode.SingleInfo singleInfo = token.getSingleInfo ();
		Group expr = dfaTable.get (singleInfo.value);
		
		// The pushed state records the token's text position, its length and the queue length at
		// this point.
		stack.push (new MatchState (expr, textInfo.startPos, textInfo.nLength, tokenQueue.getCount ()));
		lexer.advancePos ();
	}
	
	private void reduceToken (StateStack stack, StateNode reduce, TextInfo textInfo)
	{
		StateNode.CountInfo countInfo = reduce.getCountInfo ();
		TextPos startPos = new TextPos ();
		int nLength;
		
		// The span runs from the state popCount-1 below the top to the end of the top state.
		// Example: starts 4 and 10, top length 3, give start 4 and length 9.
		if (countInfo.popCount > 0)
		{
			startPos.Copy (stack.peekFromTop (countInfo.popCount - 1).pos);
			nLength = stack.peek ().pos.nOffs+stack.peek ().count - startPos.nOffs;
		}
		else
		{
			// An empty reduce starts at the token's position with length 0.
			startPos.Copy (textInfo.startPos);
			nLength = 0;
		}
		
		stack.pop (countInfo.popCount);
		Group expr = stack.peek ().expr;
		// The target state comes from the exposed state's children, counted from the end by
		// gotoFromEnd.
		StateNode node = expr.getChildFromEnd (countInfo.gotoFromEnd);
		StateNode.SingleInfo singleInfo = node.getSingleInfo ();
		expr = dfaTable.get (singleInfo.value);
		stack.push (new MatchState (expr, startPos, nLength, tokenQueue.getCount ()));
	}
	
	private void resetParser ()
	{
		// tokenQueue is not cleared here; Parse clears it itself.
		lexer.reset ();
		parseStack.clear ();
	}
}
