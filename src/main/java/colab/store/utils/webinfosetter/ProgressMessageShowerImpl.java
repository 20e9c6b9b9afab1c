/*
 * Shows progress lines in a Swing text component, keeping every line since the last clear in a
 * buffer and rewriting the whole text on each new message.
 */
package colab.store.utils.webinfosetter;

import javax.swing.text.JTextComponent;

public class ProgressMessageShowerImpl implements ProgressMessageShower {
    private JTextComponent textComponent;
    private StringBuilder messages = new StringBuilder();
    public ProgressMessageShowerImpl(JTextComponent textComponent){
       this.textComponent = textComponent;
    }
    
    public void showProgressMessage(String msg) {
        // With a null component, messages are dropped rather than buffered.
        if(textComponent != null){
            messages.append(msg);
            messages.append("\n");
            textComponent.setText(messages.toString());
        }
    }
    public void clear(){
        messages.setLength(0);
        if(textComponent != null){
            textComponent.setText(messages.toString());
        }
    }
}
