package colab.um.parser;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Splits an expression into tokens and walks them with a cursor. Token IDs come from the
 * JParserTkn tables and are looked up by lower-case text.
 */
public class JParser {
	
	// symbol used to tokenize expressions
	private static final String EXPR_SYMBOLS = " \t\n,()+-*/^><#=";

	// hashtable with tokens
	private Hashtable<String, Integer> tokens;
	
	// tokens from expression
	private String[] st;
	
	// position of current token
	private int cursor;
	
	// message of last error
	private String errmsg;
	
	
	// Constructor.
	public JParser() {
		errmsg = null;
		tokens = new Hashtable<String, Integer>() ;
		// stokens and ntokens are parallel arrays: the i-th string maps to the i-th ID.
		for (int i = 0; i< JParserTkn.stokens.length ;i++) {
			tokens.put(JParserTkn.stokens[i], JParserTkn.ntokens[i]);
		}
	}
	
	
	// Returns a string array with all tokens of the expression.
	public static String[] get_tokens(String expr) {
		// Delimiters are returned as tokens, so operators, parentheses and whitespace are kept and
		// joining the array rebuilds the input exactly. For example, "a+b" gives "a", "+", "b".
		StringTokenizer sttmp = new StringTokenizer(expr , EXPR_SYMBOLS , true);
		int n = sttmp.countTokens();
		String[] s = new String[n];
		for (int i=0 ;i<n;i++) {
			s[i] = sttmp.nextToken();
		}
		return s;
	}
	
	
	// Replaces a token inside an expression.
	public static String replaceToken(String expr , String oldTkn , String newTkn) {
		// Equal tokens would rebuild the same text, so the tokenizing is skipped.
		if (oldTkn.equals(newTkn)) {
			return expr;
		}
		StringBuffer newExpr = new StringBuffer();
		String[] s = get_tokens(expr);
		String tkn = oldTkn.toLowerCase();
		int n = s.length;
		for (int i=0;i<n;i++) {
			// Matching ignores case, but unmatched tokens and whitespace are copied as they are.
			// Replacing "x" in "X + xy" gives newTkn + " + xy".
			newExpr.append(tkn.equals(s[i].toLowerCase())?newTkn:s[i]);
		}
		return newExpr.toString();		
	}
	
	
	// Returns the token ID, or -2 for an unknown token.
	private int getTokenID(String tkn) {
		Integer i = tokens.get(tkn);
		if (i != null) {
			return i.intValue();
		}
		return -2;
	}
	
	
	// Sets the error message.
	private void createErrorMessage(String reason) {
		if (moreTokens()) {
			errmsg = "error in '" + st[cursor] + "': " + reason;
		} else {
			errmsg = "error: " + reason;
		}
	}
	
	
	// Initializes the parser.
	public void initParser(String expr) {
		// st gets one slot more than the token count, so a null always ends the list even when
		// nothing is dropped. Whitespace tokens are single characters, so the endsWith checks drop
		// them; every other token is stored in lower case.
		String[] s = get_tokens(expr);
		int n = s.length;
		st = new String[n+1];
		int j=0;
		for (int i=0;i<n;i++) {
			if (!s[i].endsWith(" ") && !s[i].endsWith("\t") && !s[i].endsWith("\n")) { 
				st[j++] = s[i].toLowerCase();
			}
		}
		st[j] = null;
		cursor = 0;
	}
	
	
	// Returns message of last error.
	public String getErrorMsg() {
		return errmsg;
	}
	
	
	// Returns true if there are more tokens.
	public boolean moreTokens() {
		if (st == null) { 
			return false;
		}
		// Guards against a cursor that nextToken moved past the null terminator.
		if (cursor >= st.length) {
			return false;
		}
		if (st[cursor]!=null) {
			return true;
		}
		return false;
	}
	
	
	// Jumps to next token.
	public void nextToken() {
		cursor++;
	}
	
	
	// Returns true (and sets the error message) if current token is NOT equal to the given one.
	public boolean getTokenIs(int t) {
		String tkn = null;
		for (int i = 0; i<JParserTkn.ntokens.length;i++) {
			if (JParserTkn.ntokens[i] == t) {
				tkn =  JParserTkn.stokens[i];
				break;
			}
		}
		if (tkn==null) {
			createErrorMessage("token ID "  + t  + " is not a valid token.");
			return true;
		}
		
		if (!moreTokens()) {
			createErrorMessage("'" + tkn   + "' expected.");		
			return true;
		}
		
		if (getTokenID(st[cursor]) != t) {
			createErrorMessage("'" + tkn   + "' expected.");		
			return true;
		}
		return false;
	}
			
	
	// Jumps to next token and returns true if that token is NOT equal to the given one.
	public boolean nextTokenIs(int t) {
		// Steps onto the expected token and, on a match, past it as well, so the cursor ends on
		// the token after it. On a mismatch it stays on the offending token.
		cursor++;
		if (getTokenIs(t)) {
			return true;
		}

		cursor++;
		return false;
	}
	
	
	// Returns current token.
	public String getToken() {
		if (!moreTokens()) {
			return null;
		}
		return st[cursor];
	}
	
	
	// Jumps to the next token and returns it.
	public String getNextToken() {
		cursor++;
		return getToken();	
	}
	
	
	// Returns ID of current token: -1 if there are no more tokens, -2 for an unknown token.
	public int getTokenID() {
		// -1 at the end of input and -2 for text not in the table let callers tell "missing" from
		// "unknown". Names and numbers give -2.
		if (!moreTokens()) { 
			return -1; 
		}
		Integer i = tokens.get(st[cursor]);
		if (i != null) { 
			return i.intValue();
		}
		return -2;
	}
	
	
	// Jumps to the next token and returns its ID.
	public int getNextTokenID() {
		cursor++;
		return getTokenID();	
	}

}
