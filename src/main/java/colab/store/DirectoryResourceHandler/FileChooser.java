package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A simple interface for the file chooser used in the handler.<br>
 * The methods and constants are taken from the javax.swing.JFileChooser,
 * so a test implementation can be used instead of clicking
 * in dialog boxes.
 */
public interface FileChooser
{

    // File operation return codes

    /** Return value if approve (yes, ok) is chosen.  */
    public static final int APPROVE_OPTION = JFileChooser.APPROVE_OPTION;

    /** Return value if cancel is chosen.  */
    public static final int CANCEL_OPTION = JFileChooser.CANCEL_OPTION;

    /**
     * Set the current file filter.
     *
     * @param filter  The <code>FileFilter</code> to set
     *
     */
    public void setFileFilter(FileFilter filter);

    /**
     * Returns the selected file.
     *
     * @return the selected file
     */
    public File getSelectedFile();


     /**
      * Pops up an "Open File" dialog box for the specified parent.
      *
      * @param parent  the parent <code>Component</code> for the dialog
      *
      * @return the return state of the file chooser on popdown:
      *                  <ul>
      *                  <li>FileChooser.CANCEL_OPTION
      *                  <li>FileChooser.APPROVE_OPTION
      */
    public int showOpenDialog(Component parent);

    /**
     * Pops up a "Save File" file chooser dialog for the specified parent.
     *
     * @param parent the parent <code>Component</code> for the dialog
     *
     * @return the return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>FileChooser.CANCEL_OPTION
     *                  <li>FileChooser.APPROVE_OPTION
     */
    public int showSaveDialog(Component parent);



}
