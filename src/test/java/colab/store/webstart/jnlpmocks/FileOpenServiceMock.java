package colab.store.webstart.jnlpmocks;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;

/**
 * Test stand-in for the JNLP FileOpenService: the open dialogs "choose" the file set beforehand.
 */
public class FileOpenServiceMock implements FileOpenService {

    private FileContentsMock fileContentsToReturn = null;

    public void setFileContentsToReturn(FileContentsMock fileContentsToReturn) {
        this.fileContentsToReturn = fileContentsToReturn;
    }

    public FileContents openFileDialog(String pathHint, String[] extensions) {
        return fileContentsToReturn;
    }

    public FileContents[] openMultiFileDialog(String pathHint, String[] extensions) {
        return new FileContents[] {fileContentsToReturn};
    }
}
