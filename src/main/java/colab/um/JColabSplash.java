/*
 * Shows a startup frame with a message label above a progress bar whose maximum is the number of
 * panels to load, centred on a given point or on the screen. The constructor makes it visible at
 * once, and the loader then calls setProgressLabel, incProgressBar or setLabelAndInc as each step
 * finishes. The running count lives in currentProgressValue and is pushed to the bar on every
 * increment. Closing the frame ends the whole program.
 */
package colab.um;

import colab.um.tools.JTools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class JColabSplash extends JFrame
{
    /**
     * Maximum of the progress bar, fixed at construction.
     */
    private int totalPanels;

    /**
     * Running count from 0 with no upper bound; the bar clamps what it shows, so with four panels
     * and five increments the count is 5 but the bar simply shows full.
     */
    private int currentProgressValue;
    private JLabel progressLabel = null;
    private JProgressBar progressBar = null;

    public JColabSplash(int numPanels, String title, Point centerLocation)
    {
        totalPanels = numPanels;

        initComponents(title, centerLocation);
    }

    private void initComponents(String title, Point centerLocation)
    {
        setTitle(title);

        setSize(JTools.getSysResourceSize("ColabSplash"));

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });
        // Read after setSize so the label below can span the frame's full width.
        int w = getWidth();
        int h = getHeight();

        getContentPane().setLayout(new BorderLayout());

        // The getInsets override pads the content by 40 pixels at the top, 30 at each side and 20
        // at the bottom.
        JPanel progressPanel = new JPanel()
        {
            @Override
            public Insets getInsets()
            {
                return new Insets(40, 30, 20, 30);
            }
        };
        progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
        getContentPane().add(progressPanel, BorderLayout.CENTER);

        Dimension d =  new Dimension(w,20);

        progressLabel = new JLabel(JTools.getAppResourceString("ColabSplashLoadingMsg"));
        progressLabel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
        progressLabel.setMaximumSize(d);
        progressLabel.setPreferredSize(d);
        progressPanel.add(progressLabel);
        progressPanel.add(Box.createRigidArea(new Dimension(1,20)));
        progressBar = new JProgressBar(0, totalPanels);
        progressBar.setStringPainted(true);

        progressLabel.setLabelFor(progressBar);

        progressBar.setAlignmentX(JComponent.CENTER_ALIGNMENT);

        progressPanel.add(progressBar);

        getContentPane().add(progressPanel, BorderLayout.CENTER);

        // With no point given the splash is centred on the screen.
        if (centerLocation == null)
        {
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            centerLocation= new Point(screenSize.width/2,screenSize.height/2);
        }
        System.out.println("screenSize " + Toolkit.getDefaultToolkit().getScreenSize());

        // Top-left corner is the centre minus half the frame size; a 1280x1024 screen and a
        // 400x200 frame give centre (640,512) and location (440,412).
        Point location= new Point(centerLocation.x - getWidth()/2, centerLocation.y - getHeight()/2);

        setLocation(location);
        
        setVisible(true);
    }

    /**
     * Ends the JVM with status 0, so closing the splash aborts startup.
     */
    private void exitForm(WindowEvent evt)
    {
        System.exit(0);
    }
    /**
     * Adds n to the count; a negative n moves the bar back.
     */
    public void incProgressBar(int n)
    {
        currentProgressValue = currentProgressValue+n;
        progressBar.setValue(currentProgressValue);
    }

    public void incProgressBar()
    {
        currentProgressValue++;
        progressBar.setValue(currentProgressValue);
    }
    public void setProgressLabel(String t)
    {
        progressLabel.setText(t);
    }

    public void setLabelAndInc(String t)
    {
        setProgressLabel(t);
        incProgressBar();
    }
}
