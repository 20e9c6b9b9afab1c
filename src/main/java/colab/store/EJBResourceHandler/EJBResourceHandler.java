/*
 * Abstract class that adds nothing to the ResourceHandler interface it implements.
 */
package colab.store.EJBResourceHandler;

import colab.store.ResourceHandler;

public abstract class EJBResourceHandler implements ResourceHandler {
}
