package info.collide.ciel.base;

import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.Data;

import java.net.URI;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.xmlbeans.XmlException;
import org.imsglobal.xsd.imsmdV1P2.ContributeType;
import org.imsglobal.xsd.imsmdV1P2.DateType;
import org.imsglobal.xsd.imsmdV1P2.GeneralType;
import org.imsglobal.xsd.imsmdV1P2.KeywordType;
import org.imsglobal.xsd.imsmdV1P2.LangstringType;
import org.imsglobal.xsd.imsmdV1P2.LifecycleType;
import org.imsglobal.xsd.imsmdV1P2.LomType;
import org.imsglobal.xsd.imsmdV1P2.MetametadataType;
import org.imsglobal.xsd.imsmdV1P2.TechnicalType;
import org.imsglobal.xsd.imsmdV1P2.VersionType;

/**
 * The Class CielDocumentHelper helps deal with the CielDocuments by providing
 * several helper-functions to deal with common problems.
 */
public class CielDocumentHelper {
	
	/** The logger to be used in this class. */
	private static Logger logger = Logger.getLogger(CielDocumentHelper.class);
	
	
	/** Constant date format for parsing format. **/
	public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.S Z";
	
	/** Constant for LOM-version. */
	public static final String METADATASCHEME = "LOMv1.0";

	
	/** Gets the current ISO date.
	 * <p>
	 *
	 * @return the current iso date
	 * 
	 * @see #DATE_FORMAT
	 */
	public static String getCurrentIsoDate()
	{
		// A new formatter per call, because SimpleDateFormat instances must not be shared between
		// threads; the text ends in milliseconds and a numeric zone such as ".123 +0100".
		Format form = new SimpleDateFormat(DATE_FORMAT);
		return form.format(new Date(System.currentTimeMillis()));
	}


	/**
	 * Converts a String format of the date used in CIEL to a Date-object.
	 *
	 * @param s	the String to get the Date from
	 *
	 * @return the date from string
	 * 
	 * @see #DATE_FORMAT
	 */
	public static Date getDateFromString(String s){
		try {
			Format form = new SimpleDateFormat(DATE_FORMAT);
			// Text that does not match DATE_FORMAT yields null instead of an exception.
			Date date = (Date) form.parseObject(s);
			return date;
		} catch (ParseException e) {
			return null;
		}
	
	}
		
	
	
	/** Gets the filename from a URI.
	 * <p>
	 *
	 * @param uri	the URI to get the Filename from
	 *
	 * @return the filename from uri
	 * 
	 * @see #getFilenameFromURI(String)
	 */
	public static String getFilenameFromURI(URI uri)
	{
		return getFilenameFromURI(uri.toString());
	}


	/** Gets the filename from a URI.
	 * <p>
	 *
	 * @param uri	the URI to get the Filename from, as String
	 *
	 * @return the filename from uri
	 */

	public static String getFilenameFromURI(String uri)
	{
		// Returns the text after the last slash, e.g. "a/b/c.xml" gives "c.xml"; with no slash the
		// whole string comes back, and with a trailing slash "" does.
		return uri.substring(uri.lastIndexOf("/")+1);

	}
	
	
	
	/**
	 * Gets the title from a CielDocument.
	 *
	 * @param d a CielDocument, that must contain the element.
	 *
	 * @return the title from document
	 * 
	 * @see CielDocument#getCiel()
	 * @see CielType#getCieldata()
	 * @see CieldataType#getLom()
	 * @see LomType#getGeneral()
	 */
	public static String getTitleFromDocument(CielDocument d){

		// A missing element or an empty title along this path makes the call throw; only the first
		// langstring is read.
		String title = d.getCiel().getCieldata().getLom().getGeneral().getTitle().getLangstringArray(0).getStringValue();
		logger.debug("CielDocumentHelp.getTitleFromDocument() returns: "+title);
		return title;
	}
	

	/**
	 * Gets the Uri from a CielDocument.
	 *
	 * @param d the CielDocument-object to get the URI from, must be set
	 *
	 * @return the uri, which identifies the document
	 *
	 * @throws ElementNotFoundException Occurs if no URI found
	 * 
	 * @see CielDocument#getCiel()
	 * @see CielType#getCieldata()
	 * @see CieldataType#getLom()
	 * @see LomType#getGeneral()
	 */

