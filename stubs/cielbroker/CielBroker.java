/*
 * Stand-in for the CIEL broker server: the SOAP service that BrokerConnection calls over Axis
 * (ping, register, unregister, store, subscribe, unsubscribe, query, findAll, poll, fetch). It keeps
 * the stored documents in memory and answers queries from their lom metadata: format (type and
 * its subtypes), keywords and title. Start: cielbroker.CielBroker [-port N] [-host NAME]; the
 * endpoint is http://localhost:N/axis/services/CielBroker.
 */
package cielbroker;

import colab.store.ExtensionManagerImplementation;
import colab.store.LomMetaData;
import colab.utils.URLUTF8Encoder;

import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CieldataType;
import info.collide.ciel.schema.CielresultsetType;

import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.axis.configuration.XMLStringProvider;
import org.apache.axis.transport.http.SimpleAxisServer;
import org.apache.xmlbeans.XmlException;
import org.imsglobal.xsd.imsmdV1P2.LangstringType;
import org.imsglobal.xsd.imsmdV1P2.LangstringsType;
import org.imsglobal.xsd.imsmdV1P2.LomType;

/**
 * Axis reads this class file for the parameter names and knows no invokedynamic, so the class
 * uses no lambdas and no string concatenation.
 */
public class CielBroker {

	public static final int DEFAULT_PORT = 8091;

	private static final String DEPLOYMENT = "<deployment xmlns='http://xml.apache.org/axis/wsdd/'"
			+ " xmlns:java='http://xml.apache.org/axis/wsdd/providers/java'>"
			+ "<service name='CielBroker' provider='java:RPC'>"
			+ "<parameter name='className' value='cielbroker.CielBroker'/>"
			+ "<parameter name='scope' value='Application'/>"
			+ "<parameter name='allowedMethods' value='ping register unregister store subscribe"
			+ " unsubscribe query findAll poll fetch'/></service></deployment>";

	/** host part of the uris the broker hands out */
	private static String host = "localhost";

	/** client id to client name */
	private Map<Integer, String> clients = new HashMap<Integer, String>();
	/** uri to document, in the order stored */
	private Map<String, CielDocument> documents = new LinkedHashMap<String, CielDocument>();
	private Map<Integer, Subscription> subscriptions = new HashMap<Integer, Subscription>();
	private int lastId = 0;

	/** a query of a client and the uris stored since its last poll that match it */
	private static class Subscription {
		int clientId;
		Set<String> criteria;
		List<String> newUris = new ArrayList<String>();
	}

	public boolean ping() {
		return true;
	}

	/** @return the client id, -1 if the name is taken */
	public synchronized int register(String name, String clientHost, int port, String app, boolean notify,
			String groupKey) {
		if (clients.containsValue(name)) {
			return -1;
		}
		clients.put(++lastId, name);
		return lastId;
	}

	public synchronized boolean unregister(int id) {
		for (Iterator<Subscription> i = subscriptions.values().iterator(); i.hasNext();) {
			if (i.next().clientId == id) {
				i.remove();
			}
		}
		return clients.remove(id) != null;
	}

	/**
	 * Stores a ciel document under its identifier when overwrite asks for that and the uri is
	 * known, else under a new uri ciel://host/n/title.ext, which is written into the document.
	 *
	 * @return the uri, "register" for an unknown client, "invalidXml" for no ciel data
	 */
	public synchronized String store(String data, boolean overwrite, int id) {
		if (!clients.containsKey(id)) {
			return "register";
		}
		CielDocument document;
		try {
			document = CielDocument.Factory.parse(data);
		} catch (XmlException e) {
			return "invalidXml";
		}
		if (!document.getCiel().isSetCieldata()) {
			return "invalidXml";
		}
		CieldataType cieldata = document.getCiel().getCieldata();
		LomMetaData lomMetaData = new LomMetaData(cieldata.getLom() != null ? cieldata.getLom() : cieldata.addNewLom());
		String uri = lomMetaData.getUriString();
		if (uri == null || !overwrite || !documents.containsKey(uri)) {
			List<String> titles = texts(lomMetaData.getLomType().getGeneral() == null ? null
					: lomMetaData.getLomType().getGeneral().getTitle());
			String type = lomMetaData.getColabType();
			uri = String.format("ciel://%s/%d/%s%s", host, documents.size() + 1,
					URLUTF8Encoder.encode(titles.isEmpty() ? "document" : titles.get(0)),
					type == null ? "" : ExtensionManagerImplementation.getExtensionManager().getExtension(type));
			lomMetaData.setUri(URI.create(uri));
		}
		documents.put(uri, document);
		Set<String> criteria = criteria(cieldata.getLom());
		for (Subscription subscription : subscriptions.values()) {
			if (criteria.containsAll(subscription.criteria)) {
				subscription.newUris.add(uri);
			}
		}
		return uri;
	}

