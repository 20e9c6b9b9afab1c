package colab.store.DirectoryResourceHandler;

import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;

/**
 * An implementation of this ResourceAccessor should specify a class that 
 * can load a resource from the <b>uri</b> given in an input stream or 
 * save a resource to the <b>uri</b> 
 * 
 * (The <b>uri</b> parameter is the most important parameter in all of here 
 * named methods).
 */
public interface ResourceAccessor {

	/**
	 * The questionSourceComponent is the component where questions, i.e. file chooser or 
	 * dialog box are opened against.
	 *
	 * @param questionSourceComponent The parent component for questions to the user.
	 */
	public void setQuestionSourceComponent(Component questionSourceComponent);


	/**
	 * This message specifies if the the <b>uri</b> is supported by this {@link ResourceAccessor} or not.
	 * 
	 * @param uri An URI to test.
	 * @return Returns true if this {@link ResourceAccessor} supports the parameter 
	 * <b>uri</b>, false otherwise.
	 */
	public boolean supportsUri(URI uri);

	/**
	 * Returns a list of all the resources that are on that location. This 
	 * means it returns all the files that are in the layer directly below 
	 * the <b>uri</b>.
	 * 
	 * If the given <b>uri</b> is not a directory then this method either returns an empty list or it is
	 * undefined what it returns (depending on the implentation).
	 * 
	 * @param uri An uri of a location.
	 * @return Returns a List of uris that are in the layer directly below the <b>uri</b>.
	 * @throws IOException Thown if <b>uri</b> is null or is not supported by this ResourceAccessor.
	 * If this is not the case (depending on the implementation) then other IOExceptions may be thrown.
	 */			
	public List<URI> getResourceList(URI uri) throws IOException;
	
	/**
	 * Method which opens an InputStream where the data of the resource at the 
	 * uri <b>uri</b> can be read from. After usage the inputstream should be 
	 * closed!
	 * 
	 * @param uri An uri of a location. It may not be null.
	 * @return Inputstream representing the resource specified by the uri <b>uri</b>.
	 * @throws IOException thrown if the uri is null or if the uri is not supported by this ResourceAccessor.
	 * If this is not the case (depending on the implementation) then other IOExceptions may be thrown.
	 */
	public InputStream getInputStream(URI uri) throws IOException;
	
	/**
	 * Tests if the location <b>uri</b> already exists.
	 * If the parameter uri is null then this method returns false.
	 * 
	 * @param uri An uri of a location.
	 * @return Returns true if a resource is at the uri <b>uri</b> (depending on the implementation 
	 * this can be a file or a directory, etc.). False otherwise (i.e. no resource is at that location). 
	 */
	public boolean exists(URI uri);

	/**
	 * Returns if this ResourceAccessor is writeable, i.e. allows to open 
	 * directories or files and to modify their content.
	 *
	 * @return True if this ResourceAccessor allows directories and files 
	 * to be modified (and created).
	 */
	public boolean canWrite();

	/**
	 * Creates the directory <b>uri</b> and if the file-structure needed to achieve that.
	 * 
	 * @param uri An uri to create a directory for. This can contain multiple parts (i.e. 
	 * a uri DDD/FFF should generate the two directories DDD and FFF).
	 * It may not be null, if it is null then this method throws an IOException.
	 * @throws IOException Thrown if <b>uri</b> is null or if <b>uri</b> is not supported 
	 * by this {@link ResourceAccessor} or if a directory for <b>uri</b> cannot 
	 * be created.
	 */
	public void createDirectory(URI uri) throws IOException; 

	
	/**
	 * Method which opens an outputstream where the data of the resource located 
	 * at the <b>uri</b> can be written to. After usage the outputstream should be 
	 * closed!
	 * 
	 * @param uri An uri of a location. It may not be null.
	 * @return Outputstream representing the resource specified by the uri <b>uri</b>.
	 * @throws IOException If parameter <b>uri</b> is null or is not supported by this {@link ResourceAccessor} or 
	 * if it (depending on the implementation) can't create parents of given files (i.e. if the parent
	 * directories does not exists).  
	 */
	public OutputStream getOutputStream(URI uri) throws IOException; 


	/**
	 * Returns true if this ResourceAccessor can ask the user for an uri 
	 * to access.
	 * 
	 * @return Returns true if the ResourceAccessor can ask the user.
	 */
	public boolean canAskUser();


	/**
	 * This message allows to ask the user for an uri that can be used to 
	 * open a resource. The returned uri does not need to be the same as 
	 * <b>defaultLocation</b> and the returned uri can be supported by this 
	 * ResourceAccessor or not.
	 * 
	 * 
	 * @param defaultLocation If an uri is known this location (directory, etc.) 
	 * is used as a recommendation where to search for location. 
	 * @param uriFilter Specific UriFilter which can be used to filter the uri parameters shown to the USER.
	 * @return Returns the uri that the user has specified or null.
	 */
	public URI askUserForUriToOpen(URI defaultLocation, UriFilter uriFilter);
	
	
	/**
	 * This message allows to ask the user for an uri that can be used to 
	 * save a resource to. The returned uri may not be the same as 
	 * <b>defaultLocation</b> and the returned uri can be supported by this 
	 * ResourceAccessor or not.
	 * 
	 * @param defaultLocation The defaultLocation is used as a recommendation 
	 * where to save. It might also be null.
	 * @param defaultExtension If the extension is not empty or null this extension 
	 * should be used for asking the user (i.e. for filtering files that the user can choose). 
	 * @return Returns a new {@link URI} that the user has to specify or null if the user
	 * has canceled asking for a new uri.
	 */
	public URI askUserForUriToSave(URI defaultLocation, String defaultExtension);
}
