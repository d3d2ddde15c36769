package example;

import ustp.ParserBase;
import ustp.StackData;
import ustp.TErrorInfo;
import ustp.TextInfo;

/**
 * An example caller of the library: parses statements of sums, each ending in ';', and prints
 * each token, each statement's sum, each error and what Parse returned, for each command-line
 * argument in turn.
 */
public final class StatementSums extends ParserBase
{
	// Names by node value; each node's value is its id here.
	private static final String[] NAMES = {"end", "space", "error", "NUM", "+", ";", "list", "stmt", "sum"};
	
	// Lexer nodes: 0 end of text, 1 white space (a skip token in the order list), 2 error token,
	// 3 NUM, 4 '+', 5 ';', then the nonterminals 6 list, 7 stmt, 8 sum.
	private static final int[] LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9,
		0, 24, 0,
		1, 5, 0, 1, 100, 13, 0, ' ', '\n',
		2, 25, 0,
		3, 5, 0, 1, 100, 4, 0, '0', '9',
		4, 2, 0, '+',
		5, 2, 0, ';',
		6, 0,
		7, 0,
		8, 0,
		0, 0, 1, 1, 0};
	
	// Rules: 1 list -> list stmt, 2 list -> stmt, 3 stmt -> sum ;, 4 stmt -> error ;,
	// 5 sum -> NUM, 6 sum -> sum + NUM. A reduce pops its rule's length and takes the goto that
	// many places before the exposed state's last child: sum 0, stmt 1, list 2.
	private static final int[] TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 11,
		// 0: start; NUM shift 5, error shift 4; gotos list 1, stmt 2, sum 3
		5, 1, 3, 5, 1, 2, 4, 1, 6, 1, 1, 7, 2, 1, 8, 3,
		// 1: list . ; accept on end, NUM shift 5, error shift 4; gotos stmt 6, sum 3
		5, 3, 0, 0, 0, 0, 1, 3, 5, 1, 2, 4, 1, 7, 6, 1, 8, 3,
		// 2: list -> stmt . on end, NUM, error
		3, 2, 0, 2, 1, 2, 2, 3, 2, 1, 2, 2, 2, 2, 1, 2,
		// 3: stmt -> sum . ; and sum -> sum . + NUM; ';' shift 7, '+' shift 8
		2, 1, 5, 7, 1, 4, 8,
		// 4: stmt -> error . ; ; ';' shift 9
		1, 1, 5, 9,
		// 5: sum -> NUM . on ';' and '+'
		2, 2, 5, 5, 1, 0, 2, 4, 5, 1, 0,
		// 6: list -> list stmt . on end, NUM, error
		3, 2, 0, 1, 2, 2, 2, 3, 1, 2, 2, 2, 2, 1, 2, 2,
		// 7: stmt -> sum ; . on end, NUM, error
		3, 2, 0, 3, 2, 1, 2, 3, 3, 2, 1, 2, 2, 3, 2, 1,
		// 8: sum -> sum + . NUM; NUM shift 10
		1, 1, 3, 10,
		// 9: stmt -> error ; . on end, NUM, error
		3, 2, 0, 4, 2, 1, 2, 3, 4, 2, 1, 2, 2, 4, 2, 1,
		// 10: sum -> sum + NUM . on ';' and '+'
		2, 2, 5, 6, 3, 0, 2, 4, 6, 3, 0};
	
	/** The value of a sum, kept on the parse stack. */
	private static final class Sum extends StackData
	{
		private final int value;
		
		private Sum (int value)
		{
			this.value = value;
		}
	}
	
	public StatementSums ()
	{
		InitLexer (LEXER);
		InitDfaTable (TABLE);
	}
	
	private String textOf (TextInfo info)
	{
		return GetText ().substring (info.startPos.nOffs, info.startPos.nOffs + info.nLength);
	}
	
	private int numberAt (int index)
	{
		TextInfo number = new TextInfo ();
		GetProductionItemInfo (index, number);
		return Integer.parseInt (textOf (number));
	}
	
	@Override
	protected void OnAcceptToken (int tokenKind, TextInfo tokenInfo)
	{
		System.out.println ("  token " + NAMES [tokenKind] + " '" + textOf (tokenInfo) + "' at " +
			tokenInfo.startPos.nLine + ":" + tokenInfo.startPos.nCol);
	}
	
	@Override
	protected StackData OnReduce (int rule)
	{
		StackData result = null;
		if (rule == 5)
		{
			result = new Sum (numberAt (0));
		}
		else if (rule == 6)
		{
			Sum sum = (Sum)GetProductionItemData (0);
			if (sum != null)
			{
				result = new Sum (sum.value + numberAt (2));
			}
		}
		else if (rule == 3)
		{
			Sum sum = (Sum)GetProductionItemData (0);
			// The error report released the values on the stack, this sum's among them.
			System.out.println (sum != null ? "  sum " + sum.value : "  sum unknown: its value was released at the error");
		}
		return result;
	}
	
	@Override
	protected boolean OnErrorStop (TErrorInfo errorInfo, boolean invalidReduce)
	{
		StringBuilder expected = new StringBuilder ();
		for (int value : errorInfo.anLookAheadTokenIndices)
		{
			expected.append (" " + value + " (" + NAMES [value] + ")");
		}
		System.out.println ("  error at " + errorInfo.errorPos.nLine + ":" + errorInfo.errorPos.nCol + ", expected" + expected +
			(invalidReduce ? ", skipped '" + textOf (errorInfo.errorTokenInfo) + "'" : ""));
		return false;
	}
	
	public static void main (String[] args)
	{
		StatementSums parser = new StatementSums ();
		for (String text : args)
		{
			System.out.println ("parse \"" + text + "\"");
			parser.SetText (text);
			System.out.println ("  Parse returned " + parser.Parse ());
		}
	}
}
