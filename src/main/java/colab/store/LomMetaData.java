package colab.store;

import colab.utils.Utils;

import info.collide.ciel.schema.CielDocument;
import info.collide.ciel.schema.CieldataType;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.imsglobal.xsd.imsmdV1P2.CatalogentryType;
import org.imsglobal.xsd.imsmdV1P2.ContributeType;
import org.imsglobal.xsd.imsmdV1P2.DescriptionType;
import org.imsglobal.xsd.imsmdV1P2.GeneralType;
import org.imsglobal.xsd.imsmdV1P2.KeywordType;
import org.imsglobal.xsd.imsmdV1P2.KindType;
import org.imsglobal.xsd.imsmdV1P2.LangstringType;
import org.imsglobal.xsd.imsmdV1P2.LifecycleType;
import org.imsglobal.xsd.imsmdV1P2.LomType;
import org.imsglobal.xsd.imsmdV1P2.RelationType;
import org.imsglobal.xsd.imsmdV1P2.ResourceType;
import org.imsglobal.xsd.imsmdV1P2.RoleType;
import org.imsglobal.xsd.imsmdV1P2.StatusType;
import org.imsglobal.xsd.imsmdV1P2.TechnicalType;
import org.imsglobal.xsd.imsmdV1P2.TitleType;
import org.imsglobal.xsd.imsmdV1P2.VersionType;

/**
 * The MetaData for a Colab Resource. The LOM tree is
 * already predefined as follows:
 * 
 * <pre>
 * -lom (LomType)
 *   -general (GeneralType)
 *    -identifier (stringValue)
 *    -title
 *      -langstring 
 *   -status
 *     -source (OPTIONAL)
 *       -langstring
 *     -value
 *       -langstring
 *   -format
 *   -version 
 *     -langstring 
 *   -contribute (role,status),
 *     -role (OPTIONAL)
 *       -source (OPTIONAL)
 *         -langstring
 *       -value (OPTIONAL)
 *         -langstring
 * </pre>
 * 
 * Keywords are written as "colab:KEY:VALUE". More than one name or description 
 * can be associated for a resource. Names are associated with a "langstring" 
 * (a kind of tuple with language and string value).
 */
public class LomMetaData {

    private static Logger logger = Logger.getLogger("colab.store.LomMetaData"); 

    /**
     * Standard language code for no language
     */
    public static final String NO_LANGUAGE1 = "none";
    
    /**
     * Discouraged language code for no language
     */
    public static final String NO_LANGUAGE2 = "x-none";

    /**
     * Header for all ciel/[type] files.
     */
    public static final String CIEL_TYPE_HEADER = "ciel/";
    
    /**
     * The divider between key and value in coLab keywords.
     */
    public static final String COLAB_KEYWORD_DEVIDER = ":";

    /**
     * The prefix for coLab keywords.
     */
    public static final String COLAB_KEYWORD_START = "colab:";

    /**
     * The Language for coLab keywords.
     */
    public static final String COLAB_KEYWORD_LANGUAGE = (String)null;

    /**
     * The version of the LOM used
     */
    public static final String LOM_LIFECYCLE_VERSION = "3";
    
    /**
     * The version of LOM used
     */
    public static final String LOM_LIFECYCLE_LOM_NAME = "LOMv1.0";

    /**
     * Value for the status
     */
    public static final String LOM_LIFECYCLE_STATUS_SOURCE_VALUE = "draft";

    /**
     * Value for the role of contribute 
     */
    public static final String LOM_LIFECYCLE_CONTRIBUTE_ROLE_SOURCE_VALUE = "Author";

    /**
     * Relation kind for resources based on another resource.
     */
    public static final String LOM_IS_BASED_ON = "isBasedOn";
    /**
     * The catalog name that marks a based-on catalog entry as a URI, compared case-insensitively.
     */
    public static final String LOM_URI = "URI";

    /**
     * The current lom data
     */
    private LomType lom;

    /**
     * The lom is never null after construction, so the other methods dereference it without
     * checks.
     */
    public LomMetaData(LomType lomType) {
        this.lom = lomType;
        if (lomType == null) {
            throw new NullPointerException("lomType may not be null"); //$NON-NLS-1$
        }
    }

