package colab.solo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

/**
 * Transparent layer laid over its parent (a layered pane) that swallows the
 * mouse, and while visible the keys, so the components below get no input.
 * It can draw the leader's mouse pointer (strong control).
 */
public class JGlassPane extends JComponent {

    private boolean showMouse = false;
    private Point leaderMouse = null;

    // a click takes the focus while the keys are locked
    private MouseInputAdapter mouseLock = new MouseInputAdapter() {
        public void mousePressed(MouseEvent e) {
            if (isFocusable()) {
                requestFocusInWindow();
            }
        }
    };

    private KeyListener keyLock = new KeyAdapter() {
        public void keyPressed(KeyEvent e) {
            e.consume();
        }

        public void keyReleased(KeyEvent e) {
            e.consume();
        }

        public void keyTyped(KeyEvent e) {
            e.consume();
        }
    };

    // keeps the pane as large as its parent
    private ComponentListener parentListener = new ComponentAdapter() {
        public void componentResized(ComponentEvent e) {
            setSize(e.getComponent().getSize());
        }
    };

    /**
     * @param id the id of the location or tool the pane belongs to; it names the pane
     */
    public JGlassPane(long id) {
        setName("JGlassPane" + id);
        setOpaque(false);
        setFocusable(false);
        addMouseListener(mouseLock);
        addMouseMotionListener(mouseLock);
        addMouseWheelListener(mouseLock);
    }

    public void addNotify() {
        super.addNotify();
        Container p = getParent();
        p.removeComponentListener(parentListener);
        p.addComponentListener(parentListener);
        setBounds(0, 0, p.getWidth(), p.getHeight());
    }

    public void removeNotify() {
        getParent().removeComponentListener(parentListener);
        super.removeNotify();
    }

    /**
     * Showing the pane also locks the keys: clicked, it takes the focus and
     * swallows them.
     */
    public void setVisible(boolean b) {
        super.setVisible(b);
        if (b) {
            removeKeyListener(keyLock);
            addKeyListener(keyLock);
            setFocusable(true);
        }
    }

    /** Lets the keys pass again. */
    public void removeKeyListener() {
        removeKeyListener(keyLock);
        setFocusable(false);
    }

    /** Removes the listeners of the pane before it is dropped. */
    public void destroyGlassPane() {
        removeKeyListener();
        removeMouseListener(mouseLock);
        removeMouseMotionListener(mouseLock);
        removeMouseWheelListener(mouseLock);
        if (getParent() != null) {
            getParent().removeComponentListener(parentListener);
        }
    }

    public void showLeaderMouse(boolean b) {
        showMouse = b;
        repaint();
    }

    /** Moves the drawn leader mouse pointer to x,y (pane coordinates). */
    public void moveLeaderMouse(int x, int y) {
        leaderMouse = new Point(x, y);
        if (showMouse) {
            repaint();
        }
    }

    protected void paintComponent(Graphics g) {
        if (showMouse && leaderMouse != null) {
            // an arrow pointer with its tip at the mouse position
            int x = leaderMouse.x;
            int y = leaderMouse.y;
            int[] xs = {x, x, x + 4, x + 7, x + 9, x + 6, x + 11};
            int[] ys = {y, y + 16, y + 12, y + 18, y + 17, y + 11, y + 11};
            g.setColor(Color.white);
            g.fillPolygon(xs, ys, xs.length);
            g.setColor(Color.black);
            g.drawPolygon(xs, ys, xs.length);
        }
    }
}
