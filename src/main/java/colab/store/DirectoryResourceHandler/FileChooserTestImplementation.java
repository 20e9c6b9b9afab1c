package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A very simple "no-GUI" file chooser implementation for testing.
 * It only defines the methods to return the wanted result.
 *
 */
public class FileChooserTestImplementation implements FileChooser {

    /**
     * Open and save share this one field, so the most recent result setter decides the file for
     * both dialogs.
     */
    private File selectedFile = null;
    /**
     * Both results default to CANCEL_OPTION until a setter is called, so an unconfigured chooser
     * behaves like a cancelled dialog.
     */
    private int showDialogOpenResult = CANCEL_OPTION;
    private int showDialogSaveResult = CANCEL_OPTION;
    
    /**
     * Creates a new instance of FileChooserTestImplementation
     */
    public FileChooserTestImplementation() {
    }

    /**
     * Returns the selected file that was set with the last result setter.
     *
     * @return the selected file
     */
    public File getSelectedFile() {
        return selectedFile;
    }

    /**
     * Set the current file filter.<br>
     * In this test implementation this method does nothing.
     *
     * @param filter the file filter used in the chooser
     *
     */
    public void setFileFilter(FileFilter filter) {
        //do nothing
    }
    
    /**
     * This method sets the return value for the showOpenDialog method and the
     * selected file.
     * If showDialogOpenResult == APPROVE_OPTION then the selectedFile must
     * be an existing file, otherwise an IllegalArgumentException is thrown
     *
     * @param showDialogOpenResult  The return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>FileChooser.CANCEL_OPTION
     *                  <li>FileChooser.APPROVE_OPTION
     * @param selectedFile the selected file, for the APPROVE_OPTION this must be not null
     * 
     * @exception IllegalArgumentException if showDialogOpenResult == APPROVE_OPTION and selectedFile == null
     * or if selectedFile does not exists 
     */
    public void setShowOpenDialogResult(int showDialogOpenResult, File selectedFile) {
        if (showDialogOpenResult == APPROVE_OPTION) {
            if (selectedFile == null) {
                throw new IllegalArgumentException("selectedFile may not null for APPROVE_OPTION result");
            }
            // isFile is false for directories and for paths that do not exist. An approved open
            // therefore always names an existing regular file.
            if (!selectedFile.isFile()) {
                throw new IllegalArgumentException("selectedFile must be an existing for APPROVE_OPTION result, "
                                                  + selectedFile.getAbsolutePath());
            }
        }
        // Fields change only after validation, so a rejected call keeps the previous result and
        // file.
        this.showDialogOpenResult = showDialogOpenResult;
        this.selectedFile = selectedFile;
    }

    /**
     * This method returns always the set value. 
     *
     * @param parent  the parent <code>Component</code> for the dialog
     *
     * @return the return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>FileChooser.CANCEL_OPTION
     *                  <li>FileChooser.APPROVE_OPTION
     *
     */
    public int showOpenDialog(Component parent) {
        // The parent is ignored, and the same result is returned on every call until it is set
        // again.
        return showDialogOpenResult;
    }

    /**
     * This method sets the return value for the showSaveDialog method and the
     * selected file.
     * If showDialogSaveResult == APPROVE_OPTION then the selectedFile may
     * not be null, otherwise an IllegalArgumentException is thrown
     *
     * @param showDialogSaveResult  The return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>FileChooser.CANCEL_OPTION
     *                  <li>FileChooser.APPROVE_OPTION
     * @param selectedFile the selected file, for the APPROVE_OPTION this must be not null
     * 
     * @exception IllegalArgumentException if showDialogSaveResult == APPROVE_OPTION and selectedFile == null
     */
    public void setShowSaveDialogResult(int showDialogSaveResult, File selectedFile) {
        // Unlike the open case, an approved save may name a file that does not exist yet, which
        // matches saving to a new target.
        if ((showDialogSaveResult == APPROVE_OPTION) && (selectedFile == null)) {
            throw new IllegalArgumentException("selectedFile may not null for APPROVE_OPTION result");
        }
        this.showDialogSaveResult = showDialogSaveResult;
        this.selectedFile = selectedFile;
    }
    
    /**
     * This method returns always the set value. 
     *
     * @param parent  the parent <code>Component</code> for the dialog
     *
     * @return the return state of the file chooser on popdown:
     *                  <ul>
     *                  <li>FileChooser.CANCEL_OPTION
     *                  <li>FileChooser.APPROVE_OPTION
     *
     */
    public int showSaveDialog(Component parent) {
        // The parent is ignored, and the configured result is returned on every call.
        return showDialogSaveResult;
    }
    
}
