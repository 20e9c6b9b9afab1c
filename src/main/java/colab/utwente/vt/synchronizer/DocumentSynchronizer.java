/*
 * Mirrors the full text of registered Swing documents. Every insert, remove or attribute change
 * makes documentChanged read the whole text and send it with the document's name as a StringInfo.
 * Incoming events and selection states go through realSetDocumentState, which replaces the local
 * text while the document is blocked so the resulting document events are not sent back; updates
 * applied this way are spaced at least 10 ms apart.
 */
package colab.utwente.vt.synchronizer;

import colab.utwente.vt.processcoordinator.SelectionState;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

public class DocumentSynchronizer extends BaseSynchronizer implements DocumentListener {
	private static Logger logger = Logger.getLogger("colab.utwente.vt.synchronizer.ScrollBarSynchronizer");
	private AttributeSet defaultDocumentAttributeSet = new SimpleAttributeSet();
	/**
	 * Static, so the 10 ms spacing is shared by every DocumentSynchronizer instance rather than
	 * kept per document.
	 */
	private static long nextUpdateAllowedTime = 0;
	
	public DocumentSynchronizer(Synchronizer synchronizer) {
		super(synchronizer, "document");
	}
	
	public void addDocument(Document document, String name) {
		if (addObject(document, name)) {
			document.addDocumentListener(this);
		}
	}
	
	public void removeDocument(Document document, String name) {
		document.removeDocumentListener(this);
		removeObject(name);
	}
	
	public void handleColabEvent(Object data) {
		// data should be same as used when document was added
		StringInfo documentInfo= (StringInfo) data;
		realSetDocumentState(documentInfo.getName(), documentInfo.getValue(), true);
	}
	
	public void handleSelectectionState(SelectionState selectionState) {
		realSetDocumentState(selectionState.getKey(), selectionState.getId1(), false);
	}
	
	private void realSetDocumentState(String key, String text, boolean saveInModel) {
		Document document = (Document) getObjectByName(key);
		if (document != null) {
			try {
				String currentText = document.getText(0, document.getLength());

				// Equal text is left untouched, which fires no document events and leaves the
				// spacing timer as it was.
				if (!currentText.equals(text)) {
					// Keep at least 10ms between two document updates
					
					long waitTime = nextUpdateAllowedTime - System.currentTimeMillis();
					// If the last update set the allowed time to 1000 and the clock now reads 994,
					// the calling thread sleeps 6 ms; an interrupt ends the wait early and the
					// update goes ahead anyway.
					if (waitTime > 0) {
						try {
							Thread.sleep(waitTime);
						} catch (InterruptedException e) {
						}
					}
					blockObject(document);
					setText(document, text);
					unBlockObject(document);
					nextUpdateAllowedTime = System.currentTimeMillis() + 10;
				} 
			} catch (BadLocationException ex) {
				logger.log(Level.SEVERE, "Failed to remove and insert text", ex);
			}
		}		
	}
	
	/**
	 * Set the complete content of the document to the given text
	 * 
	 * @param document document to change
	 * @param text text to set in document
	 */
	private void setText(Document document, String text) {
		try {
			// AbstractDocument.replace changes the text in one call; other documents get a remove
			// followed by an insert, which fire two events, both while the caller still holds the
			// document blocked.
			if (document instanceof AbstractDocument) {
				((AbstractDocument)document).replace(0, document.getLength(), text, null);
			} else {
				document.remove(0, document.getLength());
				document.insertString(0, text, null);
			}
		} catch (BadLocationException ex) {
			logger.log(Level.SEVERE, "Failed to remove and insert text", ex);
		}
	}

	public void insertUpdate(DocumentEvent e) {
		documentChanged(e);
	}

	public void removeUpdate(DocumentEvent e) {
		documentChanged(e);
	}
	
	public void changedUpdate(DocumentEvent e) {
		documentChanged(e);
	}
	
	private void documentChanged(DocumentEvent event) {
		Document document = event.getDocument();
		
		// Null when the document is unregistered or blocked because the change came from
		// realSetDocumentState.
		String documentName = getNameByObject(document);
		
		if (documentName != null) {
			try {
				// since we're tracking the complete text of the document, the document event and position can be ignored.				
				String text = document.getText(0, document.getLength());
				StringInfo documentInfo = new StringInfo(documentName, text);
				sendVisualToolEvent(documentInfo);
			} catch (BadLocationException ex) {
				logger.log(Level.SEVERE, "Failed to get text", ex);
			}
		}
	}
}
