/*
 * Callback told through an ImageChangedEvent that an image changed.
 */
package colab.vt.rcloading;

public interface ImageChangedListener {

    void imageChanged(ImageChangedEvent event);
}
