package colab.utwente.vt.processcoordinator;

import colab.utwente.vt.synchronizer.Synchronizer;
import colab.utwente.vt.utils.XmlUtils;
import colab.utwente.xml.JDomConfiguration;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * A model of the polga model.
 */
public class ProcessCoordinatorModel extends BaseColabToolModel {

	private static Logger logger =
	    Logger.getLogger("colab.utwente.vt.processcoordinator.ProcessCoordinatorModel"); 

	/**
	 * The {@link Synchronizer} objecto to be used by this polga.
	 */
	private Synchronizer synchronizer;

	/**
	 * The model of this process coordinator. If no model has been specified yet, this
	 * attribute is null.
	 */
	private GoalModel goalModel = null;

	/**
	 * The model of the tree of goals.
	 */
	private GoalTreeModel goalTreeModel = null;
	
	/**
	 * The model of the notes.
	 */
	private NoteTreeModel noteTreeModel = null;
	
	/**
	 * The name of the picture in the picture model, or null if no picture
	 * must be shown.
	 */
	private String graphBackgroundImageName = null;
	
	/**
	 * The color of the background of the graph.
	 */
	private Color graphBackgroundColor = null;

	/**
	 * If <code>true</code> a deselected model will automatically be
	 * deselected even if it has selected subgoals.
	 */
	private boolean autoDeselectModel = false;
	
	/**
	 * If <code>true</code> the root node of the goal tree is shown.
	 */
	private boolean showGoalTreeRoot = false;

	/**
	 * If <code>true</code> the hints are shown behind the model buttons.
	 */
	private boolean hintBehindButton = false;
	
	/**
	 * If <code>true</code> the cues should be shown.
	 */
	private boolean showCues = false;
	
	/**
	 * If <code>true</code> the cues should be shown each timed amount of time.
	 */
	private boolean showTimedCues = false;
	
	/**
	 * If <code>true</code> the cues should be shown after a room change.
	 */
	private boolean showRoomChangeCues = false;
	
	/** 
	 * The outputter used to write the XML to html.
	 */
	private XMLOutputter xmlOutputter;
	
	/**
	 * The format to use during outputting XML.
	 */
	private Format format;

	/**
	 * The time in milliseconds between cues if {@link #showTimedCues} is true.
	 */
	private int timedCueTime = 0;
	
	/**
	 * The time in milliseconds after a room changes during which no cues should be shown.
	 */
	private int noCueAfterRoomChangeTime = 0;
	
	/**
	 * The minimum time in milliseconds which must have passed after showing a cue
	 * before the next can be shown.
	 */
	private int noNextCueTime = 0;
	
	/**
	 * The last time a cue was shown.
	 */
	private long lastCueShowTime;
	
	/**
	 * The last time a room change occured.
	 */
	private long lastRoomChangeTime;
	
	/**
	 * The prompts to show when no prompt has been specified in the mdoel.
	 */
	private Hashtable defaultPrompts;
	
	/**
	 * The cues for the different rooms.
	 */
	private String[] cues;
	
	/**
	 * Constructs a process coordinator model.
	 */
	public ProcessCoordinatorModel(Synchronizer synchronizer) {
		this.synchronizer = synchronizer;
		format = Format.getPrettyFormat();
		xmlOutputter = new XMLOutputter(format);
		defaultPrompts = new Hashtable();
		// Only indices 1 to 4 are ever filled, one per room read in readCuesFromStatus. Index 0
		// stays null.
		cues = new String[5];
		goalTreeModel = new GoalTreeModel();
		noteTreeModel = new NoteTreeModel();
	}

	public boolean setStatus(String status) {
		// Both tree roots are cleared before the new status is applied, so no node from the
		// previous goal model stays in either tree.
		goalTreeModel.setRoot(null);
		noteTreeModel.setRoot(null);
		return super.setStatus(status);
	}
	
	public String getXmlRootName() {
		return "pc2";
	}

