package colab.store.webstart.jnlpmocks;

import java.io.IOException;
import java.io.InputStream;

import javax.jnlp.FileContents;
import javax.jnlp.FileSaveService;

/**
 * Test stand-in for the JNLP FileSaveService: the save dialogs "save" to a new FileContentsMock
 * named after the suggested name plus the first extension, which the test can get afterwards.
 */
public class FileSaveServiceMock implements FileSaveService {

    private FileContentsMock fileContentsToReturn = null;

    public FileContentsMock getFileContentsToReturn() {
        return fileContentsToReturn;
    }

    public FileContents saveFileDialog(String pathHint, String[] extensions, InputStream stream, String name)
        throws IOException {
        if (extensions.length > 0 && name.indexOf('.') < 0) {
            name = name + "." + extensions[0];
        }
        fileContentsToReturn = new FileContentsMock(name, new String(stream.readAllBytes()));
        return fileContentsToReturn;
    }

    public FileContents saveAsFileDialog(String pathHint, String[] extensions, FileContents contents)
        throws IOException {
        return saveFileDialog(pathHint, extensions, contents.getInputStream(), contents.getName());
    }
}
