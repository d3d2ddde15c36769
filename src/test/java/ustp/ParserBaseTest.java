package ustp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Each job of ParserBase through a subclass with tables laid out as shared/tables.md says. Node
 * values are 100 + the node's id, so expected token values read apart from ids.
 */
public class ParserBaseTest
{
	// a broken table walk can loop for ever
	@Rule
	public final Timeout timeout = Timeout.seconds (10);
	
	/** Logs tokens as id:text@line:col, reductions as rN and errors; answers as told. */
	static class Recorder extends ParserBase
	{
		final List<String> log = new ArrayList<String> ();
		boolean stopOnError = false;
		boolean abort = false;
		
		Recorder (int[] lexer, int[] table)
		{
			InitLexer (lexer);
			InitDfaTable (table);
		}
		
		boolean parse (String text)
		{
			log.clear ();
			SetText (text);
			return Parse ();
		}
		
		String log ()
		{
			return String.join ("|", log);
		}
		
		String text (TextInfo info)
		{
			return GetText ().substring (info.startPos.nOffs, info.startPos.nOffs + info.nLength);
		}
		
		@Override
		protected void OnAcceptToken (int tokenKind, TextInfo tokenInfo)
		{
			log.add (tokenKind + ":" + text (tokenInfo) + "@" + tokenInfo.startPos.nLine + ":" + tokenInfo.startPos.nCol);
		}
		
		@Override
		protected StackData OnReduce (int rule)
		{
			log.add ("r" + rule);
			return null;
		}
		
		@Override
		protected boolean OnErrorStop (TErrorInfo errorInfo, boolean invalidReduce)
		{
			log.add ("error " + errorInfo.errorType + " at " + errorInfo.errorPos.nLine + ":" + errorInfo.errorPos.nCol +
				" expects " + Arrays.toString (errorInfo.anLookAheadTokenIndices) +
				(invalidReduce ? " skips '" + text (errorInfo.errorTokenInfo) + "'" : ""));
			return stopOnError;
		}
		
		@Override
		protected boolean UserAbort ()
		{
			return abort;
		}
	}
	
	static final class Sum extends StackData
	{
		final int value;
		
		Sum (int value)
		{
			this.value = value;
		}
	}
	