	/**
	 * Handled tags return true and unknown tags go to the superclass. A map inside "model" looks
	 * up subgoals in goalModel, so the "goals" element must already have been read.
	 */
	public boolean setStatusFromMainChild(Element mainChild) {
		String tag = mainChild.getName();
		
		if (tag.equals("goals")) {
			goalModel = GoalModel.loadGoalModelFromXml(mainChild, null, this);
		} else if (tag.equals("model")) {
			readModelFromStatus(mainChild);
		} else if (tag.equals("cues")) {
			readCuesFromStatus(mainChild);
		} else if (tag.equals("options")) {
			readOptionsFromStatus(mainChild);
		} else if (tag.equals("defaultPrompts")) {
			readDefaultPromptsFromStatus(mainChild);
		} else {
			return super.setStatusFromMainChild(mainChild);
		}
		return true;
	}
	
	/**
	 * Reads the mode model from status.
	 * 
	 * The method assumes the backgound colore in in the format '#RRGGBB' (e.g. '#00FF04')
	 * using hexadecimal numbers.
	 * 
	 * @param element the element of the model
	 */
	private void readModelFromStatus(Element element) {
		String graphBackgroundColorString = element.getAttributeValue("backgroundColor");
		if (graphBackgroundColorString != null) {
			try {
				// Color.decode reads "#00FF04" as red 0, green 255, blue 4. On a parse failure the
				// previous color is kept.
				graphBackgroundColor = Color.decode(graphBackgroundColorString);
			} catch (NumberFormatException ex) {
				logger.warning("the backgroundColor attribute '" +
				    graphBackgroundColorString + "' does not specify a color");
			}
		}
		Iterator iterator = element.getChildren().iterator();
		while (iterator.hasNext()) {
			Element child = (Element) iterator.next();
			String tag = child.getName();
			if (tag.equals("img")) {
				graphBackgroundImageName = child.getAttributeValue("src");
			} else if (tag.equals("map")) {
				readMapFromStatus(child);
			} else {
				logger.warning("unknown tag '" + tag + "'");
			}
		}
	}

	/**
	 * Reads a map element from the status
	 * 
	 * @param element the map element.
	 */
	private void readMapFromStatus(Element element) {
		Iterator iterator = element.getChildren().iterator();
		while (iterator.hasNext()) {
			Element child = (Element) iterator.next();
			String tag = child.getName();
			if (tag.equals("area")) {
				String shape = child.getAttributeValue("shape");
				// An area without a shape attribute is treated as a rectangle.
				if (shape != null && !shape.equals("rect")) {
					logger.warning("the shape attribute must be rect, but is " +
					    shape);
				} else {
					String coords = child.getAttributeValue("coords");
					String href = child.getAttributeValue("href");
					// href is a subgoal id of the root goal model, and goalModel must be non-null
					// here.
					GoalModel targetGoal = goalModel.getSubgoal(href);
					if (targetGoal == null) {
						logger.warning("Cannot find subgoal with id '" +
						    href + "'");
					} else {
						Rectangle rect = coordsToRectangle(coords);
						if (rect == null) {
							logger.warning("the coords attribute '" +
							    coords + "' does not specify a rectangle");
						} else {
							// When two areas use the same href, the later one wins.
							if (targetGoal.getRectangle() != null) {
								logger.warning("href '" + href +
								    "' is already used, the previous rectangle " +
								    "will be overridden");
							}
							targetGoal.setRectangle(rect);
						}
					}
				}
			} else {
				logger.warning("unknown tag '" + tag + "'");
			}
		}
	}
	
	/**
	 * Converts an html area coords string (x1,y1,x2,y2) to a {@link Rectangle} or
	 * returns null if the given string is not such a rectangle.
	 * 
	 * @param coords the coords specified by html
	 * @return the rectangle or null if not a rectangle.
	 */
	private Rectangle coordsToRectangle(String coords) {
		Rectangle rectangle = null;
		if (coords != null) {
			// "10,20,110,70" gives x=10, y=20, width=100, height=50, because the last two numbers
			// are the opposite corner. Surrounding spaces make parseInt fail, which gives null.
			StringTokenizer st = new StringTokenizer(coords, ",");
			// StringTokenizer skips empty tokens, so "1,,2,3,4" still counts as four.
			if (st.countTokens() == 4) {
				rectangle = new Rectangle();
				try {
					rectangle.x = Integer.parseInt(st.nextToken());
					rectangle.y = Integer.parseInt(st.nextToken());
					rectangle.width = Integer.parseInt(st.nextToken()) - rectangle.x;
					rectangle.height = Integer.parseInt(st.nextToken()) - rectangle.y;
				} catch (NumberFormatException ex) {
					rectangle = null;
				}
			}
		}
		return rectangle;
	}

