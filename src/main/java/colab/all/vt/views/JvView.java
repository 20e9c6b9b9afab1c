/*
 * Keeps a class-wide static registry of view IDs, which are a two-letter prefix ("PH" or "DS")
 * followed by a number. Each ID is mapped to a display string of the form "ID: name" and to an
 * icon. The static block preloads fallback icon arrays before any lookup, and addViewID writes all
 * three tables together. removeDSViews later drops DS entries from the ID and name tables. The
 * remaining helpers build IDs, split "ID: name" strings at the first colon, and order view lists
 * with PH entries ahead of DS ones.
 */
package colab.all.vt.views;

import colab.um.tools.JTools;
import colab.um.xml.types.JxtTools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * @see JTools
 */
public class JvView {

	/**
	 * SOME CONSTANTS
	 */
	// PHENOMENA
	private final static int HS = 2; // HEADER (i.e. 'PH' OR 'DS') SIZE
	private static final String PHS = "PH"; // PHENOMENON ID PREFIX
	private final static String DSS = "DS"; // DATABASE SCHEME ID PREFIX
	// DATA
	private static Hashtable<String, String> vtDataNames = new Hashtable<String, String>();
	/**
	 * Maps a view ID to its "ID: name" string, so it is the inverse of vtDataNames;
	 * isDefinedViewId and removeDSViews consult this table.
	 */
	private static Hashtable<String, String> vtDataIDs = new Hashtable<String, String>();
	private static Hashtable<String, ImageIcon> vtDataIcons = new Hashtable<String, ImageIcon>();

	// THE SET OF PHENOMENON ICONS IS NOT LONGER THAN 12 ITEMS!!!
	private final static int MAX_PH = 12;
	private final static int MAX_DS = 12;

	/**
	 * Fallback icons loaded under the resource keys "PH1".."PH12" and "DS1".."DS12"; getViewIcon
	 * hands them out in turn when no icon was registered for an ID.
	 */
	private static ImageIcon[] phImages = new ImageIcon[MAX_PH];
	private static ImageIcon[] dsImages = new ImageIcon[MAX_DS];
	private static ImageIcon[] sortImages = new ImageIcon[HS];

	/**
	 * Count of fallback icons handed out so far; it only grows, and the modulo in getViewIcon
	 * wraps it, so the 13th DS request gets dsImages[0] again.
	 */
	private static int ds_count = 0;
	private static int ph_count = 0;

	// INITIALIZATION
	static {
		// The resource key comes from createViewIdPh, so i=0 loads the icon named "PH1".
		for (int i = 0; i < MAX_PH; i++) {
			phImages[i] = JTools.getSysResourceImageIcon(JvView.createViewIdPh(i + 1));
		}
		for (int i = 0; i < MAX_DS; i++) {
			dsImages[i] = JTools.getSysResourceImageIcon(JvView.createViewIdDs(i + 1));
		}
		sortImages[0] = JTools.getSysResourceImageIcon("SortAsc");
		sortImages[1] = JTools.getSysResourceImageIcon("SortDes");
	}

	public static ImageIcon getSortAscIcon() {

		return sortImages[0];
	}

	public static ImageIcon getSortDesIcon() {

		return sortImages[1];
	}

	/**
	 * Re-adding an existing ID with a new name overwrites both maps keyed by the ID, but the old
	 * name key stays in vtDataNames still pointing at that ID.
	 */
	public static void addViewID(String viewId, String aName, ImageIcon aIcon) {
		// create the view ID name string
		String viewIdName = createViewIdName(viewId, aName);
		vtDataNames.put(viewIdName, viewId);
		vtDataIDs.put(viewId, viewIdName);
		vtDataIcons.put(viewId, aIcon);
	}

	public static String addDsViewId(int dsId, String dsName) {
		// The icon is loaded under the ID itself, so dsId 3 uses resource "DS3".
		String viewId = (String) createViewIdDs(dsId);
		ImageIcon dsImage = JTools.getSysResourceImageIcon(viewId);
		addViewID(viewId, dsName, dsImage);
		return viewId;
	}

	public static String addPhViewId(Long phId, String phName, ImageIcon phIcon) {
		String phViewId = createViewIdPh(phId);
		addViewID(phViewId, phName, phIcon);
		return phViewId;
	}

	public static ImageIcon getViewIcon(String viewId) {
		if (!JTools.hasValue(viewId))
			return null;
		ImageIcon aIcon = vtDataIcons.get(viewId);
		// The fallback is chosen by prefix only: any ID that is not "DS…", including one without a
		// known prefix, takes a phenomenon icon and advances ph_count.
		if (aIcon == null) { // THERE IS NOT A REGISTERED ICON FOR THIS VIEW ID !!!
			// WE GET THE NEXT AVAILIBLE ICON FROM THE LIST OF IMAGES !!!
			aIcon = (isDSView(viewId)) ?
					dsImages[(ds_count++) % MAX_DS] :
					phImages[(ph_count++) % MAX_PH];
		}
		return aIcon;
	}

