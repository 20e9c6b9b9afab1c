package colab.um.parser;

import colab.um.xml.model.JxmGraphExpr;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Recursive-descent evaluator that computes the value while it parses, so validate and evaluate go
 * through the same grammar. Errors set errNumber and errMsg, then throw.
 */
public class JParserExpr {

	// Constants for errors
	
	/** No errors */
	public static final int ERR_NONE            = 0;
	/** Division by zero */
	public static final int ERR_DIV_ZERO 	    = 1;  
	/** Square root of negative number */
	public static final int ERR_SQRT_NEGATIVE	= 2;


    /** Unknown symbol. */
	public static final int ERR_UNKNOWN_SYMBOL  	= 10;
    /** Variable expected. */
	public static final int ERR_VAR_SPECTED         = 11;
    /** Syntax error. */
	public static final int ERR_SYNTAX              = 12;
    /** Not a number. */
	public static final int ERR_NOT_NUMBER			= 13;
    /** Unexpected symbol. */
	public static final int ERR_UNEXPECTED_SYMBOL	= 14;
    /** Expression expected. */
	public static final int ERR_EXPRESSION_EXPECTED	= 15;
    /** Term expected. */
	public static final int ERR_TERM_EXPECTED		= 17;
    /** Factor expected. */
	public static final int ERR_FACTOR_EXPECTED		= 18;
    /** Mismatched parenthesis. */
	public static final int ERR_PARENTHESIS			= 19;
    /** Parser error. */
	public static final int ERR_PARSER	 			= 20;
    /** No more comparators allowed. */
	public static final int ERR_NO_MORE_COMPARATORS	= 21;
	
	/** Variable can't be set. */
	public static final int	ERR_CANT_SET_VARIABLE	= 50;
	/** Unknown variable. */
	public static final int	ERR_UNKNOWN_VARIABLE	= 51;
	/** Variable is already defined. */
	public static final int	ERR_VARIABLE_DEFINED	= 52;
	
	
	// pattern for matching numbers
	private Pattern pNumber;
	
	private JParser  parser;
	
	private int errNumber;
	
	private String errMsg;

	private String currentExpr;
	
	// table with variables
	private Hashtable<String,JParserVar> vars;
	
	// true if expression is in validate mode, false otherwise
	private boolean bValidate;
	
	// boolean that is true if parsed expression is a constant
	private boolean bIsConstant;
	
		
	/**
	 * Constructor.
	 */
	public JParserExpr() {
		// Matches numbers with an optional sign, fraction and exponent: "1.5e-3" matches, while
		// ".5" and "1." do not.
		pNumber = Pattern.compile("[+-]?\\d+(\\.\\d+)?([eE][-+]?\\d+)?");
		parser = new JParser();
		errNumber = 0;
		errMsg = null;
		currentExpr = "";
		vars = new Hashtable<String, JParserVar>();
		bValidate = false;
		bIsConstant = true;
	}
	
	
	/**
	 * Returns the error message.
	 * @return the error message in the last evaluated expression.
	 */
	public String getErrorMessage() {
		return errMsg;
	}
	
	
	/**
	 * Returns the error number.
	 * @return the error number of the last evaluated expression.
	 */
	public int getErrorNumber() {
		return errNumber;
	}
	
	/**
	 * Returns the current expression.
	 * @return the current expression.
	 */	
	public String getCurrentExpr() {
		return currentExpr;
	}
	
