package colab.teos.vt.whiteboard.figures;

import java.util.Hashtable;

/**
 * Status is a string map so setStatus can rebuild a figure; each class adds its own keys.
 */
public interface Figure {
    public String[] getMenuList();

    public void actionMenu(String action);

    public Hashtable<String, String> getStatus();

    public void setStatus(Hashtable<String, String> status);

    /**
     * Receive the mouse press event.
     */
    public void mousePress();

    /**
     * Receive the mouse release event.
     */
    public void mouseRelease();

    /**
     * Receive the mouse double click event.
     */
    public void doubleclick();

    public boolean isResizable();

}
