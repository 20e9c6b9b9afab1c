/*
 * Walks a directory tree and writes into each directory two text files, one naming its direct
 * child files and one naming its direct subdirectories, one name per line. setWebInfo recurses
 * into each subdirectory before writing the parent's lists, so the optional progress shower
 * receives absolute paths deepest first. Entries whose names match the ignore list, compared
 * case-insensitively, are skipped, and this includes the two generated list files themselves.
 */
package colab.store.utils.webinfosetter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WebInfoSetter {
    private ProgressMessageShower progressMessageShower;

    /**
     * Static, so names added by any instance are seen by all instances.
     */
    public static final ArrayList<String> ignoreNames = new ArrayList<String>();
    
    public WebInfoSetter() {
        ignoreNames.add("CVS");
        ignoreNames.add("_directoryList.txt");
        ignoreNames.add("_fileList.txt");
    }

    public void setWebInfo(File file) {
        if (!file.isDirectory())
            return;
        ArrayList<String> fileNames = new ArrayList<String>();
        ArrayList<String> directoryNames = new ArrayList<String>();
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error; that directory then gets no list files.
        if (children == null)
            return;
        // E.g. children a.html, cvs and img give a fileList of a.html and a directoryList of img,
        // written after img itself is processed.
        for (File f : children) {
            if (ignoreFile(f))
                continue;
            if (f.isFile())
                fileNames.add(f.getName());
            if (f.isDirectory()) {
                directoryNames.add(f.getName());
                setWebInfo(f);
            }
        }
        writeFileList(file, "_fileList.txt", fileNames);
        writeFileList(file, "_directoryList.txt", directoryNames);
        if(progressMessageShower != null){
            progressMessageShower.showProgressMessage(file.getAbsolutePath());
        }
    }

    protected boolean ignoreFile(File searchFile) {
        for (String ignoreName : ignoreNames) {
            if (ignoreName.equalsIgnoreCase(searchFile.getName())) {
                return true;
            }
        }
        return false;
    }

    protected void writeFileList(File parent, String fileName, List<String> fileList) {
        // PrintWriter(File) truncates any existing file, and an empty list yields an empty file.
        File webInfoFile = new File(parent, fileName);
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(webInfoFile);
            for (Iterator<String> it = fileList.iterator(); it.hasNext();) {
                String element = it.next();
                printWriter.println(element);
            }
        } catch (FileNotFoundException e) {
        } finally {
            if (printWriter != null){
                printWriter.close();
            }
        }
    }
    public void setProgressMessageShower(ProgressMessageShower progressMessageShower) {
        this.progressMessageShower = progressMessageShower;
    }
}
