/*
 * Keeps the desktop's preferred size in step with its internal frames. A container listener hooks
 * frameListener onto each added child and unhooks it on removal. Every move, resize, show or hide
 * calls revalidate, so the enclosing layout asks getPreferredSize again.
 */
package colab.solo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Desktop whose preferred size covers its visible internal frames, so a
 * scroll pane around it can scroll to frames moved beyond its view.
 */
public class MDIDesktopPane extends JDesktopPane {

    private ComponentListener frameListener = new ComponentAdapter() {
        public void componentMoved(ComponentEvent e) {
            revalidate();
        }

        public void componentResized(ComponentEvent e) {
            revalidate();
        }

        public void componentShown(ComponentEvent e) {
            revalidate();
        }

        public void componentHidden(ComponentEvent e) {
            revalidate();
        }
    };

    public MDIDesktopPane() {
        addContainerListener(new ContainerAdapter() {
            public void componentAdded(ContainerEvent e) {
                // The listener goes on every added child, not only on internal frames.
                e.getChild().addComponentListener(frameListener);
                revalidate();
            }

            public void componentRemoved(ContainerEvent e) {
                e.getChild().removeComponentListener(frameListener);
                revalidate();
            }
        });
    }

    public Dimension getPreferredSize() {
        // Starting at 0 keeps both sizes non-negative. With no visible frame the result is 0x0.
        Dimension d = new Dimension(0, 0);
        for (JInternalFrame f : getAllFrames()) {
            // An iconified frame is represented by its desktop icon.
            Component c = f.isIcon() ? f.getDesktopIcon() : f;
            // Hidden frames are skipped. A visible frame at x 300 with width 200 makes the width
            // at least 500.
            if (c.isVisible()) {
                d.width = Math.max(d.width, c.getX() + c.getWidth());
                d.height = Math.max(d.height, c.getY() + c.getHeight());
            }
        }
        return d;
    }
}