	public synchronized int subscribe(String query, int id) throws XmlException {
		Subscription subscription = new Subscription();
		subscription.clientId = id;
		subscription.criteria = criteria(CielDocument.Factory.parse(query).getCiel().getCielquery().getLom());
		subscriptions.put(++lastId, subscription);
		return lastId;
	}

	public synchronized boolean unsubscribe(int subscriptionId, int id) {
		return subscriptions.remove(subscriptionId) != null;
	}

	/** @return the stored documents whose lom has every format, keyword and title of the query */
	public synchronized String query(String query, int id) throws XmlException {
		return resultSet(documents.keySet(),
				criteria(CielDocument.Factory.parse(query).getCiel().getCielquery().getLom()));
	}

	public synchronized String findAll(int id) {
		return resultSet(documents.keySet(), new HashSet<String>());
	}

	/** @return the documents stored since the last poll that match the subscription */
	public synchronized String poll(int subscriptionId, int id) {
		Subscription subscription = subscriptions.get(subscriptionId);
		List<String> uris = new ArrayList<String>();
		if (subscription != null) {
			uris.addAll(subscription.newUris);
			subscription.newUris.clear();
		}
		return resultSet(uris, new HashSet<String>());
	}

	/** @return the document, null for an unknown uri */
	public synchronized String fetch(String uri, int id) {
		CielDocument document = documents.get(uri);
		return document == null ? null : document.xmlText();
	}

	private String resultSet(Collection<String> uris, Set<String> wanted) {
		CielDocument result = CielDocument.Factory.newInstance();
		CielresultsetType resultSet = result.addNewCiel().addNewCielResultSet();
		for (String uri : uris) {
			CieldataType cieldata = documents.get(uri).getCiel().getCieldata();
			if (criteria(cieldata.getLom()).containsAll(wanted)) {
				resultSet.addNewCieldata().set(cieldata);
			}
		}
		return result.xmlText();
	}

	/**
	 * The searchable texts of a lom: "format:" with the format and each of its parent types
	 * (ciel/a/b gives ciel/a/b, ciel/a, ciel), "keyword:" with each keyword, "title:" with each
	 * title in lower case.
	 */
	private static Set<String> criteria(LomType lom) {
		Set<String> criteria = new HashSet<String>();
		if (lom != null && lom.getGeneral() != null) {
			for (String title : texts(lom.getGeneral().getTitle())) {
				criteria.add("title:".concat(title.toLowerCase()));
			}
			for (LangstringsType keyword : lom.getGeneral().getKeywordArray()) {
				for (String text : texts(keyword)) {
					criteria.add("keyword:".concat(text));
				}
			}
		}
		if (lom != null && lom.getTechnical() != null) {
			for (String format : lom.getTechnical().getFormatArray()) {
				for (; format.length() > 0; format = format.substring(0, Math.max(0, format.lastIndexOf('/')))) {
					criteria.add("format:".concat(format));
				}
			}
		}
		return criteria;
	}

	private static List<String> texts(LangstringsType langstrings) {
		List<String> texts = new ArrayList<String>();
		if (langstrings != null) {
			for (LangstringType langstring : langstrings.getLangstringArray()) {
				texts.add(langstring.getStringValue());
			}
		}
		return texts;
	}

	/**
	 * Starts the broker on the port.
	 *
	 * @param daemon whether the server thread lets the JVM end
	 */
	public static SimpleAxisServer start(int port, boolean daemon) throws Exception {
		SimpleAxisServer server = new SimpleAxisServer();
		server.setMyConfig(new XMLStringProvider(DEPLOYMENT));
		server.setServerSocket(new ServerSocket(port));
		server.start(daemon);
		return server;
	}

	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("-port".equals(args[i])) {
				port = Integer.parseInt(args[i + 1]);
			} else if ("-host".equals(args[i])) {
				host = args[i + 1];
			}
		}
		start(port, false);
		System.out.printf("CIEL broker stand-in at http://localhost:%d/axis/services/CielBroker%n", port);
	}
}