	/**
	 * Reads the cues to show in a room.
	 *
	 * @param cuesElement the element containing the cues for the different rooms.
	 */
	private void readCuesFromStatus(Element cuesElement) {
		cues[1] = getDisplayHtml(cuesElement.getChild("hall", JDomConfiguration.DEFAULT_NAME_SPACE));
		cues[2] = getDisplayHtml(cuesElement.getChild("theory", JDomConfiguration.DEFAULT_NAME_SPACE));
		cues[3] = getDisplayHtml(cuesElement.getChild("lab", JDomConfiguration.DEFAULT_NAME_SPACE));
		cues[4] = getDisplayHtml(cuesElement.getChild("meeting", JDomConfiguration.DEFAULT_NAME_SPACE));
	}
	
	/**
	 * Reads the options from the status.
	 * 
	 * @param element the options element
	 */
	private void readOptionsFromStatus(Element element) {
		try {
			autoDeselectModel = XmlUtils.getBooleanChildValue(
			    element, "autoDeselectModel");
			showGoalTreeRoot = XmlUtils.getBooleanChildValue(
			    element, "showGoalTreeRoot");
			hintBehindButton = XmlUtils.getBooleanChildValue(
			    element, "hintBehindButton");
			showCues = XmlUtils.getBooleanChildValue(
			    element, "showCues");
			showTimedCues = XmlUtils.getBooleanChildValue(
			    element, "showTimedCues");
			showRoomChangeCues = XmlUtils.getBooleanChildValue(
			    element, "showRoomChangeCues");
			// The configured values are seconds and are stored as milliseconds, so 30 becomes
			// 30000. If a read throws, the remaining options keep their old values and the earlier
			// ones keep their new values.
			timedCueTime = 1000 * XmlUtils.getIntChildValue(
			    element, "timedCueTime");
			noCueAfterRoomChangeTime = 1000 * XmlUtils.getIntChildValue(
			    element, "noCueAfterRoomChangeTime");
			noNextCueTime = 1000 * XmlUtils.getIntChildValue(
			    element, "noNextCueTime");

		} catch (Exception ex) {
			logger.log(Level.WARNING,
			    "An exception occured during reading of the options", ex);
		}
		// This runs even after a failed read, so both cue timers restart from now.
		resetCueTimes();
	}
	
	/**
	 * Reads the default prompts from status.
	 * 
	 * @param defaultPromptsElement the prompts element
	 */
	private void readDefaultPromptsFromStatus(Element defaultPromptsElement) {
		// Prompts are stored as bare content, without the html/body wrapper that cues get.
		defaultPrompts.put("general", getDisplayHtmlContent(
		    defaultPromptsElement.getChild("general", JDomConfiguration.DEFAULT_NAME_SPACE)));
		defaultPrompts.put("monitor", getDisplayHtmlContent(
		    defaultPromptsElement.getChild("monitor", JDomConfiguration.DEFAULT_NAME_SPACE)));
		defaultPrompts.put("evidence", getDisplayHtmlContent(
		    defaultPromptsElement.getChild("evidence", JDomConfiguration.DEFAULT_NAME_SPACE)));

	}

	/**
	 * Finds a goalmodel with the given id.
	 * 
	 * @param id the id
	 * @return the goal model with the given id or null if no such goal model
	 * is found. 
	 */
	public GoalModel getGoalModel(String id) {
		if (goalModel != null) {
			return goalModel.getSubgoal(id);
		} else {
			return null;
		}
	}
	
	/**
	 * Initializes the cue times.
	 */
	public void resetCueTimes() {
		resetCueTime();
		resetRoomChangeTime();
	}

	/**
	 * Initializes the cue time.
	 */
	public void resetCueTime() {
		// Starting from now means the first timed cue waits a full interval.
		lastCueShowTime = System.currentTimeMillis();
	}
	
