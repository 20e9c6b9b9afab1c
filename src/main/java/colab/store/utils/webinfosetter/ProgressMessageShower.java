/*
 * Receives progress lines one at a time and can wipe them.
 */
package colab.store.utils.webinfosetter;

public interface ProgressMessageShower {
    void showProgressMessage(String msg);
    void clear();
}
