/*
 * Turns a NoteSet into one HTML page. For each of the general, monitor and evidence notes, the
 * goal model's prompt is set in bold and the note's escaped text follows it. The page is then
 * shown and scrolled back to the top.
 */
package colab.utwente.vt.processcoordinator;

import javax.swing.JEditorPane;

/**
 * Shows the three notes of a note set, each under the prompt of its goal. The prompts are HTML,
 * the notes plain text.
 */
public class NoteSetViewPanel extends JEditorPane {

    public NoteSetViewPanel() {
        setContentType("text/html");
    }

    /**
     * Null clears the view.
     */
    public void setNoteSet(NoteSet noteSet) {
        if (noteSet == null) {
            setText("");
            return;
        }
        GoalModel goalModel = noteSet.getGoalModel();
        StringBuffer html = new StringBuffer("<html><body><font face='SansSerif' size='-1'>");
        appendNote(html, goalModel.getGeneralPrompt(), noteSet.getGeneralNotes());
        appendNote(html, goalModel.getMonitorPrompt(), noteSet.getMonitorNotes());
        appendNote(html, goalModel.getEvidencePrompt(), noteSet.getEvidenceNotes());
        html.append("</font></body></html>");
        setText(html.toString());
        // Puts the caret at the start so a long page opens at its top.
        setCaretPosition(0);
    }

    private void appendNote(StringBuffer html, String prompt, String note) {
        // The prompt is appended as it is, so any markup in it takes effect.
        html.append("<p><b>").append(prompt).append("</b></p><p>");
        // Escapes the three HTML special characters and turns newlines into breaks, e.g. "a<b\nc"
        // becomes "a&lt;b<br>c".
        for (int i = 0; i < note.length(); i++) {
            char c = note.charAt(i);
            if (c == '<') {
                html.append("&lt;");
            } else if (c == '>') {
                html.append("&gt;");
            } else if (c == '&') {
                html.append("&amp;");
            } else if (c == '\n') {
                html.append("<br>");
            } else {
                html.append(c);
            }
        }
        html.append("</p>");
    }
}
