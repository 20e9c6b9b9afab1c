package colab.um.parser;

/**
 * Token tables of the parser. stokens and ntokens are parallel: the i-th text (lower case) has
 * the i-th ID. The IDs are the ones JParserExpr switches on.
 */
public class JParserTkn {

	/** Token texts. */
	public static String[] stokens = {
		",", "(", ")", "=", "#", "<", ">",
		"+", "-", "*", "/", "^",
		"e", "pi", "time",
		"sin", "cos", "tan", "exp", "ln", "abs", "ceil", "floor", "round", "sqrt", "random",
		"max", "min", "pow", "mod",
		"if", "ptime",
		"qlin", "qneglin", "qass", "qexp", "qparabolic", "qinv", "qadd", "qmultiply"
	};

	/** Token IDs. */
	public static int[] ntokens = {
		4, 10, 11, 15, 16, 17, 18,
		20, 21, 22, 23, 24,
		30, 31, 32,
		40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50,
		60, 61, 62, 63,
		70, 71,
		80, 81, 82, 83, 84, 85, 86, 87
	};

	/** Function templates shown in the specification window. */
	public static String[] ftokens = {
		"sin(x)", "cos(x)", "tan(x)", "exp(x)", "ln(x)", "abs(x)", "ceil(x)", "floor(x)",
		"round(x)", "sqrt(x)", "random", "max(x,y)", "min(x,y)", "pow(x,y)", "mod(x,y)",
		"if(c,a,b)", "ptime(start,width,period)"
	};

	/** Keywords to highlight (words only: they are joined into a regular expression). */
	public static String[] htokens = {
		"e", "pi", "time",
		"sin", "cos", "tan", "exp", "ln", "abs", "ceil", "floor", "round", "sqrt", "random",
		"max", "min", "pow", "mod",
		"if", "ptime",
		"qlin", "qneglin", "qass", "qexp", "qparabolic", "qinv", "qadd", "qmultiply"
	};

}
