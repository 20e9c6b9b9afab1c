/*
 * Wraps one JDOM note-set element that holds a time attribute and general, monitor and evidence
 * children, and reads and writes their text. A flag is raised whenever the XML is altered.
 * changed() then stamps the current time and notifies the owning GoalModel for changeable sets,
 * and throws for the others. The public setters pair a compare-and-write realSet method with
 * changed(), while setNoteFromNoteSet and clear batch three writes into one notification.
 */
package colab.utwente.vt.processcoordinator;

import colab.utwente.xml.JDomConfiguration;

import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class NoteSet {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.processcoordinator.NoteSet");
	private GoalModel goalModel;
	private boolean changeable;
	private Element noteSetElement;
	private Attribute time;
	private Element general;
	private Element monitor;
	private Element evidence;
	private boolean changed;

	public NoteSet(Element noteSetElement,  boolean changeable, GoalModel goalModel) {
		this.noteSetElement = noteSetElement;
		this.changeable = changeable;
		this.goalModel = goalModel;

		changed = false;

		// A missing time attribute is created as 0, the epoch, so getTime has a value to parse.
		time = noteSetElement.getAttribute("time");
		if (time == null) {
			time = new Attribute("time", "0");
			noteSetElement.setAttribute(time);
			changed = true;
		}

		general = getElement("general");
		monitor = getElement("monitor");
		evidence = getElement("evidence");

		// Parts added above are reported at once for changeable sets; for read-only sets the flag
		// stays raised with no notification.
		if (changeable) {
			changed();
		}
	}

	/**
	 * Creates a set backed by no element: every field is null and changeable is false, so the note
	 * accessors dereference null.
	 */
	public NoteSet() {
		goalModel = null;
		this.changeable = false;

		this.noteSetElement = null;
		time = null;
		general = null;
		monitor = null;
		evidence = null;
		changed = false;
	}

	private Element getElement(String name) {
		// Looks the child up in the default namespace; if it is absent, appends an empty one and
		// marks the set changed.
		Element element = noteSetElement.getChild(name, JDomConfiguration.DEFAULT_NAME_SPACE);
		if (element == null) {
			element = new Element(name, JDomConfiguration.DEFAULT_NAME_SPACE);
			noteSetElement.addContent(element);
			changed = true;
		}
		return element;
	}

	public String getGeneralNotes() {
		return general.getText();
	}

	public String getMonitorNotes() {
		return monitor.getText();
	}

	public String getEvidenceNotes() {
		return evidence.getText();
	}

	public long getTime() {
		try {
			return time.getLongValue();
		} catch (DataConversionException ex) {
			logger.log(Level.SEVERE, "time not a long value", ex);
			return 0;
		}
	}

	public boolean setGeneralNotes(String generalNotes) {
		boolean noteChanged = realSetGeneralNotes(generalNotes);

		if (noteChanged) {
			changed();
		}
		return noteChanged;
	}

	public boolean setMonitorNotes(String monitorNotes) {
		boolean monitorChanged = realSetMonitorNotes(monitorNotes);

		if (monitorChanged) {
			changed();
		}

		return monitorChanged;
	}

	public boolean setEvidenceNotes(String evidenceNotes) {
		boolean evidenceChanged = realSetEvidenceNotes(evidenceNotes);
		if (evidenceChanged) {
			changed();
		}
		return evidenceChanged;
	}

	public void setNoteFromNoteSet(NoteSet noteSet) {
		// The |= keeps the flag raised if any of the three writes altered text, so a single
		// changed() call stamps and notifies once. It is called even when nothing differed, so a
		// read-only target throws.
		changed |= realSetGeneralNotes(noteSet.getGeneralNotes());
		changed |= realSetMonitorNotes(noteSet.getMonitorNotes());
		changed |= realSetEvidenceNotes(noteSet.getEvidenceNotes());
		changed();
	}
        
        public void clear() {
                changed |= realSetGeneralNotes("");
                changed |= realSetMonitorNotes("");
                changed |= realSetEvidenceNotes("");
                changed();
        }

	public boolean realSetGeneralNotes(String generalNotes) {
		// Writes only when the text differs; for example, setting "a" over "a" returns false and
		// leaves the flag and the time stamp untouched.
		if (!getGeneralNotes().equals(generalNotes)) {
			general.setText(generalNotes);
			return true;
		}
		return false;
	}

	public boolean realSetMonitorNotes(String monitorNotes) {
		if (!getMonitorNotes().equals(monitorNotes)) {
			monitor.setText(monitorNotes);
			return true;
		}
		return false;
	}

	public boolean realSetEvidenceNotes(String evidenceNotes) {
		if (!getEvidenceNotes().equals(evidenceNotes)) {
			evidence.setText(evidenceNotes);
			return true;
		}
		return false;
	}

	public void changed() {
		if (!changeable) {
			throw new UnsupportedOperationException("Cannot change this NoteSet");
		}

		if (changed) {
			time.setValue("" + System.currentTimeMillis());
			goalModel.xmlChanged(goalModel);
			// Resetting the flag makes a repeat call with no new edits do nothing.
			changed = false;
		}
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("NoteSet{goalModel=");
		buffer.append(goalModel.getTitle());
		buffer.append(",changeable=");
		buffer.append(changeable);
		buffer.append(",time=");
		buffer.append(new Date(getTime()));
		buffer.append(",general=");
		buffer.append(getGeneralNotes());
		buffer.append(",monitor=");
		buffer.append(getMonitorNotes());
		buffer.append(",evidence=");
		buffer.append(getEvidenceNotes());
		buffer.append("}");
		return buffer.toString();
	}

	public Element getNoteSetElement() {
		return noteSetElement;
	}

	public GoalModel getGoalModel() {
		return goalModel;
	}

}
