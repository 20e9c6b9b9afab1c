/*
 * Builds a store with a file at its top and a help directory holding a file and a CVS directory,
 * runs WebInfoSetter twice on it, and checks each directory's two list files and the progress
 * text.
 */
package colab.store.utils.webinfosetter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTextArea;

import junit.framework.TestCase;

/**
 * WebInfoSetter lists the files and directories of each directory, never CVS or its own list
 * files, and shows each directory after the ones below it.
 */
public class WebInfoSetterTest extends TestCase {

    public void testListsTwice() throws Exception {
        File store = new File("webinfo/store");
        File help = new File(store, "help");
        new File(help, "CVS").mkdirs();
        Files.writeString(new File(store, "colab.clcc").toPath(), "");
        Files.writeString(new File(help, "room.htm").toPath(), "");
        JTextArea progress = new JTextArea();
        WebInfoSetter webInfoSetter = new WebInfoSetter();
        webInfoSetter.setProgressMessageShower(new ProgressMessageShowerImpl(progress));
        webInfoSetter.setWebInfo(store);
        // The second run must not list the _fileList.txt and _directoryList.txt files written by
        // the first.
        webInfoSetter.setWebInfo(store);

        assertEquals(Arrays.asList("colab.clcc"), lines(store, "_fileList.txt"));
        assertEquals(Arrays.asList("help"), lines(store, "_directoryList.txt"));
        assertEquals(Arrays.asList("room.htm"), lines(help, "_fileList.txt"));
        // CVS is left out, so help's directory list is empty.
        assertEquals(Collections.emptyList(), lines(help, "_directoryList.txt"));
        // Each run reports help before store, so two runs give the same pair of lines twice.
        String pass = help.getAbsolutePath() + "\n" + store.getAbsolutePath() + "\n";
        assertEquals(pass + pass, progress.getText());
    }

    private static Object lines(File directory, String name) throws Exception {
        return Files.readAllLines(new File(directory, name).toPath());
    }
}
