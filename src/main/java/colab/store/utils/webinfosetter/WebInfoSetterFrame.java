/*
 * Builds the utility window: a menu bar with Exit and About, a drop label and a read-only progress
 * area. setWebInfo runs one WebInfoSetter over a list of directories and routes its progress text
 * into that area.
 */
package colab.store.utils.webinfosetter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * The window of the WebInfoSetter utility: a directory dropped on the drop area gets the list
 * files of a web store, and the text area shows the progress.
 */
public class WebInfoSetterFrame extends JFrame {

    JLabel dropLabel = new JLabel("Drop a store directory here", SwingConstants.CENTER);
    JTextArea progressTextArea = new JTextArea();

    public WebInfoSetterFrame() {
        setTitle("WebInfoSetter");
        // Closing the window ends the whole JVM, the same as the Exit item.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");
        JMenuItem exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new Frame1_jMenuFileExit_ActionAdapter(this));
        fileMenu.add(exitItem);
        JMenu helpMenu = new JMenu("Help");
        JMenuItem aboutItem = new JMenuItem("About");
        aboutItem.addActionListener(new Frame1_jMenuHelpAbout_ActionAdapter(this));
        helpMenu.add(aboutItem);
        menuBar.add(fileMenu);
        menuBar.add(helpMenu);
        setJMenuBar(menuBar);

        // The preferred size gives the drop area a 400x100 target. In the north slot BorderLayout
        // keeps its height and stretches its width.
        dropLabel.setPreferredSize(new Dimension(400, 100));
        dropLabel.setBorder(BorderFactory.createEtchedBorder());
        new DropBoxDropListner(this, 0, dropLabel);
        // The area is read-only, so only the progress shower writes to it.
        progressTextArea.setEditable(false);
        getContentPane().add(dropLabel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(progressTextArea), BorderLayout.CENTER);
        setSize(500, 400);
    }

    /**
     * Writes the list files in each dropped directory and below it.
     */
    public void setWebInfo(List files) {
        WebInfoSetter webInfoSetter = new WebInfoSetter();
        // All entries share one setter and one progress shower bound to the text area.
        webInfoSetter.setProgressMessageShower(new ProgressMessageShowerImpl(progressTextArea));
        for (int i = 0; i < files.size(); i++) {
            // Each entry is cast to File, so the list must hold only files. They are handled one
            // after another on the calling thread.
            webInfoSetter.setWebInfo((File) files.get(i));
        }
    }

    public void jMenuFileExit_actionPerformed(ActionEvent e) {
        // Exits at once with status 0, without disposing the frame first.
        System.exit(0);
    }

    public void jMenuHelpAbout_actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(this,
                "WebInfoSetter writes _directoryList.txt and _fileList.txt\n"
                + "in each directory of a store, so it can be served as a web store.",
                "About", JOptionPane.INFORMATION_MESSAGE);
    }

    public static void main(String[] args) {
        new WebInfoSetterFrame().setVisible(true);
    }
}
