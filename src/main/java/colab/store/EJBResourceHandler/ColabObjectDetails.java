/*
 * Abstract class that adds nothing to the ColabResource interface it implements.
 */
package colab.store.EJBResourceHandler;

import colab.store.ColabResource;

public abstract class ColabObjectDetails implements ColabResource {
}
