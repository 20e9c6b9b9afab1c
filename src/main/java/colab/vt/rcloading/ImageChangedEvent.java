/*
 * Event that carries only its source, passed to ImageChangedListener to signal a changed image.
 */
package colab.vt.rcloading;

import java.util.EventObject;

public class ImageChangedEvent extends EventObject {
    
    private static final long serialVersionUID = 828521465896533210L;

    public ImageChangedEvent(Object source) {
        super(source);
    }

}
