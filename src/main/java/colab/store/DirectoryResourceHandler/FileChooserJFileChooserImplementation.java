package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A simple wrapper to a JFileChooser.
 * This is the default implementation for the File Chooser.
 *
 */
public class FileChooserJFileChooserImplementation implements FileChooser {

    /**
     * One chooser is created per wrapper and reused, so the filter and the last selection carry
     * over between dialogs.
     */
    private JFileChooser jFileChooser = null;
    
    /**
     * Creates a new instance of FileChooserJFileChooserImplementation
     * 
     * @param currentDirectory the current directory
     */
    public FileChooserJFileChooserImplementation(File currentDirectory) {
        jFileChooser = new JFileChooser(currentDirectory);
    }
    
    /**
     * Returns the selected file of the wrapped JFileChooser.
     *
     * @return the selected file
     */
    public File getSelectedFile() {
        return jFileChooser.getSelectedFile();
    }

    /**
     * Set the current file filter.
     *
     * @param filter the file filter used in the chooser
     *
     */
    public void setFileFilter(FileFilter filter) {
        jFileChooser.setFileFilter(filter);

    }

    /**
     * Pops up an "Open File" dialog box for the specified parent.
     *
     * @param parent  the parent <code>Component</code> for the dialog
     *
     * @return the return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>JFileChooser.CANCEL_OPTION
     *                  <li>JFileChooser.APPROVE_OPTION
     *
     */
    public int showOpenDialog(Component parent) {
        // Besides approve and cancel, JFileChooser also returns ERROR_OPTION on an error or when
        // the dialog is dismissed. Callers should treat anything other than APPROVE_OPTION as no
        // selection.
        return jFileChooser.showOpenDialog(parent);
    }

    /**
     * Pops up a "Save File" file chooser dialog for the specified parent.
     *
     * @param parent  the parent <code>Component</code> for the dialog
     *
     * @return the return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>JFileChooser.CANCEL_OPTION
     *                  <li>JFileChooser.APPROVE_OPTION
     *
     */
    public int showSaveDialog(Component parent) {
        // The same applies here: any result other than APPROVE_OPTION means nothing was chosen.
        return jFileChooser.showSaveDialog(parent);
    }

}
