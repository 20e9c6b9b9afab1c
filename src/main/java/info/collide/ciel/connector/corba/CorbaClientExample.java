package info.collide.ciel.connector.corba;

import info.collide.ciel.base.Config;
import info.collide.ciel.connector.Connector;

import java.io.File;

import org.omg.CORBA.ORB;

/**
 * Example of an external CIEL client in CORBA mode. The connector has no program of its own, so
 * the example first starts it with ciel-connector-corba.properties (the broker must be running).
 * Then it does what any CORBA client does: it reads the connector's reference from the IOR file
 * and calls register, store, query and fetch through the ORB.
 */
public class CorbaClientExample {

	private static final String DOCUMENT = "<ciel xmlns=\"http://collide.info/ciel/schema\"><cieldata>"
			+ "<ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\"><ims:general><ims:title>"
			+ "<ims:langstring xml:lang=\"en\">corba example</ims:langstring></ims:title></ims:general>"
			+ "<ims:technical><ims:format>ciel/dataset</ims:format></ims:technical></ims:lom>"
			+ "<data><dataset><header/></dataset></data></cieldata></ciel>";

	/** all datasets */
	private static final String QUERY = "<ciel xmlns=\"http://collide.info/ciel/schema\"><cielquery>"
			+ "<ims:lom xmlns:ims=\"http://www.imsglobal.org/xsd/imsmd_v1p2\"><ims:technical>"
			+ "<ims:format>ciel/dataset</ims:format></ims:technical></ims:lom></cielquery></ciel>";

	public static void main(String[] args) throws Exception {
		Connector.initConnector(new File(CorbaClientExample.class.getResource("/ciel-connector-corba.properties").toURI()));

		ORB orb = ORB.init(args, null);
		CorbaConnector connector = CorbaConnectorHelper.narrow(
				CorbaTools.getCorbaObject(orb, Config.getProperty("corba.file.connection")));
		connector.register("CORBA example", "example", "");
		String uri = connector.store(DOCUMENT, false);
		System.out.println("stored: " + uri);
		for (String found : connector.query(QUERY)) {
			System.out.println("found: " + found);
		}
		System.out.println("fetched: " + connector.fetch(uri));
		connector.unregister();
		System.exit(0);
	}
}
