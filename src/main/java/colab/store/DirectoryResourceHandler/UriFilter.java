/*
 * Defines the contract for testing URIs against a query. start supplies the handler, extension
 * manager and first query, setQuery replaces the query, fullFills tests one URI, and
 * getDescription labels the filter.
 */
package colab.store.DirectoryResourceHandler;

import colab.store.ExtensionManager;
import colab.store.QuerySpecification;
import colab.store.ResourceHandler;

import java.io.IOException;
import java.net.URI;

public interface UriFilter {
  public void start(ResourceHandler resourceHandler,
      ExtensionManager extensionManager,
      QuerySpecification query) throws IOException;
  public void setQuery(QuerySpecification query) throws IOException;
  public boolean fullFills(URI uri) throws IOException;
  public String getDescription();
}