	/**
	 * Initializes the room change time.
	 */
	public void resetRoomChangeTime() {
		lastRoomChangeTime = System.currentTimeMillis();
	}

	/**
	 * Listeners are notified first. The note tree only refreshes if it currently shows this goal.
	 */
	public void modelChanged(GoalModel goalModel) {
		fireModelChangesEvent(new ModelChangedEvent(this, goalModel));
		if (noteTreeModel.shows(goalModel)) {
			noteTreeModel.nodeStructureChanged(goalModel);
		}
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();

		buffer.append("ProcessCoordinatorModel{modelImageName=");
		buffer.append(graphBackgroundImageName);
		buffer.append(",autoDeselectModel=");
		buffer.append(autoDeselectModel);
		buffer.append(",showGoalTreeRoot=");
		buffer.append(showGoalTreeRoot);
		buffer.append(",hintBehindButton=");
		buffer.append(hintBehindButton);
		buffer.append(",goalModel=");
		buffer.append(goalTreeModel);
		buffer.append("}");
		return buffer.toString();
	}
	
	/**
	 * The background image for the graph panel if there is one.
	 * 
	 * @return the image name
	 */
	public String getGraphBackgoundImageName() {
		return graphBackgroundImageName;
	}

	/**
	 * The background color for the graph panel.
	 * 
	 * @return the background color.
	 */
	public Color getGraphBackgroundColor() {
		return graphBackgroundColor;
	}
	
	/**
	 * Returns the model of this process coordinator. If no model has been
	 * set yet, the method returns null.
	 * 
	 * @return the goal model.
	 */
	public GoalModel getRootGoalModel() {
		return goalModel;
	}

	public GoalTreeModel getGoalTreeModel() {
		return goalTreeModel;
	}

	/**
	 * Returns true if undecided subgoals should automatically be deselected.
	 * @return the automatically deselect setting
	 */
	public boolean isAutoDeselectModel() {
		return autoDeselectModel;
	}

	public boolean isShowGoalTreeRoot() {
		return showGoalTreeRoot;
	}

	public boolean isHintBehindButton() {
		return hintBehindButton;
	}

	public NoteTreeModel getNoteTreeModel() {
		return noteTreeModel;
	}

	public boolean isShowCues() {
		return showCues;
	}

	public Synchronizer getSynchronizer() {
		return synchronizer;
	}

	public int getTimedCueTime() {
		return timedCueTime;
	}

	public int getNoCueAfterRoomChangeTime() {
		return noCueAfterRoomChangeTime;
	}
	
	public int getNoNextCueTime() {
		return noNextCueTime;
	}

