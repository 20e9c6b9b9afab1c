/*
 * Keeps a text pane's content in step across collaborating tools. An insert or remove sends the
 * whole text as a visual tool event, and a matching incoming event from a "JColabTextPane" source
 * with this component's name replaces the text. The pane attaches its listener through setDocument
 * rather than a constructor, and moves it to each new document. Outgoing events pass the sending
 * switch and the focus and leader gates, and setEnvironment must be called first.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class JColabTextPane extends JTextPane implements ColabComponent, DocumentListener {

  static final long serialVersionUID = -1145002076403421663L;

  private ColabTool aVT = null;
  private Environment vtEnv = null;
  private String     wName = null;
	
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;

  /**
   * This sets the name used to label and filter events, and turns sending on.
   */
  public void setEnvironment(Environment env, ColabTool ct, String aName) {
    vtEnv = env;
    aVT = ct;
    wName = aName;
		bEvents = true;
  }

	/**
	 * The pane listens to its document, and to each document set in its place.
	 */
	public void setDocument(Document doc) {
		// The listener is removed from the old document, so edits to a document no longer shown
		// are not sent. The null check covers a call made while no document is set yet.
		if (getDocument() != null)
			getDocument().removeDocumentListener(this);
		super.setDocument(doc);
		doc.addDocumentListener(this);
	}

	public void sendEvents(boolean b) { bEvents = b; }
	public void sendOnlyFocusEvents(boolean b) { bOnlyFocusEvents = b; }
	public void sendOnlyLeaderEvents(boolean b) { bOnlyLeaderEvents = b; }

  /**
   * Sends nothing until an environment and a name are set. The payload carries "name" and "data".
   */
  public void sendVisualToolEvent(Object data) {
    if (vtEnv == null || wName == null)
      return;
		if (!bEvents)
			return;
		if (bOnlyFocusEvents && !isFocusOwner())
			return;
		if (bOnlyLeaderEvents && !JuEnv.envIsLeader(vtEnv, aVT))
			return;

    Hashtable<String,Object> h = new Hashtable<String,Object>();
    h.put("name", wName); // set who is sending this message
    h.put("data", data);
    JuEnv.sendVisualToolEvent(vtEnv, aVT, "ColabComponent", 
                                       "JColabTextPane", h);
  }

  /**
   * Text is applied only when the event name, typeVT, source and payload name all match this pane.
   */
  public void receiveVisualToolEvent(ColabEvent e) {
    if (!"VisualToolEvent".equals(e.name)) 
      return;
    String type = (String) e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    if ("ColabComponent".equals(type) && 
                      "JColabTextPane".equals((String)source)) {
      Hashtable h = (Hashtable) data;
      String cname = (String) h.get("name");  //is it for me?
      if (cname.equals(wName)) {
				// Sending is off while received text is applied, so the change is not broadcast
				// again. Afterwards its earlier state is restored.
				boolean bWasSending = bEvents;
				bEvents = false;
        setText((String) h.get("data"));
				bEvents = bWasSending;
      }
    }
  }

	private void update(DocumentEvent e) {
		try {
			// The full document text is sent, not just the changed span.
			String currentText = e.getDocument().getText(0, e.getDocument().getLength());
			sendVisualToolEvent(currentText);
		} catch (BadLocationException blex) {
			System.err.println("JColabTextPane BadLocationException: "+blex.toString());
		}
	}

	public void insertUpdate(DocumentEvent e) { update(e); }
	public void removeUpdate(DocumentEvent e) { update(e); }
	/**
	 * Style-only changes are not shared.
	 */
	public void changedUpdate(DocumentEvent e) {  }

}