	public static String getUriFromDocument(CielDocument d) throws ElementNotFoundException{

		String uri = "";
		try{
			// Any failure while walking the path is reported as ElementNotFoundException.
			uri = d.getCiel().getCieldata().getLom().getGeneral().getIdentifier();
		}catch(Exception e){
			logger.debug("could not make path to uri",e);
			throw new ElementNotFoundException("uri");
		}
		// An empty identifier is treated the same as a missing one.
		if(uri != null && !uri.equals("")){
			return uri;
		}else{
			throw new ElementNotFoundException("uri");
		}

	}

	
	/**
	 * Gets the version from a CielDocument.
	 *
	 * @param d	the CielDocument to get the version from, must be set
	 *
	 * @return the version from document, or -1 if it is missing or not a number
	 * 
	 * @see CielDocument#getCiel()
	 * @see CielType#getCieldata()
	 * @see CieldataType#getLom()
	 * @see LomType#getLifecycle()
	 */
	public static int getVersionFromDocument(CielDocument d){
		try{
			// Any failure, whether a missing element or non-numeric text, maps to -1, so a stored
			// "-1" cannot be told apart from no version.
			int result = Integer.parseInt(d.getCiel().getCieldata().getLom().getLifecycle().getVersion().getLangstringArray(0).getStringValue());
			return result;
		}catch(Exception e){
			return -1;
		}
	}


	
	/** Sets the contribution date.
	 * <p>
	 * Creates an xml-element if necessary. If some element exists, it is changed rather than the preceding elem created.
	 * <p>
	 *
	 * @param d	the CielDocument to change the Date, must be non-null
	 * @param date	the new contributed date
	 * 
	 * @see CielDocument#getCiel()
	 * @see CielType#getCieldata()
	 * @see CieldataType#getLom()
	 * @see LomType#getLifecycle()
	 * @see LifecycleType#getContributeArray()
	 * @see ContributeType#getDate()
	 * @see ContributeType#addNewDate()
	 * @see DateType#setDatetime(String) 
	 * 
	 */
	public static void setContributionDate(CielDocument d, String date){

		LomType lom = d.getCiel().getCieldata().getLom();
		LifecycleType lifecycle = lom.getLifecycle();
		if (lifecycle == null) lifecycle = lom.addNewLifecycle();
		
		

		ContributeType[] contributions = lifecycle.getContributeArray();
		ContributeType contribution = null;
		
		if(contributions.length < 1){
			contribution = lifecycle.addNewContribute();
			contribution.addNewDate().setDatetime(date);
		}else{
			// Only the last contribution's date is written; earlier contributions stay unchanged.
			contribution = contributions[contributions.length-1];
			DateType dateType = contribution.getDate();
			if(dateType == null){
				dateType = contribution.addNewDate();
			}

			dateType.setDatetime(date);
		}
		
	}
	
	

	/**
	 * Checks if String is one of the known data formats and has to be kept 'as is'
	 *
	 * @param s the String to check
	 *
	 * @return true, if in CieldataformatType
	 * 
	 * @see LomEnums.CielDataformat#isValue(String)
	 */
	private static boolean isRegularFormat(String s){
		for(LomEnums.CielDataformat format : LomEnums.CielDataformat.values()){
			if(format.isValue(s)){
				return true;
			}
		}
		return false;
	}