    /**
     * Sets the standard metadata to LOM 3 and draft.
     */
    public void setStandardMetaData() {
        // The lifecycle is built only when none exists. An existing lifecycle is left as is, so
        // repeated calls add nothing.
        LifecycleType lifecycle = this.lom.getLifecycle();
        if (lifecycle == null) {
            lifecycle = this.lom.addNewLifecycle();
            VersionType version = lifecycle.addNewVersion();
            LangstringType versionLangstring = version.addNewLangstring();
            versionLangstring.setStringValue(LOM_LIFECYCLE_VERSION);
            
            StatusType status = lifecycle.addNewStatus();
            status.addNewSource().addNewLangstring().setStringValue(LOM_LIFECYCLE_LOM_NAME);
            status.addNewValue().addNewLangstring().setStringValue(LOM_LIFECYCLE_STATUS_SOURCE_VALUE);
            
            ContributeType contribute = lifecycle.addNewContribute();
            RoleType role = contribute.addNewRole();
            role.addNewSource().addNewLangstring().setStringValue(LOM_LIFECYCLE_LOM_NAME);
            role.addNewValue().addNewLangstring().setStringValue(LOM_LIFECYCLE_CONTRIBUTE_ROLE_SOURCE_VALUE);
        }
    }
    
    /**
     * Creates a lom meta data for provided ciel xml text. If the ciel data
     * contains no lom, a new lom is added. Throws XMLException if parsing fails.
     * 
     * @param xml a valid ciel xml text
     * @throws XmlException if parsing fails
     */
    public LomMetaData(String xml) throws XmlException {
        // Both null and empty text are rejected with NullPointerException before parsing, rather
        // than with XmlException.
        if (Utils.isEmpty(xml)) {
            throw new NullPointerException("xml may not be null or empty"); //$NON-NLS-1$
        }
        CielDocument d = CielDocument.Factory.parse(xml);
        CieldataType cieldata = d.getCiel().getCieldata(); 
        this.lom = d.getCiel().getCieldata().getLom();
        // Adding a lom when the ciel data has none keeps the non-null invariant for the other
        // methods.
        if (this.lom == null) {
            this.lom = cieldata.addNewLom();
        }
    }
    
    /**
     * @return Returns the current LOM type 
     */
    public LomType getLomType() {
        return this.lom;
    }
    
    
    /**
     * Returns a uri from the general identifier. 
     * If URISyntax fails it is tried again with ciel:// in front of the uri string.
     * 
     * @return the uri from the general identifier. 
     * @throws URISyntaxException
     */
    public URI getUri() throws URISyntaxException {
        GeneralType general = getGeneral(false);
        if (general != null) {
            String uriString = general.getIdentifier();
            if (!Utils.isEmpty(uriString)) {
                try {
                    return new URI(uriString);
                } catch (URISyntaxException ex) {
                    if (! uriString.startsWith("ciel://")) {
                        uriString = "ciel://" + uriString;
                    }
                    return new URI(uriString);
                }
            }
        }
        // Returns null both when there is no general element and when the identifier is null or
        // empty.
        return null;
    }
    
    /**
     * Returns the current URI String 
     * 
     * @return the current URI String
     */
    public String getUriString() {
        GeneralType general = getGeneral(false);
        if (general != null) {
            String uriString = general.getIdentifier();
            if (!Utils.isEmpty(uriString)) {
                return uriString;
            }
        }
        return null;
    }
    
    /**
     * Sets the URI as String
     * 
     * @param uri an uri
     */
    public void setUri(URI uri) {
        // Creates the general element if needed. A null uri fails at toString.
        GeneralType general = getGeneral(true);
        general.setIdentifier(uri.toString());
    }

    /**
     * Sets the type to the technical format. The current format entries 
     * are replaced. Currently only one format entry is created.
     * 
     * @param type the type
     */
    public void setType(String type) {
        TechnicalType tt = getTechnical(true);
        // All existing format entries are replaced by this single one.
        tt.setFormatArray(new String[] {type});
    }
    
    /**
     * Returns the type from the technical format, if not available null.
     * 
     * @return null or the type from the technical format
     */
    public String getType() {
        TechnicalType tt = getTechnical(false);
        if (tt != null) {
            String[] formats = tt.getFormatArray();
            // An empty format list yields null, the same as a missing technical element.
            if (formats.length > 0) {
                // for the moment only the first entry is used.
                return formats[0];
            }
        }
        return null;
    }
    
