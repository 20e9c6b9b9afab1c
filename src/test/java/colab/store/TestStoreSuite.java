/*
 * Groups the store-layer test classes into one JUnit 3 suite, which JUnit finds through the static
 * suite method. The classes run in the order they are added. Properties and basic resource tests
 * come first, then the extension manager, the handler creator, the query filter, the file and HTTP
 * accessors and handlers, the CIEL handler and the web start handler. The resource manager test
 * runs last and builds on several of these.
 */
package colab.store;

import colab.store.DirectoryResourceHandler.TestFileDirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.TestFileResourceAccessor;
import colab.store.DirectoryResourceHandler.TestHttpDirectoryResourceHandler;
import colab.store.DirectoryResourceHandler.TestHttpResourceAccessor;
import colab.store.DirectoryResourceHandler.TestPropertiesQueryUriFilter;
import colab.store.cielresourcehandler.TestCielResourceHandler;
import colab.store.impl.TestResourceHandlerCreatorImplementation;
import colab.store.webstart.TestWebStartFileResourceHandler;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class TestStoreSuite extends TestCase {

	public TestStoreSuite(String name) {
		super(name);
	}

	/**
	 * The suite is built fresh on each call and is not named, so JUnit reports its tests under
	 * their own class names.
	 */
	public static Test suite() {
		TestSuite suite = new TestSuite();
    suite.addTestSuite(TestColabProperties.class);
    suite.addTestSuite(TestBasicColabResource.class);
    suite.addTestSuite(TestExtensionManagerImplementation.class);
    suite.addTestSuite(TestResourceHandlerCreatorImplementation.class);
		suite.addTestSuite(TestPropertiesQueryUriFilter.class);
    suite.addTestSuite(TestFileResourceAccessor.class);
		suite.addTestSuite(TestHttpResourceAccessor.class);
    suite.addTestSuite(TestFileDirectoryResourceHandler.class);
		suite.addTestSuite(TestHttpDirectoryResourceHandler.class);
    suite.addTestSuite(TestCielResourceHandler.class);
    suite.addTestSuite(TestWebStartFileResourceHandler.class);
    suite.addTestSuite(TestResourceManagerImplementation.class);
		return suite;
	}
}
