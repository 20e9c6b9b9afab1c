/*
 * Mirrors the full text of registered text panes between users. Every insert, remove or attribute
 * change in a pane's document sends the pane's complete text as a StringInfo. Remote events and
 * stored states replace the text of the pane found by name. Because document events report only
 * the document, textPanes maps each document back to its pane.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class TextPaneSynchronizer extends BaseSynchronizer 
  implements DocumentListener {
  private static Logger logger = 
    Logger.getLogger("colab.utwente.vt.synchronizer.ScrollBarSynchronizer");

  /**
   * Maps each registered pane's Document to the pane. Entries are added only when addObject
   * accepts the pane.
   */
  private Hashtable textPanes;

  public TextPaneSynchronizer(Synchronizer synchronizer) {
    super(synchronizer, "textPane");
    textPanes = new Hashtable();
  }

  public void addTextPane(JTextPane textPane, String name) {
    if(addObject(textPane, name)) {
      textPanes.put(textPane.getDocument(), textPane);
      textPane.getDocument().addDocumentListener(this);
    }
  }

  public void removeTextPane(JTextPane textPane, String name) {
    textPane.getDocument().removeDocumentListener(this);
    // Removed by value, which matches the pane itself rather than whatever document it holds now.
    textPanes.values().remove(textPane);
    removeObject(name);
  }

  public void handleColabEvent(Object data) {
    StringInfo info = (StringInfo)data;
    String name = info.getName();
    String text = info.getValue();

    realSetTextState(name, text, true);
  }

  public void handleSelectectionState(SelectionState selectionState) {
    realSetTextState(selectionState.getKey(), selectionState.getId1(), false);
  }

  private void realSetTextState(String name, String text, boolean save) {
    JTextPane textPane = (JTextPane)getObjectByName(name);
    if(textPane != null) {
      // The text is replaced only when it differs, so a matching update changes nothing.
      if(!textPane.getText().equals(text)) {
        blockObject(textPane);
        textPane.setText(text);
        unBlockObject(textPane);
      }
    }
  }

  class TextSetter implements Runnable {
    JTextPane textPane;
    String text;

    TextSetter(JTextPane textPane, String text) {
      this.textPane = textPane;
      this.text = text;
    }

    public void run() {
      textPane.setText(text);
    }
  }

  // DocumentListener methods

  public void insertUpdate(DocumentEvent e) {
    documentChanged(e);
  }

  public void removeUpdate(DocumentEvent e) {
    documentChanged(e);
  }

  public void changedUpdate(DocumentEvent e) {
    documentChanged(e);
  }

  private void documentChanged(DocumentEvent evt) {
    Document document = evt.getDocument();

    JTextPane textPane = (JTextPane)textPanes.get(document);
    if(textPane != null) {
      String name = getNameByObject(textPane);
      if(name != null) {
        // Sends the whole current text, not just the change in the event, so a one-character
        // insert into a long note resends the entire note.
        StringInfo documentInfo = new StringInfo(name, textPane.getText());

        sendVisualToolEvent(documentInfo);
      }
    }
  }
}
