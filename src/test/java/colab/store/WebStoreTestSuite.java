package colab.store;

import junit.extensions.TestSetup;
import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Runs {@link TestStoreSuite} and {@link TestStoreRoundTrip} with the {@link WebStoreServer}
 * started, so that the tests of the web store reach the test store on this machine. Run it from
 * the directory that holds store/.
 */
public class WebStoreTestSuite extends TestCase {

    public static Test suite() {
        TestSuite suite = new TestSuite();
        suite.addTest(TestStoreSuite.suite());
        suite.addTestSuite(TestStoreRoundTrip.class);
        return new TestSetup(suite) {
            private WebStoreServer webStoreServer;

            protected void setUp() throws Exception {
                webStoreServer = WebStoreServer.start();
            }

            protected void tearDown() {
                webStoreServer.stop();
            }
        };
    }
}