	/**
	 * Returns true if expression is a constant.
	 * @return true if expression is a constant, false otherwise.
	 */
	public boolean isConstant() {
		return bIsConstant;
	}
	
	
	/**
	 * Returns true if string is a token.
	 * @param s a string.
	 * @return true if s is a token.
	 */
	public static boolean isToken(String s) {
		int n = JParserTkn.stokens.length;
		String tkn = s.toLowerCase();
		for (int i = 0; i < n; i++) {
			if (JParserTkn.stokens[i].equals(tkn)) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Always throws after recording the error, so code after a call to it is never reached. The
	 * error is printed to stderr only outside validate mode.
	 */
	private void throwit(String reason, int n) throws JParserException {
		errNumber = n;
		String tkn = parser.getToken();
		if (tkn != null) {
			errMsg = "Error in '" + tkn + "': " + reason;
		} else {
			errMsg = "Error: " + reason;
		}
		if (!bValidate) {
			System.err.println("JParserExpr error: '"  + currentExpr + "'. " + errMsg);
		}
		throw new JParserException(errMsg,currentExpr,tkn,reason);
	}
	
	     
	// Throws an exception because last parser check failed. 
	private void parserException() throws JParserException {
		throwit(parser.getErrorMsg(),JParserExpr.ERR_PARSER);
	}
	
	
	//	 Returns the double presented by a string. If the string
	//	 doesn't represent a number throws a JParserException.
	private double convert(String s) throws JParserException {
		// d is returned only when parsing succeeds; on failure throwit throws first.
		double d = 0.0;
		try {
			d = Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throwit(s + " is not a valid number.",JParserExpr.ERR_NOT_NUMBER);
		}
		return d;
	}
	
	
	/**
	 * Returns the variables of expression.
	 * @param expr a mathematical expression.
	 * @return vector with variables used in expr.
	 */
	public Vector<String> getExprVars(String expr) {
		Vector<String> v = new Vector<String>();
		// A graph expression reports only its X-variable. Otherwise each token that names a
		// defined variable is listed once, under its stored name.
		if (!JxmGraphExpr.isGraphExpr(expr)) {
			String[] s = JParser.get_tokens(expr);
			int n = s.length;
			for (int i=0;i<n;i++) {
				JParserVar var = vars.get(s[i].toLowerCase());
				if (var != null) {
					if (v.indexOf(var.getName()) < 0) {
						v.add(var.getName());
					}
				}
			}
			return v;
		} else {
			JxmGraphExpr gExpr = new JxmGraphExpr(expr);
			v.add(gExpr.getNameVarX().toLowerCase());
			return v;
		}
	}
	
	
	/**
	 * Adds a new variable to the expression.
	 * @param name name of variable.
	 * @param value value of variable.
	 * @throws JParserException if the variable is already defined.
	 */
	public void addVar(String name,double value) throws JParserException {	
		// Keys are lower case because the parser lowers every token. So "X" and "x" are the same
		// variable.
		String pname = name.toLowerCase();
		if (vars.containsKey(pname)) {
			throwit("variable '" + name + "' already defined.",JParserExpr.ERR_VARIABLE_DEFINED);
		} else {
			JParserVar var = new JParserVar(name,value);
			var.setValue(value);
			vars.put(pname, var);
		}
	}
	
	
	/**
	 * Adds a new graph variable to the expression.
	 * @param name name of variable.
	 * @param xName name of the X-variable.
	 * @param mthI interpolation method.
	 * @param mthE extrapolation method.
	 * @param vx vector of X endpoints.
	 * @param vy vector of Y endpoints.
	 * @throws JParserException if the variable is already defined.
	 */
	public void addVarGraph(String name,String xName,
							String mthI,String mthE,
							Vector<Double> vx,Vector<Double> vy) throws JParserException {
		String pname = name.toLowerCase(); 
		if (vars.containsKey(pname)) {
			throwit("variable '" + name + "' already defined.",JParserExpr.ERR_VARIABLE_DEFINED);
		} else {
			JParserVar var = new JParserVar(name,0);
			// The X-variable name is lowered to match the key readFactor looks it up by.
			var.setGraph(xName.toLowerCase(), mthI, mthE, vx, vy);
			vars.put(pname,var);
		}
	}
	
	
	/**
	 * Changes the value of a variable.
	 * @param name name of variable.
	 * @param value value of variable.
	 * @throws JParserException if the variable doesn't exist.
	 */
	public void setVar(String name,double value) throws JParserException {
		String pname = name.toLowerCase();
		JParserVar var = vars.get(pname);
		if (var != null) {
			var.setValue(value);
		} else {
			throwit("unkown variable '" + name + "'." ,JParserExpr.ERR_UNKNOWN_VARIABLE);
		}
	}
	
	
	/**
	 * Removes all variables.
	 */
	public void clearVars() {
		vars.clear();
	}
	
	
	/**
	 * Returns true if a expression is correct. Returns false for a null or
	 * empty expression; otherwise an incorrect expression sets an error
	 * number and message and throws an exception.
	 * @param aExpr a mathematical expression.
	 * @return true if aExpr is a expression, false otherwise.
	 * @throws JParserException
	 */
	public boolean validate(String aExpr) throws JParserException {
		errMsg = null;
		errNumber = JParserExpr.ERR_NONE;
		currentExpr = aExpr;
		// Validate mode turns division by zero and the square root of a negative number into
		// harmless values, so a formula can be checked without real variable values.
		bIsConstant = true;
		bValidate = true;
		if (aExpr == null) { return false; } 
		if (aExpr.trim().length() < 1) { return false; }
		if (JxmGraphExpr.isGraphExpr(aExpr)) {
			return true;
		} else {
			parser.initParser(aExpr);
			readExpr();
			// readExpr stops at the first token it cannot continue with. Anything left over, such
			// as the ")" in "1+2)", is an error.
			if (parser.moreTokens()) {
				// Error. Some tokens were not readed.
				throwit("unexpected symbol.",JParserExpr.ERR_UNEXPECTED_SYMBOL);
			}
			if (errNumber == JParserExpr.ERR_NONE) {
				return true;
			} else {
				return false;
			}
		}
	}

	
	/**
	 * Evaluates a expression.
	 * @param aExpr a mathematical expression.
	 * @return the expression's result.
	 * @throws JParserException
	 */
	public double evaluate(String aExpr) throws JParserException {
		// Null or blank input returns 0.0 without resetting the error state or the current
		// expression, so getErrorMessage still reports the previous call.
		bIsConstant = true;
		bValidate = false;
		double d = 0.0;
		if (aExpr == null) { return 0.0; } 
		if (aExpr.trim().length() < 1) { return 0.0; }
		errMsg = null;
		errNumber = JParserExpr.ERR_NONE;
		currentExpr = aExpr;
		parser.initParser(aExpr);
		d = readExpr();

		if (parser.moreTokens()) {
			// Error. Some tokens were not readed.
			throwit("unexpected symbol.",JParserExpr.ERR_UNEXPECTED_SYMBOL);
		}
		return d;
	}
	
	
	//#/	 Expr -> Term
	//#/	        Expr + Term
	//#/	        Expr - Term
	private double readExpr() throws JParserException { 
		int i;
		double tmp = 0.0;
		double tmp2 = 0.0;
		
		if (!parser.moreTokens()) {
			throwit("expression expected.",JParserExpr.ERR_EXPRESSION_EXPECTED);
		}
		
		tmp = readTerm();
		
		// The loop makes + and - left-associative: "8-3-2" is (8-3)-2 = 3.
		while (true) {
			if (!parser.moreTokens()) { 
				return tmp;
			}
			
			i = parser.getTokenID();
			
			switch (i) {	
			case 20: // +
				parser.nextToken();
				tmp2 = readTerm();
				tmp += tmp2;
				continue;
			case 21: // -
				parser.nextToken();
				tmp2 = readTerm();
				tmp -= tmp2;
				continue;
			}
		
			return tmp;
		}
	} 

	
	//#/	Term -> Factor
	//#/			Term * Factor
	//#/			Term / Factor
	private double readTerm() throws JParserException { 
		int i;
		double tmp = 0.0;
		double tmp2 = 0.0;
		
		// Starts to read.
		
		if (!parser.moreTokens()) {
			throwit("term expected.",JParserExpr.ERR_TERM_EXPECTED);
		}
		
		tmp = readPowFactor();
		
		while (true) {
			if (!parser.moreTokens()) { 
				return tmp;
			}
			
			i = parser.getTokenID();
			
			switch (i) {
			case 22: // *
					parser.nextToken();
					tmp2 = readPowFactor();
					tmp *= tmp2;
					continue;
			case 23: // /
					parser.nextToken();
					tmp2 = readPowFactor();					
					// A zero divisor is ignored in validate mode, otherwise it's an error.
					if (bValidate && tmp2 == 0.0) {
						tmp2 = 1.0;
					}
					if (tmp2 == 0.0) {
						throwit("division by zero",JParserExpr.ERR_DIV_ZERO);
					}
					tmp /= tmp2;
					continue;
			}
			return tmp;
		}
	}
	
	//#/	PowFactor -> Factor
	//#/				Factor ^ PowFactor
	private double readPowFactor() throws JParserException {
		int i;
		double tmp = 0.0;
		double tmp2 = 0.0;
		
		// Starts to read.
		if (!parser.moreTokens()) {
			throwit("factor expected.",JParserExpr.ERR_FACTOR_EXPECTED);
		}
		
		tmp = readFactor();
		
		while (true) {
			if (!parser.moreTokens()) { 
				return tmp;
			}
		
			i = parser.getTokenID();
			
			switch (i) {
				case 24: // ^
					parser.nextToken();
					// The right operand recurses, so ^ is right-associative: "2^3^2" is 2^9 = 512.
					// Unary minus is read inside readFactor, so "-2^2" gives (-2)^2 = 4.
					tmp2 = readPowFactor();
					tmp = Math.pow(tmp,tmp2);
					continue;
			}
						
			return tmp;
		}
	}
	
	/**
	 * Factor -> Number , Variable, Function, (Expression),  -Factor
 	 */
	private double readFactor() throws JParserException {
		int i;
		double tmp = 0.0;
		double tmp2 = 0.0;
		double tmp3 = 0.0;
		
		// Starts to read.
		if (!parser.moreTokens()) {
			throwit("factor expected.",JParserExpr.ERR_FACTOR_EXPECTED);
		}
		
		String tkn = parser.getToken();
		i = parser.getTokenID();
		
		switch (i) {
		// Nested expression. The closing parenthesis must follow it, otherwise the parser's
		// message is reported.
		case 10: // opening parenthesis
			parser.nextToken();
			tmp = readExpr();
			if (parser.getTokenIs(11)){ parserException(); } 
			parser.nextToken();
			break;
		case 11: // closing parenthesis
			throwit("mismatched parenthesis.",JParserExpr.ERR_PARENTHESIS);
			break;
		case 20:
			parser.nextToken();
			tmp = readFactor();
			break;
		// Unary minus binds to a single factor: "-x*2" is (-x)*2.
		case 21:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = -tmp2;
			break;
		case 30:
			parser.nextToken();
			tmp = Math.E;
			break;
		case 31:
			parser.nextToken();
			tmp = Math.PI;
			break;
		case 32: // time
			parser.nextToken();
			// Without a "time" variable, time and ptime use 1.0. Reading time marks the expression
			// as not constant.
			tmp = vars.containsKey("time")?vars.get("time").getValue():1.0;
			bIsConstant = false;
			break;
		case 40:
			parser.nextToken();
			tmp2 = readFactor();
			// One-argument functions take a single factor, so "sin x*2" is sin(x)*2. "sin(x)"
			// works because a parenthesised expression is a factor.
			tmp = Math.sin(tmp2);
			break;
		case 41:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.cos(tmp2);
			break;
		case 42:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.tan(tmp2);
			break;
		case 43:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.exp(tmp2);
			break;
		case 44: 
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.log(tmp2);
			break;
		case 45:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.abs(tmp2);
			break;
		case 46:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.ceil(tmp2);
			break;
		case 47:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.floor(tmp2);
			break;
		case 48:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = Math.round(tmp2);
			break;
		case 49:
			parser.nextToken();
			tmp2 = readFactor();
			// A negative value is ignored in validate mode, otherwise it's an error.
			if (bValidate && tmp2 < 0.0) {
				tmp2 = 0.0;
			}
			if (tmp2 < 0.0) {
				throwit("sqare root of negative number",JParserExpr.ERR_SQRT_NEGATIVE);				
			}
			tmp = Math.sqrt(tmp2);
			break;
		case 50:
			parser.nextToken();
			tmp = Math.random();
			break;
		case 60:
		case 61:
		case 62:
		case 63:
			// max(1,5),min(3,2),pow(3,2),mod(18,5)
			if(parser.nextTokenIs(10)) {parserException();}  // jump ( 
			tmp = readExpr();
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();
			tmp2 = readExpr();
			if(parser.getTokenIs(11)) { parserException(); }
			parser.nextToken(); // jump )
			switch (i) {
			case 60:
				tmp = Math.max(tmp,tmp2);
				break;
			case 61:
				tmp = Math.min(tmp,tmp2);
				break;
			case 62:
				tmp = Math.pow(tmp,tmp2);
				break;
			case 63:
				// Java % on doubles keeps the sign of the dividend, so mod(-7,3) is -1. mod(x,0)
				// gives NaN rather than an error.
				tmp = tmp % tmp2;
				break;
			}
			break;
		case 70:
			// if(x<2,7,8)
			if(parser.nextTokenIs(10)) {parserException();} // jump (
			// Only the condition may contain a comparator. Both values are always evaluated, so an
			// error in the branch that is not chosen still aborts.
			boolean b = readCond();  // cond
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();
			tmp2 = readExpr(); // value1
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();   
			tmp3 = readExpr(); // value2
			if(parser.getTokenIs(11)) { parserException(); }
			parser.nextToken(); // jump )
			tmp = b?tmp2:tmp3;
			break;
		case 71:
			// ptime(1,2,5)
			if(parser.nextTokenIs(10)) {parserException();}  // jump (
			tmp = readExpr(); // value1
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();
			tmp2 = readExpr(); // value2
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();   
			tmp3 = readExpr(); // value3
			if(parser.getTokenIs(11)) { parserException(); }
			parser.nextToken(); // jump )
			// ptime(start, width, period) is 1.0 while time modulo period lies in [start,
			// start+width], and 0.0 otherwise. For ptime(1,2,5) at time 8: 8 % 5 = 3, which lies
			// in [1,3], giving 1.0.
			double t = vars.containsKey("time")?vars.get("time").getValue():1.0;
			bIsConstant = false;
			t = t % tmp3;
			if (t < tmp) {
				tmp = 0.0;
			} else if (t <= tmp+tmp2) {
				tmp = 1.0;
			} else {
				tmp = 0.0;
			}
			break;
		case 80:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = JParserFunc.QLin(tmp2);
			break;
		case 81:
			parser.nextToken();
			tmp2 = readFactor();
			tmp = JParserFunc.QNegLin(tmp2);
			break;
		case 82:
		case 83:
		case 84:
		case 85:
		case 86:
		case 87:
			if(parser.nextTokenIs(10)) { parserException(); }  // jump (
			tmp = readExpr();
			if(parser.getTokenIs(4)) { parserException(); }  // jump ,
			parser.nextToken();
			tmp2 = readExpr();
			if(parser.getTokenIs(11)) { parserException(); }  // jump )
			parser.nextToken();
			switch (i) {
				case 82:
					tmp = JParserFunc.QAss(tmp,tmp2);
					break;
				case 83:
					tmp = JParserFunc.QExp(tmp,tmp2);
					break;
				case 84:
					tmp = JParserFunc.QParabolic(tmp,tmp2);
					break;
				case 85:
					tmp = JParserFunc.QInv(tmp,tmp2);
					break;
				case 86:
					tmp = JParserFunc.QAdd(tmp,tmp2);
					break;
				case 87:
					tmp = JParserFunc.QMultiply(tmp,tmp2);
					break;	
			}
			break;
		default:
			// Numbers are recognised by a leading digit; a leading sign has already been taken by
			// the unary cases above.
			if (!parser.moreTokens()) {
				throwit("factor expected.",JParserExpr.ERR_FACTOR_EXPECTED);
			} else if (Character.isDigit(tkn.charAt(0))) {
				tmp = readNumber(tkn);
			} else if (vars.containsKey(tkn)) {
				JParserVar var = vars.get(tkn);
				if (var.getType() == 0) { // normal variable
					tmp = var.getValue();
				} else { // it's a graph expression
					// A graph variable is fed the current value of its X-variable, or 0.0 if that
					// variable is not defined.
					double inputValue = 0.0;
					if (vars.containsKey(var.getXvar())) {
						inputValue = vars.get(var.getXvar()).getValue();
					}
					tmp = var.getGraphValue(inputValue);
				}
				// Any variable reference makes the expression non-constant.
				bIsConstant = false;
			} else {
				throwit("unkown symbol.",JParserExpr.ERR_UNKNOWN_SYMBOL);
			}		
			// Consumes the number or variable token. For an exponent, readNumber has already moved
			// to the last piece, and this step skips it.
			parser.nextToken();
			break;
		}
		return tmp;	
	}
	
		
	
	
	// Reads a number; a token ending in "e" is joined with the exponent tokens.
	private double readNumber(String tkn) throws JParserException {
		double tmp = 0.0;
		String s = tkn;
		// The tokenizer splits "1.5e-3" into "1.5e", "-" and "3", so the pieces are joined here
		// before matching. "2e10" stays a single token.
		if (tkn.endsWith("e")) {
			String tkn2 = "+";
			String tkn3 = "";
			// tkn2 is the token after the "e". If it is a sign, tkn3 takes the digits after it.
			tkn2 = parser.getNextToken();
			if (!parser.moreTokens()) {
				throwit("factor expected.",JParserExpr.ERR_FACTOR_EXPECTED);
			}
			int i = parser.getTokenID();
			switch (i) {
			case 20:
			case 21:
				tkn3 = parser.getNextToken();
				if (!parser.moreTokens()) {
					throwit("factor expected.",JParserExpr.ERR_FACTOR_EXPECTED);
				}
			}
			s = s + tkn2 + tkn3;
		}
		if (pNumber.matcher(s).matches()) {
			tmp = convert(s);
		} else {
			throwit("unkown symbol.",JParserExpr.ERR_UNKNOWN_SYMBOL);
		}	
		return tmp;
	}
	
	// Condition for if();
	private boolean readCond() throws JParserException {
		int i;
		boolean b = false;
		double tmp = 0.0;
		double tmp2 = 0.0;
		
		// Starts to read.
		if (!parser.moreTokens()) {
			throwit("expression expected.",JParserExpr.ERR_EXPRESSION_EXPECTED);
		}
		
		tmp = readExpr();
		
		// If readExpr stopped at a comparator, it is one of these four IDs. "<=" and ">=" arrive
		// as two tokens because each character is a separator.
		i = parser.getTokenID();
		
		switch (i) {
		case 15: // equal
		case 16: // not equal
		case 17: // less
		case 18: // greater
			b = true;
			break;
		}
		
		// without comparator the condition is true if the value isn't zero
		if (!b) {
			if (tmp != 0.0) {
				return true;
			} else {
				return false;
			}
		}
		
		// clear mark
		b = false;
		
		switch (i) {
		case 15:
			parser.nextToken();
			tmp2 = readCond2();
			b = (tmp == tmp2);
			break;
		case 16:
			parser.nextToken();
			tmp2 = readCond2();
			b = (tmp != tmp2);
			break;
		case 17:	
			// getNextTokenID moves past "<". If "=" follows it is skipped too; otherwise the
			// cursor already sits on the right-hand side.
			if (parser.getNextTokenID() == 15) {		
				parser.nextToken();
				tmp2 = readCond2();
				b = (tmp <= tmp2);	
			} else {
				tmp2 = readCond2();
				b = (tmp < tmp2);					
			}
			break;
		case 18:
			if (parser.getNextTokenID() == 15) {
				parser.nextToken();
				tmp2 = readCond2();
				b = (tmp >= tmp2);
			} else {
				tmp2 = readCond2();
				b = (tmp > tmp2);
			}
			break;	
		default:
			throwit("unexpected symbol.",JParserExpr.ERR_UNEXPECTED_SYMBOL);	
			break;
		}

		
		return b;
	}
	
	
	/**
	 * Reads the right-hand side of a comparison and rejects chained comparisons such as "a<b<c".
	 */
	private double readCond2() throws JParserException {
		int i;
		double tmp = 0.0;
		
		// Starts to read.
		if (!parser.moreTokens()) {
			throwit("expression expected.",JParserExpr.ERR_EXPRESSION_EXPECTED);
		}
		
		tmp = readExpr();
		
		i = parser.getTokenID();
		
		switch (i) {
		case 15:
		case 16:
		case 17:
		case 18:
			throwit("no more comparators allowed.",JParserExpr.ERR_NO_MORE_COMPARATORS);
			break;
		}
		
		return tmp;
	}
	
}