	public static ImageIcon getVarViewIcon(String vName) {
		return (JTools.hasValue(vName)) ? JvView.getViewIcon(JvView.getViewIdPart(vName)) : null;
	}

    /**
     * Remove the dataset views.
     */
    public static void removeDSViews() {
		String viewId;
		String name;
		Enumeration<?> e = vtDataIDs.keys();
		while (e.hasMoreElements()) {
			viewId = (String) e.nextElement();
			name = (String) vtDataIDs.get(viewId);
			// filter just the dataset IDs!!!
			if (JvView.isDSView(viewId)) {
				if (vtDataIDs.containsKey(viewId))
					vtDataIDs.remove(viewId);
				if (vtDataNames.containsKey(name))
					vtDataNames.remove(name);
			}
		}
	}

	public static boolean isDefinedViewId(String viewId) {
		return (vtDataIDs.containsKey(viewId));
	}

	public static Hashtable<String, String> getvtDataIDs() {
		return vtDataIDs;
	}

	public static boolean isPHView(String viewId) {
		if (!JTools.hasValue(viewId) || viewId.length() < JvView.HS)
			return false;
		String h = viewId.substring(0, JvView.HS);
		return JvView.PHS.equals(h);
	}

	public static boolean isDSView(String viewId) {
		if (!JTools.hasValue(viewId) || viewId.length() < JvView.HS)
			return false;
		String h = viewId.substring(0, JvView.HS);
		return JvView.DSS.equals(h);
	}

	/**
	 * Parses everything after the two-letter prefix, e.g. "PH12" gives 12; an ID shorter than two
	 * characters gives 0.
	 */
	public static int getViewIdNu(String viewId) {
		if (viewId.length() < JvView.HS)
			return 0;
		String value = viewId.substring(HS);
		return JxtTools.intValue(value);
	}

	public static int getVarNameNu(String name) {
		int index = name.indexOf(':');
		// "DS3: temp" yields 3; a name with no colon yields -1.
		return (index < 0) ? -1 : JvView.getViewIdNu(name.substring(0, index));
	}

	public static String createViewIdPh(Long n) {
		return JvView.PHS + n.longValue();
	}

	public static String createViewIdPh(long n) {
		return JvView.PHS + n;
	}

	public static String createViewIdDs(Long n) {
		return JvView.DSS + n.longValue();
	}

	public static String createViewIdDs(long n) {
		return JvView.DSS + n;
	}

	public static String getViewIdPart(String name) {
		int index = name.indexOf(':');
		return (index < 0) ? "" : name.substring(0, index);
	}

	public static String getVarViewPart(String name) {
		int index = name.indexOf(':');
		// Keeps the colon and the single character after it, matching the ": " separator from
		// createViewIdName, so "PH1: temp" gives "PH1: ".
		return (index < 0) ? name : name.substring(0, index + 2);
	}

	public static String getVarNamePart(String name) {
		int index = name.indexOf(':');
		return (index < 0) ? name : name.substring(index + 2);
	}

	/**
	 * Combines the view ID of the first argument with the plain name of the second, e.g. ("DS2:
	 * a", "PH1: b") gives "DS2: b".
	 */
	public static String replaceViewId(String viewIdVarName1, String viewIdVarName2) {
		int index = viewIdVarName1.indexOf(':');
		String newViewId = (index < 0) ? viewIdVarName1 : viewIdVarName1.substring(0, index);
		String plainName = JvView.getVarNamePart(viewIdVarName2);
		return JvView.createViewIdName(newViewId, plainName);
	}

	public static boolean hasViewIdInfo(String vname) {
		if (vname.indexOf(':') >= 0)
			return true;
		return false;
	}

	public static String createViewIdName(String viewId, String aName) {
		// return the view ID name string
		return (viewId + ": " + aName);
	}

	/**
	 * Sorts first phenomena names and then dataset names
	 * 
	 * @param v
	 *            String Vector
	 * @return Sorted Vector
	 */
	public static Vector<String> getSortedViews(Vector<String> v) {
		Vector<String> vds = new Vector<String>();
		Vector<String> vph = new Vector<String>();
		// Any entry that does not start with "DS", including names without an ID, is sorted into
		// the phenomenon group, which is listed first.
		for (String vname : v) {
			if (JvView.isDSView(vname))
				vds.add(vname);
			else
				vph.add(vname);
		}
		Vector<String> vp = JTools.sortStringVector(vph);
		vp.addAll(JTools.sortStringVector(vds));
		return vp;
	}

}
