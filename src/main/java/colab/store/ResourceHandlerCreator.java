package colab.store;

import java.io.IOException;
import java.net.URI;

/**
 * Abstract api for intitializing ResouceHandlers
 */
public interface ResourceHandlerCreator {

    /** 
     * Keyword for Main folder for installed elements 
     */
    static final String FILE_PROGRAM_HOME = "file://program_home";

    /** 
     * Keyword for the user home folder
     */
    static final String FILE_USER_HOME = "file://user_home";

    /**
     * Keyword for the program home over http
     */
    static final String HTTP_PROGRAM_HOME = "http://program_home";    

    /**
     * Keyword for remote web service
     */
    static final String WS_USER_HOME = "ws://user_home";

    /**
     * Keyword empty Memory
     */
    static final String CIEL_MEMORY = "ciel://memory";

    /**
     * Method that creates/(returns an existing) handler corresponding to the 
     * URI.
     * @param logname 
     * @param uri the uri for the resource handler
     * @throws IOException
     */
    ResourceHandler createResourceHandler(String logname, URI uri) throws IOException;

}
