package colab.store;

import colab.utils.Utils;

import info.collide.ciel.base.CielDocumentHelper;
import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CieldataType;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.xmlbeans.XmlCursor;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.imsglobal.xsd.imsmdV1P2.LomType;

/**
 * A colab resource held in memory: the properties, the uri and the xml payload. The ciel xml is
 * built from them on demand, so only strings and the uri are kept.
 */
public class BasicColabResource extends ColabProperties implements ColabResource {

	private static final long serialVersionUID = 1L;

	/** The prefix the ims metadata elements get in the ciel xml */
	private static final String IMS_PREFIX = "ims";

	private static final String IMS_NAMESPACE = "http://www.imsglobal.org/xsd/imsmd_v1p2";

	private String xml;

	private URI uri;

	public BasicColabResource() {
		// use setters
	}

	/**
	 * @param name the name
	 * @param cielType the type, e.g. "dataset" or "dataset/sample", not null
	 */
	public BasicColabResource(String name, String cielType) {
		setName(name);
		setCielType(cielType);
	}

	/**
	 * The save options of the ciel xml: the ciel namespace as default, ims as prefix of the metadata.
	 */
	static XmlOptions getSaveOptions() {
		HashMap<String, String> prefixes = new HashMap<String, String>();
		prefixes.put(IMS_NAMESPACE, IMS_PREFIX);
		return new XmlOptions().setSaveOuter().setUseDefaultNamespace().setSaveSuggestedPrefixes(prefixes);
	}

	/**
	 * A resource always has a type, so null is refused.
	 */
	@Override
	public void setCielType(String cielType) {
		if (cielType == null) {
			throw new IllegalArgumentException("cielType may not be null");
		}
		super.setCielType(cielType);
	}

	/**
	 * The type is required, and a subsubtype needs a subtype.
	 */
	@Override
	public void setCielType(String type, String subtype, String subsubtype) {
		if (type == null) {
			throw new IllegalArgumentException("type may not be null");
		}
		if (subtype == null && subsubtype != null) {
			throw new IllegalArgumentException("subsubtype " + subsubtype + " needs a subtype");
		}
		super.setCielType(type, subtype, subsubtype);
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public URI getUri() {
		return uri;
	}

	public void setUri(URI uri) {
		this.uri = uri;
	}

	/**
	 * Builds the ciel document: the lom metadata from the properties and the xml as content of data.
	 */
	public String getCielXml() throws IOException {
		CielDocument cielDocument = CielDocumentHelper.getEmptyData();
		CieldataType cieldata = cielDocument.getCiel().getCieldata();
		fillLomMetaData(new LomMetaData(cieldata.getLom()), getUri(), true);
		if (!Utils.isEmpty(xml)) {
			try (XmlCursor source = XmlObject.Factory.parse(xml).newCursor();
					XmlCursor target = cieldata.getData().newCursor()) {
				source.toFirstChild();
				target.toEndToken();
				source.copyXml(target);
			} catch (XmlException ex) {
				throw new IOException("the xml of " + getName() + " is not valid, " + ex.getMessage(), ex);
			}
		}
		return cielDocument.xmlText(getSaveOptions());
	}

	/**
	 * Reads the properties, the uri and the xml from a ciel document. Name, description and type
	 * keep their value when the document has none.
	 */
	public void setCielXml(String cielXml) throws IOException {
		try {
			CielDocument cielDocument = CielDocument.Factory.parse(cielXml);
			CieldataType cieldata = cielDocument.getCiel().getCieldata();
			if (cieldata == null) {
				throw new IOException("no cieldata in the ciel xml");
			}
			LomType lom = cieldata.getLom();
			if (lom == null) {
				lom = cieldata.addNewLom();
			}
			LomMetaData lomMetaData = new LomMetaData(lom);

			String name = lomMetaData.getName(GlobalIds.getLanguage());
			if (name != null) {
				setName(name);
			}
			String description = lomMetaData.getDescription(GlobalIds.getLanguage());
			if (description != null) {
				setDescription(description);
			}
			String cielType = lomMetaData.getColabType();
			if (cielType != null) {
				setCielType(cielType);
			}
			setToolName(lomMetaData.getColabKeyword(KEYWORD_TOOL_NAME));
			setRoom(lomMetaData.getColabKeyword(KEYWORD_ROOM));
			setFloor(lomMetaData.getColabKeyword(KEYWORD_FLOOR));
			setBuilding(lomMetaData.getColabKeyword(KEYWORD_BUILDING));
			setBasedOn(lomMetaData.getBasedOn());
			URI lomUri = lomMetaData.getUri();
			if (lomUri != null) {
				setUri(lomUri);
			}

			String dataXml = null;
			if (cieldata.getData() != null) {
				try (XmlCursor cursor = cieldata.getData().newCursor()) {
					if (cursor.toFirstChild()) {
						dataXml = cursor.xmlText(new XmlOptions().setSaveOuter().setUseDefaultNamespace());
					}
				}
			}
			setXml(dataXml);
		} catch (XmlException ex) {
			throw new IOException("the ciel xml is not valid, " + ex.getMessage(), ex);
		} catch (URISyntaxException ex) {
			throw new IOException("the ciel xml has an invalid uri, " + ex.getMessage(), ex);
		}
	}
}