    /**
     * Sets the type to ciel/[type].
     * 
     * @param colabType the given type would be ciel/[type].
     */
    public void setColabType(String colabType) {
        // The prefix is added unconditionally, so a type that already starts with "ciel/" gets it
        // twice.
        setType(CIEL_TYPE_HEADER+colabType);
    }
    
    /**
     * Returns the type from the technical format (and in <code>setType</code>
     * provided with header).
     * If the type starts with ciel/ the prefix is removed.
     * 
     * @return the type from the technical format.
     */
    public String getColabType() {
        String cielType = getType();
        if ( cielType != null && cielType.startsWith( CIEL_TYPE_HEADER)) {
            // For example, setColabType("map") stores "ciel/map" and this returns "map". A type
            // without the prefix is returned unchanged.
            return cielType.substring( CIEL_TYPE_HEADER.length());
        }
        return cielType;
    }
    
    /**
     * Replace a possible existing general :
     *  - language
     *  - Title and saves it into the lom tree
     *  - description.
     * 
     * @param language the language for the title and description
     * @param name the name for the title
     * @param description the description
     */
    public void setNameAndDescription(String language, String name, String description) {
        GeneralType general = getGeneral(true);
        // Languages, title langstrings and descriptions are all cleared before adding, so
        // afterwards exactly one language's name and description remain.
        general.setLanguageArray(new String[] {});
        // The title element is kept or created rather than removed.
        TitleType title = general.getTitle();
        if (title == null) {
            title = general.addNewTitle();
        }
        title.setLangstringArray(new LangstringType[] {});
        
        general.setDescriptionArray(new DescriptionType[] {});
        
        addNameAndDescription(language, name, description);
    }
    
    /**
     * Add into the lom tree :
     *  - language
     *  - Title and saves it into the lom tree
     *  - description.
     * 
     * @param language the language for the title and description
     * @param name the name or null
     * @param description the description or null 
     */
    public void addNameAndDescription(String language, String name, String description) {
        if (language == null) {
             throw new IllegalArgumentException("language may not be null");
        }
        GeneralType general = getGeneral(true);
        // A language entry is appended on every call, so repeated calls with the same language add
        // duplicates.
        general.addNewLanguage().setStringValue(language);
        
        if (name != null) {
            // The title element is created here if it does not exist yet.
            TitleType title = general.getTitle();
            if (title == null) {
                title = general.addNewTitle();
            }
            LangstringType nameString = title.addNewLangstring();
            nameString.setLang(language);
            nameString.setStringValue(name);
        }
        
        if (description != null) {
            DescriptionType[] descrArray = general.getDescriptionArray();
            DescriptionType descr = null;
            // Every language's description goes into the first description element, one langstring
            // each. getDescription reads only that first element.
            if (descrArray.length == 0) {
                descr = general.addNewDescription();
            } else {
                descr = descrArray[0];
            }
            
            LangstringType descrString = descr.addNewLangstring();
            descrString.setLang(language);
            descrString.setStringValue(description);
        }
    }
    
    /**
     * Returns the name for the language or <code>null</code> if
     * no general.
     * 
     * @param language the language 
     * @return the name for the language or <code>null</code> if
     * no general
     */
    public String getName(String language) {
        GeneralType general = getGeneral(false);
        if (general != null && general.getTitle() != null) {
            return findLanguageString(general.getTitle().getLangstringArray(), language);
        }
        return null;
    }
    
    /**
     * Returns the description for the language or <code>null</code> if
     * no general
     * 
     * @param language the language 
     * @return the description for the language or <code>null</code> if
     * no general
     */
    public String getDescription(String language) {
        GeneralType general = getGeneral(false);
        if (general != null) {
            DescriptionType[] descrArray = general.getDescriptionArray();
            if (descrArray.length > 0) {
                return findLanguageString(descrArray[0].getLangstringArray(), language);
            }
        }
        return null;
    }

