/*
 * Swing window that turns a list of user names, one per line, into passwords using a generator
 * chosen by name. The combo box is filled from AccessChecker's generator names when the frame is
 * built. Pressing Generate reads the selected name, the config id and the user names, makes
 * AccessChecker use that generator, and asks it for each user's password. Results appear one per
 * line in a read-only area on the right, with error messages in place of passwords that could not
 * be produced. One AccessChecker instance serves every press, so its selected generator stays set
 * between runs.
 */
package colab.utwente.accesschecker.generate;

import colab.utwente.accesschecker.AccessChecker;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class PasswordsFrame extends JFrame {

    /**
     * Declared before jPasswordMethods so it already exists when the combo box initializer asks it
     * for generator names; field initializers run in source order.
     */
    AccessChecker accessChecker = new AccessChecker();


     JPanel contentPane = new JPanel();
     BorderLayout borderLayout1 = new BorderLayout();
     JToolBar jToolBar = new JToolBar();
     JButton jButton1 = new JButton();
     JButton jButton2 = new JButton();
     JButton jButton3 = new JButton();
     ImageIcon image1 = new ImageIcon(PasswordsFrame.class.getResource("openFile.png"));
     ImageIcon image2 = new ImageIcon(PasswordsFrame.class.getResource("closeFile.png"));
     ImageIcon image3 = new ImageIcon(PasswordsFrame.class.getResource("help.png"));
     JPanel jPasswordMethodPanel = new JPanel();
     JLabel passwordMethodLabel = new JLabel("Password method:");
     /**
      * 0 is FlowLayout.LEFT, the same alignment jbInit sets again.
      */
     FlowLayout passwordMethodLayout = new FlowLayout(0);
     ButtonGroup passwordMethodButtonGroup = new ButtonGroup();
     JSplitPane jSplitPane1 = new JSplitPane();
     JLabel jConfigIdLabel = new JLabel("Config id:");
     JTextField jConfigId = new JTextField();
     JPanel jPasswordsPanel = new JPanel();
     JLabel jPasswordsLabel = new JLabel("Passwords");
     BorderLayout borderLayout2 = new BorderLayout();
     JScrollPane jPasswordsScrollPane = new JScrollPane();
     JTextArea jPasswordsTextArea = new JTextArea();
     JPanel jUserNamesPanel = new JPanel();
     BorderLayout borderLayout3 = new BorderLayout();
     JLabel jUserNameLabel = new JLabel("User names");
     JScrollPane jUserNamesScrollPane = new JScrollPane();
     JTextArea jUserNamesText = new JTextArea();
     JButton jGenerateButton = new JButton("Generate");
     /**
      * The choices are fixed here, when the frame is built.
      */
     JComboBox jPasswordMethods = new JComboBox(accessChecker.getPasswordGeneratorNames().toArray());

    /**
     * Construct the frame
     */
    public PasswordsFrame() {
        // A failure in jbInit is only printed, leaving a partly assembled frame that main still
        // shows.
        try{
            setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Component initialization
     */
    private void jbInit() throws Exception  {
        // Replaces the placeholder panel from the field initializer with the frame's real content
        // pane, so the layout and children added below land in the window.
        contentPane = (JPanel) this.getContentPane();
        contentPane.setLayout(borderLayout1);
        this.setSize(new Dimension(450, 300));
        this.setTitle("Generate passwords");
        jButton1.setIcon(image1);
        jButton1.setToolTipText("Open File");
        jButton2.setIcon(image2);
        jButton2.setToolTipText("Close File");
        jButton3.setIcon(image3);
        jButton3.setToolTipText("Help");
        passwordMethodLabel.setText("Password method");
        jPasswordMethodPanel.setLayout(passwordMethodLayout);
        passwordMethodLayout.setAlignment(FlowLayout.LEFT);
        jConfigIdLabel.setText("Config id");
        jConfigId.setColumns(10);
        jPasswordsLabel.setText("Passwords");
        jPasswordsPanel.setLayout(borderLayout2);
        // The password area is output only; the user-name area on the left stays editable as the
        // input.
        jPasswordsTextArea.setEditable(false);
        jPasswordsTextArea.setText("");
        jUserNamesPanel.setLayout(borderLayout3);
        jUserNameLabel.setText("User names");
        jUserNamesText.setText("");
        jGenerateButton.setText("Generate");
        // Generate runs the whole lookup on the event thread inside this listener.
        jGenerateButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                jGenerateButton_actionPerformed(e);
            }
        });
        jToolBar.add(jGenerateButton);
        jPasswordMethodPanel.add(passwordMethodLabel);
        jPasswordMethodPanel.add(jPasswordMethods);
        jPasswordMethodPanel.add(jConfigIdLabel);
        jPasswordMethodPanel.add(jConfigId);
        contentPane.add(jSplitPane1, BorderLayout.CENTER);
        jPasswordsPanel.add(jPasswordsLabel, BorderLayout.NORTH);
        jPasswordsPanel.add(jPasswordsScrollPane, BorderLayout.CENTER);
        jSplitPane1.add(jUserNamesPanel, JSplitPane.LEFT);
        jPasswordsScrollPane.getViewport().add(jPasswordsTextArea);
        jSplitPane1.add(jPasswordsPanel, JSplitPane.RIGHT);
        jUserNamesPanel.add(jUserNameLabel, BorderLayout.NORTH);
        jUserNamesPanel.add(jUserNamesScrollPane, BorderLayout.CENTER);
        jUserNamesScrollPane.getViewport().add(jUserNamesText);
        contentPane.add(jPasswordMethodPanel, BorderLayout.SOUTH);
        contentPane.add(jToolBar, BorderLayout.NORTH);
        // Gives the user-name pane 200 of the frame's initial 450 pixels of width.
        jSplitPane1.setDividerLocation(200);
    }

    /**
     * Any exception that escapes getPasswords, such as one thrown while selecting the generator,
     * replaces the whole output with its message; failures for a single user are handled inside
     * getPasswords instead.
     */
    public void jGenerateButton_actionPerformed(ActionEvent e){
        String passwordMethod = (String)jPasswordMethods.getSelectedItem();
        String configId = jConfigId.getText();
        String userNames = jUserNamesText.getText();
        String passwords;
        try {
            passwords = getPasswords(passwordMethod, configId,  userNames);
        } catch (Exception ex) {
            passwords = ex.getMessage();
        }
        jPasswordsTextArea.setText(passwords);
    }

    /**
     * Selects the generator first, then produces one output line per user name. StringTokenizer
     * returns no empty tokens, so blank lines vanish: "ann\n\nbob" yields two output lines, not
     * three, and spaces stay part of the name. A failing user contributes its exception message,
     * appended as "null" when there is none, and the loop goes on to the next name.
     */
    private String getPasswords(String passwordMethod, String configId, String userNames) {
        accessChecker.setPasswordGenerator(passwordMethod);
        StringBuffer passwordsBuffer = new StringBuffer();
        StringTokenizer tokenizer = new StringTokenizer(userNames, "\n");
        while (tokenizer.hasMoreTokens()){
            String userName = tokenizer.nextToken();
            try {
                passwordsBuffer.append(accessChecker.getPassword(userName, configId));
            } catch (Exception ex) {
                passwordsBuffer.append(ex.getMessage());
            }
            passwordsBuffer.append("\n");
        }
        return passwordsBuffer.toString();
    }

    /**
     * Builds and shows the frame; closing it exits the JVM because of the close operation set in
     * the constructor.
     */
    public static void main(String[] args) {
        new PasswordsFrame().setVisible(true);
    }
}
