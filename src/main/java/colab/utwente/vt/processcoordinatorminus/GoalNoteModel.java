/*
 * Keeps a tree of goals or notes mirrored in a JDOM element tree. Each node's root element holds
 * one "current" draft element, a growing list of "saved" elements and the root elements of its
 * child nodes. Nodes are built either by loadGoalNoteModelFromXml, which rebuilds a subtree
 * recursively from existing XML, or by createNewGoalNoteModel, which attaches a temporary
 * "temp_<type>" element to a parent. The first saveContent makes that node permanent, while
 * discard removes it. Ids come from a static counter shared by every instance. Each mutation is
 * reported upward through xmlChanged to the nearest node holding a ProcessCoordinatorMinusModel.
 */
package colab.utwente.vt.processcoordinatorminus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;

import org.jdom.Element;

public class GoalNoteModel 
{
	private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinatorminus.GoalNoteModel");
	private String idString;
	private int id;
	/**
	 * Shared by all instances and starting at -1, so the first new node gets id 0; resetLastUsedId
	 * restores -1.
	 */
	private static int lastUsedId = -1;
	private ProcessCoordinatorMinus processCoordinatorMinus = null;
	private ProcessCoordinatorMinusModel processCoordinatorMinusModel;
	private GoalNoteModel parent;
	/**
	 * Holds the child made by createNewGoalNoteModel until it is saved (makePermanent) or
	 * discarded; only one such child is referenced at a time.
	 */
	private GoalNoteModel tempGoalNoteModel = null;
	private boolean temporary;

	private String type;  // "note" or "goal"
	private Element root;
	private Element current;
	private Element saved;
	
	/**
	 * Every "saved" element in order of addition; saved points at the most recent one.
	 */
	private ArrayList contents = new ArrayList();
	private ArrayList children = new ArrayList();
	protected EventListenerList listenerList = new EventListenerList();

	/**
	 * Loaded nodes start permanent; nested child and temp elements are turned into models by the
	 * recursion in loadFromXmlStatus.
	 */
	public static GoalNoteModel loadGoalNoteModelFromXml(Element element, GoalNoteModel parent, String type, ProcessCoordinatorMinusModel processCoordinatorMinusModel)
	{
		GoalNoteModel goalNoteModel = new GoalNoteModel(parent, type, processCoordinatorMinusModel);
		goalNoteModel.temporary = false;
		goalNoteModel.loadFromXmlStatus(element);
		return goalNoteModel;
	}

	/**
	 * Parent must be non-null with a root element. Example: type "goal" with lastUsedId 4 gives
	 * element temp_goal id="5" and idString "goal5". The node is not in parent.children until its
	 * first save.
	 */
	public static GoalNoteModel createNewGoalNoteModel(GoalNoteModel parent, String type, ProcessCoordinatorMinusModel processCoordinatorMinusModel)
	{
		GoalNoteModel goalNoteModel = new GoalNoteModel(parent, type, processCoordinatorMinusModel);
		goalNoteModel.temporary = true;
		parent.tempGoalNoteModel = goalNoteModel;	
		goalNoteModel.root = new Element("temp_" + type);
		goalNoteModel.current = new Element("current");
		goalNoteModel.changeText(goalNoteModel.current, "");
		goalNoteModel.root.addContent(goalNoteModel.current);
		goalNoteModel.setId(++lastUsedId);
		parent.root.addContent(goalNoteModel.root);
		return goalNoteModel;
	}

	private GoalNoteModel(GoalNoteModel parent, String type, ProcessCoordinatorMinusModel processCoordinatorMinusModel)
	{
		this.parent = parent;
		this.type = type;
		this.processCoordinatorMinusModel = processCoordinatorMinusModel;
	}


	/**
	 * Raising lastUsedId to the largest id seen keeps new nodes from reusing loaded ids; loading
	 * id 7 makes the next new node 8.
	 */
	private void setId(int id)
	{
		this.id = id;
		if (id > lastUsedId)
		{
			lastUsedId = id;
		}
		
		this.idString = type + id;
		root.setAttribute("id", "" + id);
	}


	public void setProcessCoordinatorMinus(ProcessCoordinatorMinus processCoordinatorMinus)
	{
		this.processCoordinatorMinus = processCoordinatorMinus;
	}

	public static void resetLastUsedId()
	{
		lastUsedId = -1;
	}
	
	/**
	 * The element needs a numeric "id" attribute, or parseInt throws NumberFormatException. When
	 * several "saved" children exist, the last in document order becomes saved.
	 */
	private void loadFromXmlStatus(Element element)
	{
		this.root = element;	
		setId(Integer.parseInt(element.getAttributeValue("id")));
		Iterator it = element.getChildren().iterator();
		while (it.hasNext())
		{
			Element e = (Element)it.next();
	
			String tag = e.getName();

			if (tag.equals("current"))
			{
				this.current = e;
			}
			else if (tag.equals("saved"))
			{
				contents.add(e);			
				this.saved = e;			
			}
			else if (tag.equals(type))
			{
				children.add(loadGoalNoteModelFromXml(e, this, type, processCoordinatorMinusModel));
			}
			else if (tag.equals("temp_" + type))
			{
				tempGoalNoteModel = loadGoalNoteModelFromXml(e, this, type, processCoordinatorMinusModel);
				tempGoalNoteModel.temporary = true;
			}
			else
			{
				logger.warning("unknown tag '" + tag + "'");
			}
		}
	}


