package colab.store;

import java.net.URI;

/**
 * A store of the store configuration: its name and the uri it is opened with.
 */
public class StoreSpecification {

	private String name;

	private URI uri;

	public StoreSpecification(String name, URI uri) {
		this.name = name;
		this.uri = uri;
	}

	public String getName() {
		return name;
	}

	public URI getUri() {
		return uri;
	}

	public String toString() {
		return name + " (" + uri + ")";
	}
}
