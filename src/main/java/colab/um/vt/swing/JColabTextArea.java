/*
 * Keeps a text area's content in step across collaborating tools. Each insert or remove in its
 * document sends the whole current text as a visual tool event, and a matching incoming event
 * overwrites the local text. Sending starts only after setEnvironment, which supplies the
 * environment, tool and component name and also switches sending on. Before anything is sent it
 * must pass three gates: the sending switch, focus ownership and leader status, and the last two
 * can each be turned off.
 */
package colab.um.vt.swing;

import colab.um.environment.ColabEvent;
import colab.um.environment.ColabTool;
import colab.um.environment.Environment;
import colab.um.vt.util.JuEnv;

import java.util.Hashtable;

import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

public class JColabTextArea extends JTextArea
									implements ColabComponent, DocumentListener {

  static final long serialVersionUID = -2730553116545449135L;

  private ColabTool aVT = null;
  private Environment vtEnv = null;
  private String     wName = null;
	
	private boolean bEvents = false;
	private boolean bOnlyFocusEvents = true;
	private boolean bOnlyLeaderEvents = true;

	/**
	 * Only the document present at construction gets this listener; a document swapped in later is
	 * not listened to by this class.
	 */
	public JColabTextArea() {
		super();
		getDocument().addDocumentListener(this);
	}

  /**
   * The name is used twice: it labels outgoing payloads and filters incoming ones. Calling this
   * turns sending on even if sendEvents(false) was called earlier.
   */
  public void setEnvironment(Environment env, ColabTool ct, String aName) {
    vtEnv = env;
    aVT = ct;
    wName = aName;
		bEvents = true;
  }

	public void sendEvents(boolean b) { bEvents = b; }
	public void sendOnlyFocusEvents(boolean b) { bOnlyFocusEvents = b; }
	public void sendOnlyLeaderEvents(boolean b) { bOnlyLeaderEvents = b; }

  /**
   * The payload is a table holding "name" (this component's name) and "data" (the full text). The
   * event is tagged with type "ColabComponent" and source "JColabTextArea".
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
                                       "JColabTextArea", h);
  }

  /**
   * Text is applied only when every one of these holds: the event name is "VisualToolEvent",
   * typeVT is "ColabComponent", the source is "JColabTextArea", and the payload name equals this
   * component's name.
   */
  public void receiveVisualToolEvent(ColabEvent e) {
    if (!"VisualToolEvent".equals(e.name)) 
      return;
    String type = (String) e.values.get("typeVT");
    Object source = e.values.get("source");
    Object data = e.values.get("data");
    if ("ColabComponent".equals(type) && 
                      "JColabTextArea".equals((String)source)) {
      Hashtable h = (Hashtable) data;
      String cname = (String) h.get("name");  //is it for me?
      if (cname.equals(wName)) {
				// Sending is off while received text is applied, since setText fires the document
				// listener and would send it back. Afterwards its earlier state is restored.
				boolean prevEvents = bEvents;
				bEvents = false;
        setText((String) h.get("data"));
				bEvents = prevEvents;
      }
    }
  }

	private void update(DocumentEvent e) {
		try {
			// The whole text is sent rather than the change, so a receiver can simply replace its
			// content.
			String currentText = e.getDocument().getText(0, e.getDocument().getLength());
			sendVisualToolEvent(currentText);
		} catch (BadLocationException blex) {
			System.err.println("JColabTextArea BadLocationException: "+blex.toString());
		}
	}

	public void insertUpdate(DocumentEvent e) { update(e); }
	public void removeUpdate(DocumentEvent e) { update(e); }
	/**
	 * Attribute-only changes leave the text unchanged, so nothing is sent for them.
	 */
	public void changedUpdate(DocumentEvent e) {  }

}
