/*
 * Empty public class whose only constructor calls the Object constructor.
 */
package colab.store.EJBResourceHandler;

public class ColabObject {
    public ColabObject() {
        super();
    }
}
