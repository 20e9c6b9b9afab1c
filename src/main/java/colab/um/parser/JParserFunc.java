package colab.um.parser;

/**
 * Quantifier functions behind the parser's named functions. QAss and QInv always return values
 * within [-1,1].
 */
public class JParserFunc {
	
	/**
	 * Quantifier of "linear".
	 */
	public static double QLin(double x) {
  		return x;
  } 

	/**
	 * Quantifier of "negative linear".
   */
	public static double QNegLin(double x) {
		return -x;
  }
	
	/**
	 * Quantifier of "assimetrical".
	 */
	public static double QAss(double x, double a) {
	    double f = 0;
	    // Values of x not in [-1,1] are put inside it.
	    if (x >= 1.d) {
	      f = 1.d;
	    } else if(x <= -1) {
	      f = -1.d;
	    } else 
	    if (x > 0.d) {
	       // This equals 1 - e^(a - a/(1-x)). It is 0 at x = 0, and for a > 0 it approaches 1 as x
	       // nears 1.
	       f = (Math.exp(-a)  - Math.exp(-a/(1-x)))/Math.exp(-a);
	    } else {
	       f = (Math.exp(-a/(1+x)) - Math.exp(-a))/Math.exp(-a);
	    }
	    return f;
	 }
	  
  /**
   * Quantifier of "exponential".
   */
	public static double QExp(double x, double a) {
    // Equals e^(a(x-1)), so the result is 1 at x = 1.
    return  Math.exp(a*x)/Math.exp(a);
  }
	
	/**
   * Quantifier of "parabolic".
   */
	public static double QParabolic(double x, double a) {
		return x*x;
  }
  
	/**
   * Quantifier of "inverse".
   */
	public static double QInv(double x, double a) {
	 	double f=0;
	 	if (x == 0) {
    	f=0;
    }else {
    	// Clamped to [-1,1]: x = 2 and a = 0.25 give 2, which becomes 1.
    	f=1/(x*a);
    	if(f<-1) { 
    		f=-1;
    	} 
    	else if (f>1) { 
    		f=1;
    	}
    }
    return f;
  }
  
	/**
   * Quantifier of "addition".
   */
	public static double QAdd(double x, double y ) {
		return (x+y)/2;
  } 
  
	/**
   * Quantifier of "multiplication".
   */
	public static double QMultiply(double x, double y) {
		return (x*y);
  }
		
}