	/**
	 * Shows if cues must be shown after a room change.
	 * 
	 * @return true if cues must be shown after a room change.
	 */
	public boolean isShowRoomChangeCues() {
		// Room change cues need both the specific flag and the general showCues flag.
		if (showRoomChangeCues && showCues) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows if cues must be shown every once in a while.
	 * 
	 * @return true if cues must be shown every once in a while.
	 */
	public boolean isShowTimedCues() {
		if (showTimedCues && showCues) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks that enough time has passed between the last room change and thelast
	 * cue to allow a new room change cue.
	 * 
	 * @return true if the cue is allowed.
	 */
	public boolean isAllowRoomChangeCue() {
		if (isShowRoomChangeCues()) {
			// Both elapsed times are compared with getNoNextCueTime(). With 10000, a cue 4000 ms
			// after a room change is refused.
			long timeAfterLastCue = System.currentTimeMillis() - lastCueShowTime;
			boolean allowOnTimeAfterLastCue = timeAfterLastCue >= getNoNextCueTime();

			long timeAfterLastRoomChange = System.currentTimeMillis() - lastRoomChangeTime;
			boolean allowOnTimeAfterLastRoomChange = timeAfterLastRoomChange >= getNoNextCueTime();
			if (allowOnTimeAfterLastCue && allowOnTimeAfterLastRoomChange) {
			 return true;	
			}
		}
		return false;
	}

	/**
	 * Checks whether the last room change happened less than
	 * {@link #getNoCueAfterRoomChangeTime()} milliseconds ago.
	 * 
	 * @return true if the last room change is still within that time.
	 */
	public boolean XXXXisAllowTimedCue() {
		long timeAfterLastRoomChange = System.currentTimeMillis() - lastRoomChangeTime;
		if (timeAfterLastRoomChange < getNoCueAfterRoomChangeTime()) {
		 return true;	
		}
		return false;
	}
	
	public long getTimeToTimedCue() {
		// The result is negative when the cue is overdue. Example: interval 60000, last cue 50000
		// ms ago, room change 5000 ms ago, quiet time 20000. That gives 10000, but 5000+10000 <
		// 20000, so the result becomes 15000: 20 s after the room change.
		long timeToTimedCue = lastCueShowTime + getTimedCueTime() - System.currentTimeMillis();

		// check room change, a timed cue is not allowed to occur shortly after a room change
		long timeAfterLastRoomChange = System.currentTimeMillis() - lastRoomChangeTime;
		if (timeAfterLastRoomChange + timeToTimedCue < getNoCueAfterRoomChangeTime()) {
			timeToTimedCue = getNoCueAfterRoomChangeTime() - timeAfterLastRoomChange;
		}
		
		return timeToTimedCue;
	}

	/**
	 * Converts the given element to an HTML string.
	 * 
	 * @param element the element to convert
	 * @return a complete HTML document containing the element
	 */
	public String getDisplayHtml(Element element) {
		return "<html><body>" + getDisplayHtmlContent(element) +
		    "</body></html>";
	}
	
	/**
	 * Converts the given element to an HTML string.
	 * 
	 * @param element the element to convert
	 * @return the contents of a complete HTML document containing the element or
	 * null if there was a problem converting to HTML
	 */
	public String getDisplayHtmlContent(Element element) {
		StringWriter stringWriter = new StringWriter();
		try {
			// The output includes the element's own start and end tags, and the substring below
			// strips them again.
			xmlOutputter.output(element, stringWriter);
		} catch (IOException ex) {
			logger.log(Level.SEVERE, "error occured during xmlOutputter", ex);
			return null;
		}

		int nameLength = element.getName().length();
		StringBuffer buffer = stringWriter.getBuffer();
		
		// convert <br /> tags to the html <br> tag
		int i = buffer.indexOf("<br />");
		while (i >= 0) {
			// Deleting offsets 3 to 5 removes " /", which turns "<br />" into "<br>".
			buffer.delete(i + 3, i + 5);
			i = buffer.indexOf("<br />");
		}

		// remove all namespace declarations
		String nameSpaceBegin = " xmlns=\"";
		i = buffer.indexOf(nameSpaceBegin);
		while (i >= 0) {
			// The closing quote is deleted too. Prefixed declarations such as xmlns:x are not
			// matched.
			int endNameSpace = buffer.indexOf("\"", i + nameSpaceBegin.length());
			buffer.delete(i, endNameSpace + 1);
			i = buffer.indexOf(nameSpaceBegin);
		}
		
		// The start tag is nameLength+2 chars and the end tag nameLength+3 ("<cue>" is 5, "</cue>"
		// is 6). This requires the start tag to carry no attributes once xmlns is removed.
		return "<font face='SansSerif' size='-1'>"
		    + buffer.substring(nameLength + 2, buffer.length() - nameLength - 3)
		    + "</font>";
	}

	/**
	 * Returns the deault prompt of the given type or null if no prompt of that type exists.
	 * The key could be <code>general</code>, <code>monitor</code> or
	 * <code>evidence</code>.
	 * 
	 * @param key the type for which the prompt must be returned.
	 * @return the prompt in html or null if that prompt does not exist.
	 */
	public String getDefaultPrompt(String key) {
		// Returns null for keys other than the three read, or before any defaultPrompts element
		// was read.
		return (String) defaultPrompts.get(key);
	}

	/**
	 * Returns the room cue for the given room nr.
	 * 
	 * @param roomNr the number of the room for which to return the cue (1-4)
	 * @return the cue of the room.
	 */
	public String getRoomCue(int roomNr) {
		// roomNr 0 returns null and values outside 0 to 4 throw ArrayIndexOutOfBoundsException.
		return cues[roomNr];
	}
	
}
