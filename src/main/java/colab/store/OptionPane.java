package colab.store;

import java.awt.Component;

import javax.swing.Icon;

/**
 * Interface for minimal Swing Question Message Method. 
 */
public interface OptionPane {

    /** Used for information messages. */
    public static final int INFORMATION_MESSAGE = 1;
    
    /** Used for questions. */
    public static final int QUESTION_MESSAGE = 3;
    
    /**
     * Prompts the user for input in a blocking dialog.
     * 
     * @param parentComponent  the parent <code>Component</code> for the dialog
     * @param message          the <code>Object</code> to display
     * @param title            the title string for the dialog
     * @param messageType      the type of message to be displayed:
     *                                      <code>QUESTION_MESSAGE</code>
     * @param icon             the <code>Icon</code> image to be displayed
     * @param selectionValues  an array of <code>Object</code>s that
     *                         gives the possible selections
     * @param initialSelectionValue the value used to initialize the input
     *                         field
     * @return user's input, or <code>null</code> meaning the user
     *                  cancelled the input
     */
    public Object showInputDialog(Component parentComponent,
            Object message, String title, int messageType, Icon icon, 
            Object[] selectionValues, Object initialSelectionValue);
    
    /**
     * Brings up a message dialog.
     *
     * @param parentComponent the parent <code>Component</code> for the dialog
     * @param message   the <code>Object</code> to display
     * @param title the title string for the dialog
     * @param messageType   the type of message to be displayed:
     *                              <code>INFORMATION_MESSAGE</code>
     */
    public void showMessageDialog(Component parentComponent,
                                  Object message, String title,
                                  int messageType);
}
