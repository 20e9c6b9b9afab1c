package colab.um.tools;

import colab.um.xml.types.JxtTools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Wraps a ResourceBundle and parses its string values into numbers, bounds, sizes, URLs and token
 * lists.
 */
public class JResources {

	private	ResourceBundle resources;

	/**
	 * Constructor method. Searching for the the resources 
	 * in a given bundle file. Default Locale
	 * @param resfile  the resource file containing the resources 
	 */
	public JResources(String resfile) {
		// A missing bundle is fatal: the stack trace is printed and the JVM exits with status 1,
		// so callers never see a half-built instance.
		try {
			resources = ResourceBundle.getBundle(resfile);
		} catch (MissingResourceException mre) {
			System.err.println(new StringBuilder(resfile).append(".properties not found").toString());
			mre.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * Constructor method. Searching for the the resources 
	 * in a given bundle file with a given Locale
	 * @param resfile  the resource file containing the resources 
	 */
	public JResources(String resfile, Locale aLocale) {
		try {
			resources = ResourceBundle.getBundle(resfile, aLocale);
		} catch (MissingResourceException mre) {
			System.err.println(new StringBuilder(resfile).append(".properties not found").toString());
			mre.printStackTrace(System.err);
			System.exit(1);
		}
	}

	/**
	 * Searching for a resource.
	 * @param key  the key for the resource   
	 * @return the String Resource value or null if no resource is associate to the key
	 */
	public String getResourceString(String key) {
		// A missing key is logged with its stack trace and yields null rather than an exception.
		// Every other lookup here builds on this.
		String str;
		try {
			str = resources.getString(key);
		} catch (MissingResourceException mre) {
			System.err.println(new StringBuilder("Failed to find string for key ").append(key).toString());
			mre.printStackTrace(System.err);
			str = null;
		}
		return str;
	}
	/**
	 * Searching for a numeric resource.
	 * @param key  the key for the resource   
	 * @return the Number Resource value
	 */
	public int getResourceNumber(String key) {
		// A missing key passes null on to JxtTools.intValue.
		String str	=	getResourceString(key);
		return JxtTools.intValue(str, new StringBuilder("error in resource '").append(key).append("'").toString());
		
	}
	
	
	/**
	 * Searching for a Bounds resource.
	 * @param key  the key for the resource   
	 * @return  a rectangle for the resource ( x, y, width, height)
	 */
	public Rectangle getResourceBounds(String key) {
		// Expects exactly four whitespace-separated integers, e.g. "10 20 300 200" gives x 10, y
		// 20, width 300, height 200. Any other token count returns null.
		Rectangle	r =	null;
		String[]	b =	tokenizeResourceString(key);
		
		if( b.length == 4  ) {
		  int	x = JxtTools.intValue(b[0],new StringBuilder("error in resource x bounds '").append(key).append("'").toString());
		  int	y = JxtTools.intValue(b[1],new StringBuilder("error in resource y bounds '").append(key).append("'").toString());
		  int	w = JxtTools.intValue(b[2],new StringBuilder("error in resource w bounds '").append(key).append("'").toString());
		  int	h = JxtTools.intValue(b[3],new StringBuilder("error in resource h bounds '").append(key).append("'").toString());
		  r	=	new Rectangle(x,y,w,h);
		} else
			System.err.println(new StringBuilder("JResources->getResourceBounds() for key ").append(key).append(" do not found a valid (x,y,w,h) data !").toString());
		return r;
	}
	
	/**
	 * Searching for a Size resource.
	 * @param key  the key for the resource   
	 * @return  a dimension for the resource ( w, h )
	 */
	public Dimension getResourceDimension(String key) {
		// Expects exactly two integers, e.g. "640 480" gives width 640 and height 480. Any other
		// count returns null.
		Dimension	d	=	null;
		String[]			b	=	tokenizeResourceString(key);

		if( b.length == 2  ) {
			int	w = JxtTools.intValue(b[0],new StringBuilder("error in resource w bounds '").append(key).append("'").toString());
			int	h = JxtTools.intValue(b[1],new StringBuilder("error in resource h bounds '").append(key).append("'").toString());
			d	=	new Dimension(w, h);
		} else
			System.err.println(new StringBuilder("JResources->getResourceDimension() for key ").append(key).append(" do not found a valid (w,h) data !").toString());
		return d;
	}
	
	/**
	 * Searching for a wallpaper, image, file, label or text resource.
	 * @param key  the key for the resource   
	 * @return the URL of the named resource, or null if not found
	 */
	public URL getResource(String key) {
		String name = getResourceString(key);
		if (name != null) {
			// The name is resolved by Class.getResource: relative to this class's package unless
			// it starts with "/", in which case it is taken from the classpath root.
			URL url = this.getClass().getResource(name);
			if (url == null) {
				System.err.println(new StringBuilder("Failed to find resource for key ").append(key).append(" and name ").append(name).toString());
			}
			return url;
		}
		return null;
	}

	/**
	 * Searching for an array resource.
	 * @param key  the key for the resource   
	 * @return  a list of tokens
	 */
	public String[] tokenizeResourceString(String key) {
		// Never returns null. A missing key or an empty value gives an empty array.
		Vector<String>	v =	new Vector<String>();
		String 			input	=	getResourceString(key);
		
		if( input == null ) {
			System.out.println(new StringBuilder("JResources->tokenizeResourceString(): the resource for key ").append(key).append(" has not items !").toString());
			return (new String[]{});
		}
		
		
		// Splits on the default StringTokenizer delimiters: space, tab, newline, carriage return
		// and form feed. Runs of delimiters produce no empty tokens.
		StringTokenizer t = new StringTokenizer(input);
		while (t.hasMoreTokens())
			v.addElement(t.nextToken());
		
		String[] cmd = new String[v.size()];
		for (int i = 0; i < cmd.length; i++)
			cmd[i] = (String) v.elementAt(i);
		return cmd;
	}

	
	public final static String	imageSuffix		=	"Image";
	public final static String	labelSuffix		=	"Label";
	public final static String	boundsSuffix	=	"Bounds";
	public final static String	sizeSuffix		=	"Size";
	public final static String	tipSuffix		=	"Tooltip";
	public final static String	fileSuffix		=	"File";
	
}