	/**
	 * Adds to both the model list and the XML so the two stay in step before the change is
	 * reported.
	 */
	public void addChild(GoalNoteModel child)
	{
		children.add(child);
		root.addContent(child.root);
		xmlChanged();
	}
	
	public int getNrOfChildren()
	{
		return children.size();
	}


	public GoalNoteModel getChild(int i)
	{
		return (GoalNoteModel)children.get(i);
	}


	/**
	 * Depth-first search: this node, then each permanent child and its subtree in order, then this
	 * node's temporary child. Temporary children of descendants are reached through the recursive
	 * call. Returns null when nothing matches.
	 */
	public GoalNoteModel getGoalNote(String id)
	{
		if (id.equals(this.idString))
		{
			return this;
		}
		for (int i = 0; i < children.size(); ++i)
		{
			GoalNoteModel child = getChild(i);
			if (id.equals(child.idString))
			{
				return child;
			}
			GoalNoteModel requestedChild = child.getGoalNote(id);
			if (requestedChild != null)
			{
				return requestedChild;
			}
		}
		if (tempGoalNoteModel != null && id.equals(tempGoalNoteModel.idString))
		{
			return tempGoalNoteModel;
		}
		return null;
	}


	public int getChildIndex(GoalNoteModel child)
	{
		return children.indexOf(child);
	}

	
 	public String getId()
 	{
 		return idString;
 	}


 	public GoalNoteModel getParent()
 	{
 		return parent;
 	}


 	public String getType()
 	{
 		return type;
 	}


 	public boolean isTemporary()
 	{
 		return temporary;
 	}


 	public String getLastSavedContent()
	{
		if (saved != null)
		{
			return this.saved.getText();
		}
		else
		{
			return "";
		}
	}


 	/**
 	 * Reads the millisecond "time" attribute written by changeText; 0 when nothing has been saved
 	 * yet.
 	 */
 	public long getLastSavedTime()
 	{
 		if (saved != null)
 		{
 			return Long.parseLong(saved.getAttributeValue("time"));
 		}
 		else
 		{
 			return 0;
 		}
 	}


 	public String getCurrentContent()
	{
		if (current != null)
		{
			return this.current.getText();
		}
		else
		{
			return "";
		}
	}


 	/**
 	 * Overwrites the draft text and timestamp in place without adding to the saved history.
 	 */
 	public void saveCurrent(String text)
 	{
 		changeText(current, text);
		xmlChanged();
 	}


	/**
	 * A temporary node is made permanent first, so its element is renamed before the change is
	 * reported. Each call appends a new "saved" element, so the history only grows.
	 */
	public void saveContent(String text)
	{
		if (temporary)
		{
			makePermanent();
		}
		Element e = new Element("saved");
		changeText(e, text);
		root.addContent(e);
		contents.add(e);	
		saved = e;			
		xmlChanged();
	}


	/**
	 * Every text change also stamps the element with the current time in milliseconds, which
	 * getLastSavedTime parses back.
	 */
	private void changeText(Element e, String text)
	{
		e.setText(text);
		e.setAttribute("time", "" + System.currentTimeMillis());
	}


	/**
	 * Walks up parents until a node with a model is found; updateTrees receives that node, not
	 * detector, which is only passed along.
	 */
	protected void xmlChanged(GoalNoteModel detector)
	{
		if (processCoordinatorMinusModel != null)
		{
			processCoordinatorMinusModel.updateTrees(this);
			processCoordinatorMinusModel.modelChanged(null);
		}
		else if (parent != null)
		{
			parent.xmlChanged(detector);
  		}
		else
		{
			logger.finer("xmlChanged, but can't report it");
		}
	}


	private void xmlChanged()
	{	
		xmlChanged(this);
	}


	/**
	 * Renaming from "temp_<type>" to type makes a reload classify this node as a permanent child.
	 * The element stays where it already is in parent.root.
	 */
	private void makePermanent()
	{
		root.setName(type);
		parent.children.add(this);
		parent.tempGoalNoteModel = null;
		temporary = false;
	}


	/**
	 * Has no effect on permanent nodes. For a temporary node, any open editor is closed first,
	 * then the element is detached from the parent's XML.
	 */
	public void discard()
	{
		if (temporary)
		{
			if (processCoordinatorMinus != null)
			{
				processCoordinatorMinus.discardEditor(this);
			}
			parent.root.removeContent(root);
			parent.tempGoalNoteModel = null;
		}
	}
}