	// 0 end of text, 1 white space (skipped), 2 NUM, 3 '+', 4 sum
	static final int[] SUM_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5,
		100, 24, 0,
		101, 5, 0, 1, 100, 13, 0, ' ', '\n',
		102, 5, 0, 1, 100, 4, 0, '0', '9',
		103, 2, 0, '+',
		104, 0,
		0, 0, 1, 1, 0};
	// rule 1: sum -> NUM, rule 2: sum -> sum + NUM
	static final int[] SUM_TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5,
		2, 1, 2, 2, 1, 4, 1,            // 0: NUM shift 2, sum goto 1
		2, 1, 3, 3, 3, 0, 0, 0, 0,      // 1: '+' shift 3, accept on end
		2, 2, 3, 1, 1, 0, 2, 0, 1, 1, 0, // 2: sum -> NUM . on '+' and end
		1, 1, 2, 4,                     // 3: NUM shift 4
		2, 2, 3, 2, 3, 0, 2, 0, 2, 3, 0}; // 4: sum -> sum + NUM . on '+' and end
	
	@Test
	public void parsesWithPositionsAndValues ()
	{
		Recorder parser = new Recorder (SUM_LEXER, SUM_TABLE)
		{
			@Override
			protected StackData OnReduce (int rule)
			{
				TextInfo number = new TextInfo ();
				assertTrue (GetProductionItemInfo (rule == 1 ? 0 : 2, number));
				int value = Integer.parseInt (text (number));
				if (rule == 2)
				{
					value += ((Sum)GetProductionItemData (0)).value;
				}
				log.add ("=" + value);
				return new Sum (value);
			}
		};
		assertTrue (parser.parse ("1 +\n 2 + 30"));
		assertEquals ("2:1@1:1|3:+@1:3|=1|2:2@2:2|3:+@2:4|=3|2:30@2:6|0:@2:8|=33", parser.log ());
	}
	
	@Test
	public void reportsSyntaxError ()
	{
		Recorder parser = new Recorder (SUM_LEXER, SUM_TABLE);
		assertFalse (parser.parse ("1 +\n + 2"));
		assertEquals ("2:1@1:1|3:+@1:3|r1|error 0 at 2:2 expects [102]", parser.log ());
	}
	
	// 0 end, 1 white space, 2 any char but white space (lookahead), 3 NUM of at most 3 digits,
	// 4 "if" (enabled), 5 "then" and 6 "else" in any case, 7 name, 8 quoted string, 9 '<' first
	// else "<=", 10 '[' or ']'
	static final int[] ALL_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 1, 11,
		100, 24, 0,
		101, 5, 0, 1, 100, 13, 0, ' ', '\n',
		102, 11, 3, 0, 13, 0, ' ', '\n',
		103, 5, 0, 1, 3, 4, 0, '0', '9',
		104, 9, 1, 2, 'i', 'f',
		105, 10, 0, 4, 't', 'h', 'e', 'n',
		106, 12, 0, 4, 'e', 'l', 's', 'e',
		107, 6, 0, 2, 4, 0, 'a', 'z', 5, 0, 0, 100, 7, 0, 2, 4, 0, 'a', 'z', 4, 0, '0', '9',
		108, 6, 0, 3, 2, 0, '"', 5, 0, 0, 100, 8, 0, 1, 1, 2, 0, '"', 2, 0, '"',
		109, 8, 0, 2, 0, 2, 0, '<', 9, 0, 2, '<', '=',
		110, 13, 0, '[', ']',
		0, 0, 1, 1, 0};
	// one state that shifts every token back to itself and accepts on the end
	static final int[] ALL_TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1,
		10, 1, 2, 0, 1, 3, 0, 1, 4, 0, 1, 5, 0, 1, 6, 0, 1, 7, 0, 1, 8, 0, 1, 9, 0, 1, 10, 0, 3, 0, 0, 0, 0};
	
	@Test
	public void lexerTakesWhatEachRecordSays ()
	{
		String text = "if iffy 12345 THEN Else\n\"a b\" <= [\\] x9";
		Recorder parser = new Recorder (ALL_LEXER, ALL_TABLE);
		assertTrue (parser.parse (text));
		assertEquals ("4:if@1:1|7:iffy@1:4|3:123@1:9|3:45@1:12|5:THEN@1:15|6:Else@1:20|8:\"a b\"@2:1|" +
			"9:<@2:7|2:=@2:8|10:[@2:10|2:\\@2:11|10:]@2:12|7:x9@2:14|0:@2:16", parser.log ());
		
		// without header word 9 the enabled "if" no longer goes ahead of the equal-length name
		int[] lexer = ALL_LEXER.clone ();
		lexer [9] = 0;
		parser = new Recorder (lexer, ALL_TABLE);
		assertTrue (parser.parse (text));
		assertEquals ("7:if@1:1", parser.log.get (0));
	}
	
	// 0 end, 1 white space, 2 error, 3 NUM, 4 ';', 5 list, 6 stmt
	static final int[] STMT_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7,
		100, 24, 0,
		101, 5, 0, 1, 100, 13, 0, ' ', '\n',
		102, 25, 0,
		103, 5, 0, 1, 100, 4, 0, '0', '9',
		104, 2, 0, ';',
		105, 0,
		106, 0,
		0, 0, 1, 1, 0};
	// rule 1: list -> list stmt, 2: list -> stmt, 3: stmt -> NUM ;, 4: stmt -> error ;
	static final int[] STMT_TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8,
		4, 1, 3, 3, 1, 2, 4, 1, 5, 1, 1, 6, 2,             // 0: NUM, error; list goto 1, stmt goto 2
		4, 3, 0, 0, 0, 0, 1, 3, 3, 1, 2, 4, 1, 6, 5,       // 1: accept on end; NUM, error; stmt goto 5
		3, 2, 0, 2, 1, 1, 2, 3, 2, 1, 1, 2, 2, 2, 1, 1,    // 2: list -> stmt .
		1, 1, 4, 6,                                        // 3: stmt -> NUM . ;
		1, 1, 4, 7,                                        // 4: stmt -> error . ;
		3, 2, 0, 1, 2, 1, 2, 3, 1, 2, 1, 2, 2, 1, 2, 1,    // 5: list -> list stmt .
		3, 2, 0, 3, 2, 0, 2, 3, 3, 2, 0, 2, 2, 3, 2, 0,    // 6: stmt -> NUM ; .
		3, 2, 0, 4, 2, 0, 2, 3, 4, 2, 0, 2, 2, 4, 2, 0};   // 7: stmt -> error ; .
	
	@Test
	public void recoversThroughErrorToken ()
	{
		Recorder parser = new Recorder (STMT_LEXER, STMT_TABLE);
		assertTrue (parser.parse ("1; 2 x; 3;"));
		assertEquals ("3:1@1:1|4:;@1:2|error 0 at 1:6 expects [104] skips '2 x'|2:2 x@1:4|r3|r2|4:;@1:7|" +
			"3:3@1:9|r4|r1|4:;@1:10|0:@1:11|r3|r1", parser.log ());
		
		// a handler that answers true stops the parse at the error
		parser.stopOnError = true;
		parser.parse ("1; 2 x; 3;");
		assertEquals ("3:1@1:1|4:;@1:2|error 0 at 1:6 expects [104] skips '2 x'", parser.log ());
	}
	
	// 0 end, 1 white space, 2 skip, 3 NUM, 4 ';'
	static final int[] SKIP_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5,
		100, 24, 0,
		101, 5, 0, 1, 100, 13, 0, ' ', '\n',
		102, 26, 0,
		103, 5, 0, 1, 100, 4, 0, '0', '9',
		104, 2, 0, ';',
		0, 0, 1, 1, 0};
	// NUM, then ';' with or without skipped text before it, then the end
	static final int[] SKIP_TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4,
		1, 1, 3, 1,
		2, 1, 2, 2, 1, 4, 3,
		1, 1, 4, 3,
		1, 3, 0, 0, 0, 0};
	
	@Test
	public void skipTokenTakesUnmatchedText ()
	{
		Recorder parser = new Recorder (SKIP_LEXER, SKIP_TABLE);
		assertTrue (parser.parse ("12 ab$c;"));
		assertEquals ("3:12@1:1|2:ab$c@1:4|4:;@1:8|0:@1:9", parser.log ());
		
		// with no ';' to end it the skip fails: error type 2, no expected tokens
		assertFalse (parser.parse ("12 ab$c"));
		assertEquals ("3:12@1:1|error 2 at 1:4 expects []", parser.log ());
		
		// an accept on the skip token gives no split to take: the same error, no hang
		int[] table = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4,
			1, 1, 3, 1,
			2, 3, 2, 0, 0, 0, 1, 4, 3,
			1, 1, 4, 3,
			1, 3, 0, 0, 0, 0};
		parser = new Recorder (SKIP_LEXER, table);
		assertFalse (parser.parse ("12 ab$c;"));
		assertEquals ("3:12@1:1|error 2 at 1:4 expects []", parser.log ());
	}
	
	// 0 end, 1 a, 2 b, 3 c, 4 d, 5 S, 6 A
	static final int[] CHAIN_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 7,
		100, 24, 0, 101, 2, 0, 'a', 102, 2, 0, 'b', 103, 2, 0, 'c', 104, 2, 0, 'd', 105, 0, 106, 0,
		0, 0, 0, 0};
	// version 4, rule 1: S -> a b c, 2: S -> A b d, 3: A -> a; on b after a: shift, or reduce A
	static final int[] CHAIN_TABLE = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 8,
		3, 1, 1, 1, 0, 1, 5, 2, 0, 1, 6, 3, 0,
		1, 1, 2, 4, 1, 2, 2, 3, 1, 0, 0,
		1, 3, 0, 0, 0, 0, 0,
		1, 1, 2, 5, 0,
		1, 1, 3, 6, 0,
		1, 1, 4, 7, 0,
		1, 2, 0, 1, 3, 1, 0,
		1, 2, 0, 2, 3, 1, 0};
	
	// 0 end, 1 white space, 2 "if", 3 name, 4 NUM
	static final int[] WORD_LEXER = {4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5,
		100, 24, 0,
		101, 5, 0, 1, 100, 13, 0, ' ', '\n',
		102, 9, 0, 2, 'i', 'f',
		103, 5, 0, 1, 100, 4, 0, 'a', 'z',
		104, 5, 0, 1, 100, 4, 0, '0', '9',
		0, 0, 1, 1, 0};
	// capture count 1: "if" NUM, or name name
	static final int[] WORD_TABLE = {3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 4,
		2, 1, 2, 1, 1, 3, 2,
		1, 1, 4, 3,
		1, 1, 3, 3,
		1, 3, 0, 0, 0, 0};
	
	@Test
	public void backtracksOverConflicts ()
	{
		Recorder parser = new Recorder (CHAIN_LEXER, CHAIN_TABLE);
		assertTrue (parser.parse ("abc"));
		assertEquals ("1:a@1:1|2:b@1:2|3:c@1:3|0:@1:4|r1", parser.log ());
		assertTrue (parser.parse ("abd"));
		assertEquals ("1:a@1:1|2:b@1:2|r3|4:d@1:3|0:@1:4|r2", parser.log ());
		
		parser = new Recorder (WORD_LEXER, WORD_TABLE);
		assertTrue (parser.parse ("if 5"));
		assertEquals ("2:if@1:1|4:5@1:4|0:@1:5", parser.log ());
		assertTrue (parser.parse ("if x"));
		assertEquals ("3:if@1:1|3:x@1:4|0:@1:5", parser.log ());
		
		// the token queue takes saved tokens from a smaller list after it grew past 10000
		ItemList queue = new ItemList ();
		for (int i = 0; i <= 10000; ++i)
		{
			queue.add (new BranchState ());
		}
		ItemList saved = new ItemList ();
		saved.add (new BranchState (null, 7, 1));
		queue.copyFrom (saved);
		assertEquals (7, queue.get (0).start);
	}
	
	@Test
	public void userAbortStopsParse ()
	{
		Recorder parser = new Recorder (SUM_LEXER, SUM_TABLE);
		parser.abort = true;
		assertFalse (parser.parse ("1 + 2"));
		assertEquals ("2:1@1:1|3:+@1:3|r1", parser.log ());
	}
	
	@Test
	public void otherTableVersionLeavesParserEmpty ()
	{
		int[] lexer = SUM_LEXER.clone ();
		lexer [0] = 3;
		Recorder parser = new Recorder (lexer, SUM_TABLE);
		assertFalse (parser.parse ("1"));
		int[] table = SUM_TABLE.clone ();
		table [0] = 5;
		parser = new Recorder (SUM_LEXER, table);
		assertFalse (parser.parse ("1"));
		assertEquals ("", parser.log ());
	}
}
