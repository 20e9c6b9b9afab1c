/*
 * Nested enums map constant names to the string values of the LOM and CIEL vocabularies, each
 * stored in a field set by its constructor. Every enum offers getValue for that string and isValue
 * for an exact, case-sensitive comparison with a given string. The two requirement-name enums also
 * carry a constant of the matching requirement-type enum, which ties each name to its category. No
 * method here maps a string back to a constant, and Enum.valueOf matches constant names such as
 * NARRATIVE_TEXT, not values such as "narrative text", so a lookup by value has to loop over
 * values() and call isValue.
 */
package info.collide.ciel.base;

/**
 * Holds only static nested enums and no state of its own, so callers reach the enums as LomEnums.X
 * and never need an instance.
 */
public class LomEnums {
	
	
	/**
	 * Each value is "ciel/" followed by the lower-case form name, e.g. DATASET gives
	 * "ciel/dataset".
	 */
	public enum CielDataformat {
		DATAPOINT ("ciel/datapoint"), 
		DATASET ("ciel/dataset"), 
		GRAPH ("ciel/graph"),
		RAWDATA ("ciel/rawdata"),
		ANYFORMAT( "ciel/anyformat");
		
		private String value;

	    CielDataformat(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    /**
	     * Calls equals on the stored value, which is non-null for every declared constant, so a
	     * null argument gives false instead of an exception, and case must match exactly.
	     */
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	public enum CielRequirementName {
	    /**
	     * Every entry here is SOFTWARE, and the values keep mixed case, so isValue("coolmodes") is
	     * false while isValue("CoolModes") is true.
	     */
	    COOLMODES("CoolModes", CielRequirementType.SOFTWARE),
	    FREESTYLER("FreeStyler", CielRequirementType.SOFTWARE), 
	    COLAB("CoLab", CielRequirementType.SOFTWARE);
	
	    private String value;
	    private CielRequirementType type;
	    
	    CielRequirementName(String value, CielRequirementType type){
	        this.value = value;
	        this.type = type;
	    }
	    public String getValue() {
	        return value;
	    }
	    public CielRequirementType getType(){
	    	return type;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	/**
	 * Has a single constant and is used as the type carried by each CielRequirementName.
	 */
	public enum CielRequirementType {
	    SOFTWARE("software");
	
	    private String value;
	
	    CielRequirementType(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	public enum LomContributionRole {
	    AUTHOR("author"),
	    PUBLISHER("publisher"),
	    UNKNOWN("unknown"),
	    INITIATOR("initiator"),
	    TERMINATOR("terminator"),
	    VALIDATOR("validator"),
	    EDITOR("editor"),
	    /**
	     * Several values contain spaces, e.g. GRAPHICAL_DESIGNER gives "graphical designer", so
	     * code turning a value into a name must not assume the two differ only by case.
	     */
	    GRAPHICAL_DESIGNER("graphical designer"),
	    TECHNICAL_IMPLEMENTER("technical implementer"),
	    CONTENT_PROVIDER("content provider"),
	    TECHNICAL_VALIDATOR("technical validator"),
	    EDUCATIONAL_VALIDATOR("educational validator"),
	    SCRIPT_WRITER("script writer"),
	    INSTRUCTIONAL_DESIGNER("instructional designer"),
	    SUBJECT_MATTER_EXPERT("subject matter expert");
	
	    private String value;
	
	    LomContributionRole(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	public enum LomInteractivityType {
	    ACTIVE("active"),
	    EXPOSITIVE("expositive"),
	    MIXED("mixed"),
	    UNDEFINED("undefined");
	
	    private String value;
	
	    LomInteractivityType(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	public enum LomLearningResourceType {
	    EXERCISE("exercise"),
	    SIMULATION("simulation"),
	    QUERSTIONAIRE("questionnaire"),
	    DIAGRAM("diagram"),
	    FIGURE("figure"),
	    GRAPH("graph"),
	    INDEX("index"),
	    SLIDE("slide"),
	    TABLE("table"),
	    NARRATIVE_TEXT("narrative text"),
	    EXAM("exam"),
	    EXPERIMENT("experiment"),
	    PROBLEM_STATEMENT("problem statement"),
	    SELF_ASSESSMENT("self assessment"),
	    LECTURE("lecture");
	
	    private String value;
	
	    LomLearningResourceType(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	public enum LomLifecycleStatus {
	    DRAFT("draft"),
	    FINAL("final"),
	    REVISED("revised"),
	    UNAVAILABLE("unavailable");
	
	    private String value;
	
	    LomLifecycleStatus(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	/**
	 * Values are the constant names in lower case with no separators, e.g. ISREFERENCEDBY gives
	 * "isreferencedby".
	 */
	public enum LomRelationKind {
	    ISPARTOF("ispartof"),
	    HASPART("haspart"),
	    ISVERSIONOF("isversionof"),
	    HASVERSION("hasversion"),
	    ISFORMATOF("isformatof"),
	    HASFORMAT("hasformat"),
	    REFERENCES("references"),
	    ISREFERENCEDBY("isreferencedby"),
	    ISBASEDON("isbasedon"),
	    ISBASISFOR("isbasisfor"),
	    REQUIRES("requires"),
	    ISREQUIREDBY("isrequiredby");
	
	    private String value;
	
	    LomRelationKind(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	/**
	 * The first seven entries, NONE and ANY among them, carry OPERATING_SYSTEM and the last four
	 * carry BROWSER, so filtering values() by getType() yields the list for one category.
	 */
	public enum LomRequirementName {
	    PC_DOS("pc-dos", LomRequirementType.OPERATING_SYSTEM),
	    MS_WINDOWS("ms-windows", LomRequirementType.OPERATING_SYSTEM),
	    MACOS("macos", LomRequirementType.OPERATING_SYSTEM),
	    UNIX("unix", LomRequirementType.OPERATING_SYSTEM),
	    MULTI_OS("multi-os", LomRequirementType.OPERATING_SYSTEM),
	    NONE("none", LomRequirementType.OPERATING_SYSTEM),
	    ANY("any", LomRequirementType.OPERATING_SYSTEM),
	    NETSCAPE_COMMUNICATOR("netscape communicator", LomRequirementType.BROWSER),
	    MS_INTERNET_EXPLORER("ms-internet explorer", LomRequirementType.BROWSER),
	    OPERA("opera", LomRequirementType.BROWSER),
	    AMAYA("amaya", LomRequirementType.BROWSER);
	
	    private String value;
	    private LomRequirementType type;
	    
	    /**
	     * The type is fixed where each constant is declared, so getType returns non-null for all
	     * of them.
	     */
	    LomRequirementName(String value, LomRequirementType type){
	        this.value = value;
	        this.type = type;
	    }
	    public String getValue() {
	        return value;
	    }
	    public LomRequirementType getType(){
	    	return type;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

	/**
	 * OPERATING_SYSTEM maps to "operating system" with a space, not an underscore or hyphen.
	 */
	public enum LomRequirementType {
	    OPERATING_SYSTEM("operating system"),
	    BROWSER("browser");
	
	    private String value;
	
	    LomRequirementType(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}
	
	/**
	 * Values keep mixed case and a dot, e.g. LOMv1_0 gives "LOMv1.0", so isValue("lomv1.0") is
	 * false.
	 */
	public enum Source {
	    LOMv1_0("LOMv1.0"),
	    CIEL("CIEL");
	
	
	    private String value;
	
	    Source(String value) {
	        this.value = value;
	    }
	    public String getValue() {
	        return value;
	    }
	    public boolean isValue(String value) {
	    	return this.value.equals(value);
	    }
	}

}