	/**
	 * Puts the format in a CielDocument
	 * <p>
	 * technical is set if not set.
	 *
	 * @param d the CielDocument to set the format, must be set for this operation
	 */
	public static void setFormat(CielDocument d){

		TechnicalType technical = d.getCiel().getCieldata().getLom().getTechnical();

		if(technical == null){
            technical = d.getCiel().getCieldata().getLom().addNewTechnical();
        }

		/*
			now search if a known format is already set
			if yes: do nothing
			else: put the format derived from the data at [0], keeping the other formats
		 */

		String[] oldFormats = technical.getFormatArray();
		// Slot 0 is kept for the derived format, and existing formats shift up by one.
		String[] newFormats = new String[oldFormats.length+1];

		for(int i=0; i<oldFormats.length; i++){
			// Position of the second slash, so "a/b/c" is also checked as "a/b"; -1 if there are
			// fewer than two slashes.
			int index = oldFormats[i].indexOf("/",oldFormats[i].indexOf("/")+1);
			if (isRegularFormat(oldFormats[i])){
				//a known format is already set
				return;
			} else if(index != -1 && isRegularFormat(oldFormats[i].substring(0,index))){
				return;
			}
			newFormats[i+1]=oldFormats[i];
		}
		
		// If the data holds none of the four kinds, an empty string is stored at position 0.
		String format = "";
		Data data = d.getCiel().getCieldata().getData();
		if (data.isSetDataset()){
			format = LomEnums.CielDataformat.DATASET.getValue();
		} else if (data.isSetGraph()){
			format = LomEnums.CielDataformat.GRAPH.getValue();
		} else if (data.isSetRawdata()){
			format = LomEnums.CielDataformat.RAWDATA.getValue();
		} else if (data.isSetAnyFormat()){
			format = LomEnums.CielDataformat.ANYFORMAT.getValue();
		}
		
		
		newFormats[0] = format;
		technical.setFormatArray(newFormats);
		
	}
	
	
	
	public static void setKeyword(CielDocument d, String[] keys, String[] langs){
		
		// Arrays of different lengths are ignored silently, and empty arrays add nothing.
		if (keys.length != langs.length)
			return; //fail if counts are not equal

		GeneralType general = d.getCiel().getCieldata().getLom().getGeneral();
		if(general == null) general = d.getCiel().getCieldata().getLom().addNewGeneral();
		
		if (keys.length > 0) {
			// Every call adds a new keyword element, so repeated calls add up instead of
			// replacing.
			KeywordType keyword = general.addNewKeyword();
			for (int i = 0; i < keys.length; ++i) {
				LangstringType langstring = keyword.addNewLangstring();
								
				langstring.setStringValue(keys[i]);
				langstring.setLang(langs[i]);
			}
		} else
			return;
	}
	
	/**
	 * sets the LOM metadata scheme. 
	 * removes all metadata schemes! use this, if you have ONLY ciel-metadata.
	 *
	 * @param d the CielDocument to change
	 */
	public static void setMetadataScheme(CielDocument d){
		MetametadataType metametadata = d.getCiel().getCieldata().getLom().getMetametadata();
        if(metametadata == null)
            metametadata = d.getCiel().getCieldata().getLom().addNewMetametadata();
		//removed from the end, since removing shifts the following entries down
		
		for(int i = metametadata.getMetadataschemeArray().length - 1; i >= 0; i--)
			metametadata.removeMetadatascheme(i);

		// Afterwards exactly one scheme, METADATASCHEME, remains.
		metametadata.addNewMetadatascheme().setStringValue(METADATASCHEME);
	}