    /**
     * Returns the languages array. Currently always an empty array.
     * 
     * @return an empty array.
     */
    public String[] getLanguages() {
        GeneralType general = getGeneral(false);
        if (general != null) {
            general.getLanguageArray();
        }
        
        return new String[] {};
    }
    
    /**
     * Return the value from a colab keyword or if colabKeyword is not found 
     * <code>null</code>.
     * 
     * @param colabKeyword the name of the keyword
     * @return the value from a colab keyword or if colabKeyword is not found 
     * <code>null</code>
     */
    public String getColabKeyword(String colabKeyword) {
        // The search prefix includes the trailing divider, so key "room" matches "colab:room:A1"
        // and yields "A1", but never matches "colab:roomX:...".
        String keywordStart = COLAB_KEYWORD_START + colabKeyword; 
        keywordStart = keywordStart + COLAB_KEYWORD_DEVIDER;
        GeneralType general = getGeneral(false);
        if (general != null) {
            KeywordType[] keywords = general.getKeywordArray();
            
            for (int i = 0; i < keywords.length; i++) {
                LangstringType[] encodedKeywords = keywords[i].getLangstringArray();
                for (int j = 0; j < encodedKeywords.length; j++) {
                    // COLAB_KEYWORD_LANGUAGE is null, so only langstrings whose lang is empty,
                    // "none" or "x-none" are treated as coLab keywords.
                    if (isEqualLangauge(COLAB_KEYWORD_LANGUAGE,encodedKeywords[j].getLang())) {
                        if (encodedKeywords[j].getStringValue().startsWith(keywordStart)) {
                            return encodedKeywords[j].getStringValue().substring(keywordStart.length());
                        }
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Sets the value from a colab keyword or if colabKeyword is not found 
     * a new keyword is added with the value.
     * If value is null the old value is removed.
     *
     * @param colabKeyword the name of the keyword
     * @param value the value to set
     */
    public void setColabKeyword(String colabKeyword, String value) {
        String keywordStart = COLAB_KEYWORD_START + colabKeyword; 
        keywordStart = keywordStart + COLAB_KEYWORD_DEVIDER;
        String keywordString = keywordStart + value;
        GeneralType general = getGeneral(true);
        KeywordType[] keywords = general.getKeywordArray();

        for (int i = 0; i < keywords.length; i++) {
            LangstringType[] encodedKeywords = keywords[i].getLangstringArray();
            for (int j = 0; j < encodedKeywords.length; j++) {
                if (isEqualLangauge(COLAB_KEYWORD_LANGUAGE,encodedKeywords[j].getLang())) {
                    if (encodedKeywords[j].getStringValue().startsWith(keywordStart)) {
                        if (value == null) {
                            // Only the first matching langstring is removed, and its keyword
                            // element stays in place. The method returns right after this, so the
                            // array fetched before the removal is not read again.
                            keywords[i].removeLangstring(j);
                        } else if (!encodedKeywords[j].getStringValue().equals(keywordString)) {
                            encodedKeywords[j].setStringValue(keywordString);
                        }
                        // Only the first match is updated or removed. Any later duplicates of the
                        // same key are left untouched.
                        return;
                    }
                }
            }
        } 
        // A null value with no existing entry changes nothing. keywordString would hold "null"
        // text here, but it is only written when value is non-null.
        if (value != null) {
            KeywordType keyword = general.addNewKeyword();
            LangstringType s = keyword.addNewLangstring();
            // The lang attribute is left unset, so the new entry counts as no-language and is
            // found again by getColabKeyword.
            if (!Utils.isEmpty(COLAB_KEYWORD_LANGUAGE)) {
                s.setLang(COLAB_KEYWORD_LANGUAGE);
            }
            s.setStringValue(keywordString);
        }
    }
    
    /**
     * Returns as uri the information which resource this resource is based on or if
     * no information available <code>null</code>.
     * 
     * @return the information which resource this resource is based on or if
     * no information available <code>null</code>.
     * @throws URISyntaxException if the value can not be parsed to an uri.
     */
    public URI getBasedOn() throws URISyntaxException {
        CatalogentryType catalogEntry = findIsBasedOnCatalogentry();
        if (catalogEntry != null) {
            // Only the first langstring of the entry is read.
            String uriString = catalogEntry.getEntry().getLangstringArray(0).getStringValue();
            return new URI(uriString);
        }
        return null;
    }
    
    /**
     * Sets the information which resource this resource is based on or 
     * if it set to <code>null</code> removes all relations.
     * 
     * @param basedOn the information which resource this resource is based on or 
     * null for deletion.
     */
    public void setBasedOn(URI basedOn) {
        if (basedOn != null) {
            CatalogentryType catalogEntry = findIsBasedOnCatalogentry();
            if (catalogEntry == null) {
                // A new relation is created only when no based-on catalog entry exists. Otherwise
                // the found entry is reused and its URI is replaced.
                RelationType relation = this.lom.addNewRelation();
                KindType kind = relation.addNewKind();
                kind.addNewSource().addNewLangstring().setStringValue(LOM_LIFECYCLE_LOM_NAME);
                // findIsBasedOnCatalogentry matches this kind value case-insensitively.
                kind.addNewValue().addNewLangstring().setStringValue(LOM_IS_BASED_ON);
                
                ResourceType resource = relation.addNewResource();
                catalogEntry = resource.addNewCatalogentry();
                catalogEntry.addNewEntry().addNewLangstring();
            }
            catalogEntry.getEntry().getLangstringArray(0).setStringValue(basedOn.toString());
        } else {
            // Clearing removes every relation, not only the based-on ones.
            this.lom.setRelationArray(new RelationType[] {});
        }
    }

    /*
     * Finds a catalogentry in relationType if existent.
     */
    private CatalogentryType findIsBasedOnCatalogentry() {
        RelationType[] relationArray = this.lom.getRelationArray();
        for (RelationType relation : relationArray) {
            KindType kind = relation.getKind();
            if (kind != null) {
                // Only relations that have a kind are inspected. The kind is then expected to hold
                // a value with a langstring.
                String relationType = kind.getValue().getLangstring().getStringValue();
                if (LOM_IS_BASED_ON.equalsIgnoreCase(relationType)) {
                    ResourceType resource = relation.getResource();
                    if (resource != null) {
                        CatalogentryType[] catalogentryArray = resource.getCatalogentryArray();
                        for (CatalogentryType catalogentry : catalogentryArray) {
                            // accept 2 forms of uri, either a param or direct string.
                            String catalog = catalogentry.getCatalog();
                            // A catalog entry is accepted either when its catalog is "URI", in any
                            // case, or when its first entry string parses as a URI. setBasedOn
                            // never sets a catalog, so entries it writes are found only by the
                            // parse test.
                            if (LOM_URI.equalsIgnoreCase(catalog)) {
                                return catalogentry;
                            }
                            
                            String entry = catalogentry.getEntry().getLangstringArray(0).getStringValue();
                            try {
                                new URI(entry);
                                return catalogentry;
                            } catch (URISyntaxException ex) {
                                // not a uri, try the next entry
                            }
                        }
                    }
                }
            }
        }
        
        return null;
    }

    
    /*
     * Finds all keyword for the given language.
     * 
     * @param language the language
     * @return the list of strings (can be empty) that are used as keywords.
     */
    @SuppressWarnings("unchecked")
    private List findAllKeywords(String language) {
        List result = new ArrayList();
        GeneralType general = getGeneral(false);
        if (general != null) {
            KeywordType[] keywords = general.getKeywordArray();
            
            for (int i = 0; i < keywords.length; i++) {
                LangstringType[] encodedKeywords = keywords[i].getLangstringArray();
                for (int j = 0; j < encodedKeywords.length; j++) {
                    if (isEqualLangauge(language,encodedKeywords[j].getLang())) {
                        result.add(encodedKeywords[j].getStringValue());
                    }
                }
            }
            
        }
        return result;
    }
    
    /*
     * Returns the general type if exists, if not create is set an new 
     * general is returned. For create the lomType isn't possible to return null.
     */
    private GeneralType getGeneral(boolean create) {
        // With create false this may return null, and callers must check. With create true the
        // result is never null.
        GeneralType general = this.lom.getGeneral();
        if (create && (general == null)) {
            general = this.lom.addNewGeneral();
        }
        return general;
    }
    

    /*
     * Returns the technical type if it exists, if not create is set an new 
     * technical is returned. For create the lomType isn't possible to return null.
     */
    private TechnicalType getTechnical(boolean create) {
        TechnicalType technical = this.lom.getTechnical();
        if (create && (technical == null)) {
            technical = this.lom.addNewTechnical();
        }
        return technical;
    }
    
    /*
     * Checks if two language are equal. 
     * Two languages except for NO_LANGUAGE1 and NO_LANGUAGE2 are the same if 
     * equalsIgnoreCase gives true.
     * 
     * For noLanguage NO_LANGUAGE1 and NO_LANGUAGE2 are both used for undefined strings.
     */
    private boolean isEqualLangauge(String lang1, String lang2) {
        // null, empty, "none" and "x-none" are all one value here. A real language compared with
        // null is never equal, because equalsIgnoreCase(null) is false.
        if (isNoLanguage(lang1)) {
            return isNoLanguage(lang2);
        }
        return lang1.equalsIgnoreCase(lang2);
    }

    /*
     * Checks if two language are similar. 
     * Two languages are similar if they are equal or have the same main language.
     */
    private boolean isSimilarLangauge(String lang1, String lang2) {
        if (isEqualLangauge(lang1,lang2)) {
            return true;
        }
        // This guard keeps getMainLanguage from seeing an empty or null language when lang1 is a
        // no-language code that did not match.
        if ( Utils.isEmpty(lang1) || Utils.isEmpty(lang2)) {
            return false;
        }

        // Compares the part before the first dash, so "en-US" and "en-GB" are similar and
        // "zh-Hant-TW" reduces to "zh".
        return getMainLanguage(lang1).equalsIgnoreCase(getMainLanguage(lang2));
    }
    
    /*
     * Returns the main language, cutting away the part after the dash.
     */
    private String getMainLanguage(String language) {
        // Only the first dash splits the code. A code without a dash is its own main language.
        int dashPos = language.indexOf("-");
        if (dashPos >= 0) {
            return language.substring(0, dashPos);
        }
        return language;
    }
    
    /*
     * Checks if language is for no language.
     */
    private boolean isNoLanguage(String lang) {
        if (Utils.isEmpty(lang) || NO_LANGUAGE1.equalsIgnoreCase(lang) || NO_LANGUAGE2.equalsIgnoreCase(lang)) {
            return true;
        }
        return false;
    }
    
    
    /*
     * Finds best match for language. Uses the syntax of <lang1>-<lang2>
     * where the first part is the main language; if no exact match is found 
     * a similar language is used.
     * @return the best matching string or <code>null</code>
     */
    private String findLanguageString(LangstringType[] langStrings, String language) {
        // Lookup runs in three passes: exact language, then same main language, then an entry with
        // no language. For example, a request for "de-AT" with entries "de" and "none" returns the
        // "de" text from the second pass. A no-language request skips straight to the third pass.
        // Within each pass the first matching entry in array order wins.
        if (! isNoLanguage(language)) {
            
            // exact match
            for (int i = 0; i < langStrings.length; i++) {
                if (isEqualLangauge(language, langStrings[i].getLang())) {
                    return langStrings[i].getStringValue();
                }
            }
            
            // two language-dialekt
            for (int i = 0; i < langStrings.length; i++) {
                if (isSimilarLangauge(language, langStrings[i].getLang())) {
                    return langStrings[i].getStringValue();
                }
            }
        }

        // Defined no language is possible
        for (int i = 0; i < langStrings.length; i++) {
            String lang = langStrings[i].getLang();
            if (isNoLanguage(lang)) {
                return langStrings[i].getStringValue();
            }
        }
        
        return null;
    }
    
    /*
     * Returns the xmlText of the lom tag. This is not a valid lom file as it 
     * does not have the lom start tag.
     */
    
    /* (non-Javadoc)
     * @see org.imsglobal.xsd.imsmdV1P2.impl.LomTypeImpl#xmlText()
     */
    public String xmlText() {
        return this.lom.xmlText();
    }
    
    
    /* (non-Javadoc)
     * @see org.imsglobal.xsd.imsmdV1P2.impl.LomTypeImpl#xmlText(org.apache.xmlbeans.XmlOptions)
     */
    public String xmlText(XmlOptions opt) {
        return this.lom.xmlText(opt);
    }

}