	/** Sets the data to the next version.
	 * <p>
	 * NOTE: If no valid version is set, lifecycle and version are created as needed and the version is set to 1.
	 * <p>
	 *
	 * @param d	the CielDocument to change the version, must be non-null
	 * 
	 * @see  CielDocument#getCiel()
	 * @see CielType#getCieldata()
	 * @see CieldataType#getLom()
	 * @see LomType#getLifecycle()
	 * @see LifecycleType#getVersion()
	 */
	public static void setNextVersion(CielDocument d){
		int oldVersion = getVersionFromDocument(d);
		if (oldVersion != -1){
			// Lifecycle and version exist here, since reading the version succeeded; "3" becomes
			// "4".
			d.getCiel().getCieldata().getLom().getLifecycle().getVersion().getLangstringArray(0).setStringValue(Integer.toString(oldVersion+1));
			return;
		}else{
			if(d.getCiel().getCieldata().getLom().getLifecycle() == null){
				d.getCiel().getCieldata().getLom().addNewLifecycle();
			}
			VersionType versionType = d.getCiel().getCieldata().getLom().getLifecycle().getVersion();
			if(versionType == null){
				d.getCiel().getCieldata().getLom().getLifecycle().addNewVersion().addNewLangstring().setStringValue(Integer.toString(1));
				return;
			}
			if( versionType.getLangstringArray().length < 1){
				versionType.addNewLangstring().setStringValue(Integer.toString(1));
				return;
			}
			// Only an empty first langstring is reset to 1; other non-numeric text is left as it
			// is.
			if( versionType.getLangstringArray(0)
					.getStringValue().equals("")){
				versionType.getLangstringArray(0).setStringValue(Integer.toString(1));
				return;
			}	
		}
	}


	
	/**
	 * Sets the size Metadata to the byte length of the document.
	 *
	 * @param d the d to change the size, must be non-null
	 *
	 * @see  CielDocument#getCiel()
	 * @see  CielType#getCieldata()
	 * @see  CieldataType#getLom()
	 */
	public static void setSize(CielDocument d){


		if(d.getCiel().getCieldata().getLom().getTechnical()==null){
			d.getCiel().getCieldata().getLom().addNewTechnical();
		}
		
		// Size is the byte count of the XML text in the platform default charset, taken before the
		// new size is written.
		d.getCiel().getCieldata().getLom().getTechnical().setSize(d.toString().getBytes().length);
		
	}
	
	
	/**
	 * Sets the uri of a CielDocument. Identifier may be overwritten if already set.
	 *
	 * @param d the CielDocument to set the uri, must be non-null for this operation
	 * @param uri the new Uri
	 * 
	 * @see  CielDocument#getCiel()
	 * @see  CielType#getCieldata()
	 * @see  CieldataType#getLom()
	 * @see 	LomType#getGeneral()
	 * @see 	GeneralType#setIdentifier(String)
	 */
	public static void setUri(CielDocument d, String uri) {
		GeneralType general = d.getCiel().getCieldata().getLom().getGeneral();
		if (general == null)
			general = d.getCiel().getCieldata().getLom().addNewGeneral();
		
		// General exists at this point, so this writes to the element found or created above.
		d.getCiel().getCieldata().getLom().getGeneral().setIdentifier(uri);
		
	}

	/** Checks the given String if it is a valid query.
	 *
	 * @param query String to query
	 *
	 * @return CieldDocument or null
	 * 
	 * @see  CielDocument#parse(String)
	 * @see  XmlObject#validate()
	 * 
	 */
	public static CielDocument isValidQuery(String query) {
		CielDocument d;
		try {
			d = CielDocument.Factory.parse(query);
			// The document must both pass schema validation and contain a cielquery element.
			if (d.validate() && d.getCiel().isSetCielquery())
				return d;
			else
				return null;
		} catch (XmlException e) {
			return null;
		}
	}

	/** Checks the given String if it is valid data.
	 *
	 * @param data String of data
	 *
	 * @return CielDocument or null
	 * 
	 * @see  CielDocument#parse(String)
	 * @see  XmlObject#validate()
	 * 
	 */
	public static CielDocument isValidData(String data) {
		CielDocument d;
		try {
			d = CielDocument.Factory.parse(data);
			// The document must both pass schema validation and contain a cieldata element.
			if (d.validate() && d.getCiel().isSetCieldata())
				return d;
			else
				return null;
		} catch (XmlException e) {
			return null;
		}
	}
	
	
	
	/** Gets a new empty result set.
	 * <p>
	 *
	 * @return the empty result set
	 * 
	 * @see  CielDocument#newInstance()
	 * 
	 * @see  CielDocument#getCiel()
	 * @see  CielType#addNewCielResultSet()
	 * 
	 */
	public static CielDocument getEmptyResultSet(){
		CielDocument d = CielDocument.Factory.newInstance();
		d.addNewCiel().addNewCielResultSet();
		return d;
	}
	
	/** Gets a new empty data.
	 * <p>
	 * the result-element <ciel><cieldata><data/><lom></lom></cieldata></ciel>
	 * <p>
	 *
	 * @return the empty data
	 * 
	 * @see  CielDocument#newInstance()
	 * 
	 * @see  CielType#addNewCieldata()
	 * 
	 * @see  CielType#getCieldata()
	 * @see  CieldataType#addNewData()
	 * @see  CieldataType#addNewLom()
	 *
	 */
	public static CielDocument getEmptyData(){
		CielDocument d = CielDocument.Factory.newInstance();
		d.addNewCiel().addNewCieldata().addNewData();
		d.getCiel().getCieldata().addNewLom();
		return d;
	}
	

	
	
	
}
