/*
 * Holds a tabular dataset (a descriptor, an optional source type and reference, a table of
 * variables keyed by symbol and a parallel table of value vectors keyed by the same symbols) and
 * converts it to and from an XML form built of column elements. The readers parse XML text, plain
 * files or a single-entry zip archive with XMLElement and pass the root to loadXML, which fills
 * the tables. getXML and getZipXML walk the same tables back out as text or as deflated zip bytes.
 * The public bShort flag, read by both writers, leaves out the values blocks, and the static
 * read*Short* helpers do the same on raw text by skipping the lines between values tags. getZipXML
 * and writeBytes share the byteOS and zipOS fields, so getZipXML must open the stream before any
 * writeBytes call.
 */
package colab.um.xml.dataset;

import colab.um.tools.JTools;
import colab.um.xml.nanoxml.XMLElement;
import colab.um.xml.types.JxtIntID;
import colab.um.xml.types.JxtTools;
import colab.um.xml.types.JxtVariable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class JxdDataset
{
	/* Class Attributes */
	private static final int BUFFER = 2048;	

	/**
	 * When true, getXML and getZipXML write each column's variable but leave out its values block.
	 * getShortXML sets it for one call and then resets it to false, not to whatever it held
	 * before.
	 */
	public boolean bShort = false;
	
	/* Class Variables */
	private String type = null;
	/**
	 * setDescriptor and loadXML replace this object outright, so code holding the old JxtIntID
	 * does not see later changes, while setSymbol writes into whichever object is current.
	 */
	private JxtIntID descriptor = new JxtIntID();
	private String sourceReference = null;
	/**
	 * Keyed by each variable's symbol at the time it is added; adding a variable whose symbol
	 * already exists replaces the earlier one.
	 */
	private Hashtable<String, JxtVariable> variables = new Hashtable<>();
	/**
	 * Vectors are stored by reference, so addValues, setDataset and loadXML share the caller's or
	 * source's Vector rather than a copy. A symbol may appear here with no matching variable, and
	 * such values are never written by getXML or getZipXML.
	 */
	private Hashtable<String, Vector<Object>> values = new Hashtable<>();	/*  Symbol, Vector<Object> */

	/**
	 * Used only by getZipXML and writeBytes; they are fields so writeBytes can reach the open zip
	 * stream, and each getZipXML call replaces them.
	 */
	private ByteArrayOutputStream byteOS;
	private ZipOutputStream		zipOS;
	

	/**
	 * Leaves type and source reference null and the descriptor newly constructed, ready for
	 * loadXML or the setters.
	 */
	public JxdDataset()
	{
	}
	
	
	public JxdDataset(String name)
	{
		setSymbol(name);
	}
	
	
	public JxdDataset(String name, String type)
	{
		setSymbol(name);
		this.type = type;
	}	
	
	
	/**
	 * name and type are set before loadXML runs, so a descriptor or sourceType element in the XML
	 * overrides them. If parsing throws, the error is printed and loadXML still runs on the
	 * element. The root tag is not checked here, unlike in readStringXML.
	 */
	public JxdDataset(String name, String type, String xml)
	{		
		setSymbol(name);
		this.type = type;
		
		XMLElement xmlRoot = new XMLElement();
		try 
		{
		    xmlRoot.parseString(xml);
		}  
		catch (Exception e) 
		{ 
		    System.err.println("Error. Can not read source xml string data.");
			System.err.println(e.toString());
		}		
		loadXML(xmlRoot);
	}
		
	
	/**
	 * Reads an in-memory zip archive, but only its first entry, decoded as UTF-8, which is the
	 * layout getZipXML produces. Unlike readZipXML, a failure is only printed, and loadXML runs
	 * without checking that the root is a dataset element.
	 */
	public JxdDataset(byte[] data)
	{
		System.out.println("JxdDataset readZipXML. Inic t: "+JTools.getCurrentTime());
		
		XMLElement xml = new XMLElement();
		try 
		{
			ByteArrayInputStream byteIS=new ByteArrayInputStream(data);
			ZipInputStream zipIS=new ZipInputStream(byteIS);
			zipIS.getNextEntry();
			BufferedReader in = new BufferedReader(new InputStreamReader(zipIS, "UTF-8"));
			xml.parseFromReader(in);
		}
		catch (Exception e)
		{
			System.err.println("Error - JxdDataset readZipXML: "+e);
		}
		
		loadXML(xml);
		
		System.out.println("JxdDataset readZipXML. Done, t: "+JTools.getCurrentTime());		
	}


	/**
	 * Values appear only as the number of symbols in the values table, for example values=3 for
	 * three columns, never the row data.
	 */
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		
		builder.append("{");
		builder.append("descriptor="); builder.append(descriptor.toString()); builder.append(",");
		builder.append("type="); builder.append(type); builder.append(",");
		builder.append("variables="); builder.append(variables.toString()); builder.append(",");
		builder.append("values="); builder.append(values.size());
		builder.append("}");
		
		return builder.toString();
	}

	
	/* Class Methods */
	public String 				getSymbol()			{ return descriptor.getSymbol();	}
	public String 				getType()			{ return type; 						}
	public String			    getSourceReference(){ return sourceReference;				}	
	public Hashtable<String, JxtVariable> getVariables()	{ return variables;				}
	public Vector<Object>       getValues(String symbol)  { return values.get(symbol);		}
	/**
	 * Returns -1 when the symbol has no entry at all, so callers can tell a missing column from an
	 * existing empty one, which yields 0.
	 */
	public int					getValuesSize(String symbol)
	{
		return values.containsKey(symbol) ? values.get(symbol).size() : -1;
	}

	public JxtVariable getVariable(String vname) 
	{ 
	    return (JxtVariable)variables.get(vname); 
	}

	
	public void setSymbol(String symbol)
	{ 
		descriptor.setSymbol(symbol); 
	}

	
	public void setDescriptor(JxtIntID descriptor)
	{
		this.descriptor = descriptor;
	}

	
	public void setType(String type)
	{
		this.type = type;
	}

	
	public void setSourceReference(String reference)
	{
		this.sourceReference = reference;
	}
	
	
	/**
	 * The key is taken from the symbol now; a later change to that symbol on the same object does
	 * not re-key the table.
	 */
	public void addVariable(JxtVariable variable)
	{
		variables.put(variable.getSymbol(), variable); 
	}

	
	/**
	 * Replaces any vector already stored under symbol and keeps the passed Vector itself, not a
	 * copy.
	 */
	public void addValues(String symbol, Vector<Object> values)
	{
		this.values.put(symbol, values);
	}

	
	public void delVariable(String vname) 
	{
		// The null check covers the state left by clearDataset, which sets both tables to null.
		// Removing an unknown name does nothing.
		if (variables!=null)
			variables.remove(vname);
	}
	
	
	public void delValues(String vname) 
	{
		if (values!=null)
			values.remove(vname);
	}	

	
	public void delVariables()
	{
		if (variables != null)
		{
			variables.clear();
		}
	}	
	
	
	public void delValues()
	{
		if (values!=null)
			values.clear();
	}		

	
	/**
	 * Builds a new table holding only the variables whose getVisible is true, under the same keys.
	 * The table is separate from the dataset's own, but the JxtVariable objects are shared.
	 */
	public Hashtable<String, JxtVariable> getVisibleVariables()
	{
		Hashtable<String, JxtVariable> h = new Hashtable<String, JxtVariable>();
		if (variables!=null) 
		{
			for (JxtVariable var : variables.values()) 
			{
				if (var.getVisible())
					h.put(var.getSymbol(), var);
			}
			return h;
		}
		else
			return h;
	}

	
	/**
	 * Names come out in the Hashtable's key iteration order, which is not the order in which
	 * variables were added.
	 */
	public Vector<String> getVariableNames()
	{
		Vector<String> v = new Vector<String>();
		if (variables!=null) 
		{
			for (String vname : variables.keySet())	
			{
				v.add(vname);
			}
			return v;
		}
		else
			return v;
	}

	
	/**
	 * Creates the vector the first time vname is used, so values can be appended for a symbol that
	 * has no variable yet. Such values stay out of the XML until a variable with that symbol is
	 * added.
	 */
	public void addValue(String vname, Object value) 
	{
		if (getValues(vname)==null) 
		{
			Vector<Object> vec = new Vector<Object>();
			vec.add(value);
			values.put(vname, vec);
		} 
		else 
		{
			getValues(vname).add(value);
		}
	}

	
	/**
	 * Empties each vector in place but keeps every symbol, so getValuesSize then returns 0 rather
	 * than -1. Vectors shared with another dataset are emptied there too.
	 */
	public void clearValues() 
	{
		for (Vector vals : values.values()) 
		{
			vals.clear();
		}
	}

	
	/**
	 * Merges ds into this dataset. Symbol, type and reference are overwritten, including with
	 * null, but only the descriptor's symbol is copied, not the JxtIntID itself. Variables and
	 * value vectors are added on top of those already held, and entries with the same symbol are
	 * replaced. The objects are shared with ds, so edits through either dataset show in both, and
	 * values in ds with no matching variable are not copied.
	 */
	public void setDataset(JxdDataset ds)
	{
		this.setSymbol(ds.getSymbol());
		this.setType(ds.getType());
		this.setSourceReference(ds.getSourceReference());
		
		Hashtable<String, JxtVariable> hvars = ds.getVariables();
		if (hvars != null)
		{
			String varname;
			for (JxtVariable var : hvars.values())
			{
				addVariable(var);
				varname = var.getSymbol();
				Vector<Object> values = ds.getValues(varname);
                if(values != null)
                {
                    addValues(varname, values);
                }

			}		
		}
	}

	
	/**
	 * Gives the longest value vector, in effect the table's row count: with columns of 3, 5 and 2
	 * values it returns 5, and it returns 0 when no vectors exist.
	 */
	public int getMaxValuesSize() 
	{
		int n;
		int nmax = 0;
		for (Vector vals : values.values()) 
		{
			n = vals.size();
			if (n>nmax) 
			{
				nmax = n;
			}
		}
		return nmax;
	}
	
	/**
	 * Values are emptied before the tables are dropped, so vectors shared with other holders are
	 * emptied as well. Afterwards the tables and the descriptor are null; the del methods,
	 * getVariableNames and getVisibleVariables check for that.
	 */
	public void clearDataset()
	{
		clearValues();
		delValues();
		delVariables();
		
		byteOS = null;
		zipOS = null;
		descriptor = null;
		sourceReference = null;
		type = null;
		values = null;
		variables = null;
	}
	
	public String getShortXML( String indent, boolean   bHeader )
	{
		// The switch is a field rather than a parameter, so a getXML or getZipXML call on the same
		// object running during this call also sees it set.
		bShort = true;
		String s = getXML( indent, bHeader );
		bShort = false;
		return s;		
	}
		

	/**
	 * Builds the XML text in memory. With bHeader the output is a whole document with an XML
	 * declaration and a dataset root. Without it, the same children come out as a fragment, each
	 * line prefixed by indent, for nesting inside another document. Columns follow Hashtable
	 * enumeration order, not the order in which variables were added.
	 */
	public String getXML( String indent, boolean   bHeader )
	{
	    JxtVariable var;
	    Vector      vals;
        System.out.println("JxdDataset getXML for "+this.getSymbol()+" ... t="+JTools.getCurrentTime());	    
        int size=1024;
        StringBuffer s=new StringBuffer(size);		
            
        if (bHeader)
        {
            s.append(indent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            s.append(indent + "<dataset xmlns=\"http://www.schemas.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.schemas.example/xml Dataset.xsd\">\n");
        }

        s.append(indent + "<descriptor>\n");
        s.append(descriptor.getXML(indent + "\t"));         
        s.append(indent + "</descriptor>\n");        
        if (type != null) 
        {
        	s.append(indent + "<sourceType>" + this.type + "</sourceType>\n");
        }
        if (sourceReference != null)
        {
        	s.append(indent + "<sourceReference>" + this.sourceReference + "</sourceReference>\n");
        }

        if (variables.size() > 0)
        {
            Enumeration e = variables.elements();
            while (e.hasMoreElements()) 
            {
                var = (JxtVariable) e.nextElement();
                s.append(indent + "<column>\n");
                s.append(indent + "\t<variable>\n");
                s.append(var.getXML(indent + "\t\t"));
                s.append(indent + "\t</variable>\n");
                // A column whose symbol has no vector, whose vector is empty, or that is written
                // while bShort is set, gets only its variable block.
                if (values.containsKey(var.getSymbol()))
                {
	                vals = (Vector)values.get(var.getSymbol());
	                if (vals!=null && !bShort && !vals.isEmpty())
	                {
		                s.append(indent + "\t<values>\n");
		                int nv=vals.size();
		                StringBuffer sv=new StringBuffer(512);
		                for (int i=0; i<nv; i++)
		                {	                	
			                // Each value is rendered by JxtTools.toString for the variable's type,
			                // the counterpart of the JxtTools.valueOf that loadXML uses. With
			                // indent "" every value line starts with two tabs, one level deeper
			                // than its <values> line.
			                sv.append(indent + "\t\t<value>" +JxtTools.toString(var.getType(), vals.elementAt(i))+ "</value>\n");
		                }
		                s.append(sv);
		                s.append(indent + "\t</values>\n");
	                }	                
                }
                s.append(indent + "</column>\n");
                
            }
        }
        if (bHeader) { s.append(indent + "</dataset>"); }
        System.out.println("JxdDataset getXML for "+this.getSymbol()+" done. t="+JTools.getCurrentTime());	            
        return s.toString();
    
		
	}
	
	/**
	 * Encodes s as UTF-8 into the entry that getZipXML opened on zipOS. Exceptions are printed
	 * here and not passed on, so getZipXML goes on with the next piece.
	 */
	private void writeBytes(String s)
	{
        try
        {
        	zipOS.write(s.getBytes("UTF-8"));
            
        }
        catch (Exception ex)
        {
            System.err.println("JxdDataset writeBytes exception: "+ex.toString());
        }		
	}
	
	
	/**
	 * Streams the same structure as getXML into a single deflated zip entry and returns the
	 * archive bytes, or null if opening, writing the entry or closing throws. Values are written
	 * here with their own toString.
	 */
	public byte[] getZipXML(String indent, boolean bHeader)
	{
	    JxtVariable var;
	    Vector vals;
        System.out.println("JxdDataset getZipXML for "+this.getSymbol()+" ... t="+JTools.getCurrentTime());	    
        try
        {	
        	byteOS = new ByteArrayOutputStream(BUFFER);
    		zipOS=new ZipOutputStream(byteOS);
    		zipOS.setLevel(Deflater.BEST_COMPRESSION);
    		
    		zipOS.setMethod(ZipOutputStream.DEFLATED);
    		
    		// The entry is named after the dataset symbol. The readers here (readZipXML, the byte
    		// constructor and readShortZipXML) read only the first entry of an archive.
    		zipOS.putNextEntry(new ZipEntry(this.getSymbol()+".xml"));
                
            if (bHeader)
            {
            	writeBytes(indent + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            	writeBytes(indent + "<dataset xmlns=\"http://www.schemas.example/xml\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"http://www.schemas.example/xml Dataset.xsd\">\n");
            }

            writeBytes(indent + "<descriptor>\n");
            writeBytes(descriptor.getXML(indent + "\t"));
            writeBytes(indent + "</descriptor>\n");
            
            if (type != null) 
            {
            	writeBytes(indent + "<sourceType>" + this.type + "</sourceType>\n");
            }
            if (sourceReference != null)
            {
            	writeBytes(indent + "<sourceReference>" + this.sourceReference + "</sourceReference>\n");
            }

            if (variables.size() > 0)
            {
                Iterator<JxtVariable> itr = variables.values().iterator();
                while (itr.hasNext()) 
                {
                    var = (JxtVariable) itr.next();
                    writeBytes(indent + "<column>\n");
                    writeBytes(indent + "\t<variable>\n");
                    writeBytes(var.getXML(indent + "\t\t"));
                    writeBytes(indent + "\t</variable>\n");
                    if (values.containsKey(var.getSymbol()))
                    {
    	                vals = (Vector)values.get(var.getSymbol());
    	                if (vals!=null && !bShort && !vals.isEmpty())
    	                {
    		                writeBytes(indent + "\t<values>\n");
    		                int nv=vals.size();
    		                for (int i=0; i<nv; i++)
    		                {	                	
    			                writeBytes(indent + "\t\t<value>" +vals.elementAt(i).toString()+ "</value>\n");
    		                }
    		                writeBytes(indent + "\t</values>\n");
    	                }	                
                    }                    
                    writeBytes(indent + "</column>\n");
                }
            }
            if (bHeader)
            { 
            	writeBytes(indent + "</dataset>"); 
            }
            // Closing finishes the entry and writes the zip directory into byteOS, so toByteArray
            // below must run after this step to get a complete archive.
            zipOS.close();            
        }
        catch (Exception ex)
        {
            System.err.println("JxdDataset getZipXML exception: "+ex.toString());
            // the bytes written so far are no complete archive
            return null;
        }

        System.out.println("JxdDataset getZipXML for "+this.getSymbol()+" done. t="+JTools.getCurrentTime());
        return byteOS.toByteArray();  		
	}
	
	
	/**
	 * Routes a named attribute to its setter. value must have the matching type (String, JxtIntID
	 * or JxtVariable) or the cast throws ClassCastException; unknown names are ignored.
	 */
	public void setAttribute(String name, Object value) 
	{
		if      ("type".equals(name)) 			setType((String)value);
		else if ("descriptor".equals(name)) 	setDescriptor((JxtIntID) value);
		else if ("variable".equals(name)) 		addVariable((JxtVariable) value);		
	}

	
	/**
	 * Reads a plain XML file and returns its text with every values block removed and the
	 * remaining lines joined with no separator. Returns null if the file cannot be opened or read.
	 */
	public static String readShortFileXML(String sFile)
	{
		StringBuffer  fileContent = new StringBuffer(); 
		String line = "";
		String line2 ;
		FileReader fr = null;
		
		try
		{
			fr = new FileReader(sFile);
			BufferedReader in = new BufferedReader(fr);
			
			try			
			{
				while ((line = in.readLine()) != null)
				{
					// Drops the line holding <values> and every line up to and including the one
					// holding </values>. It expects the two tags on separate lines, as getXML
					// writes them.
					if( line.indexOf("<values>") >= 0 )
					{
						// skip the value lines up to the closing tag
						while( ( line2 = in.readLine() ) != null )
						{
							if( line2.indexOf("</values>") >= 0 )
								break;						
						}
					}
					else
					{
						fileContent.append( line );
					}
				}
			}
			finally 
			{
				in.close(); 
			}
		}		
		catch (Exception ex)		
		{
			return null;
		}
		finally
		{
			if (fr != null)
            {
                try 
                {
                	fr.close();
                }
                catch (Exception ex)
                {
                	System.err.println("loadShortFile: Error. Can not close ["+sFile+"].");
                	ex.printStackTrace(System.err);
                }                
            }
				
		}
		return fileContent.toString();		
	}

	
	/**
	 * Applies the same values skipping as readShortFileXML to the first entry of a zip file on
	 * disk. Returns null when the archive has no entries or any step throws. Text is decoded with
	 * the platform default charset, since no charset is given to InputStreamReader.
	 */
	public static String readShortZipFileXML(String sZipFile)
	{
		ZipEntry entry;
		ZipFile zipFile = null;
		StringBuffer fileContent;		
		
		try
		{
			File sourceZipFile = new File(sZipFile);
	        zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
	        entry = null;
	        Enumeration e = zipFile.entries();
	        if (e.hasMoreElements())
	            entry = (ZipEntry) e.nextElement();
	        
	        if (entry==null)
	        	return null;
	        
			fileContent = new StringBuffer();		
			BufferedReader in = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
			try			
			{
                String line = "";	
                
				while ( ( line = in.readLine() ) != null )
				{
				    if( line.indexOf("<values>") >= 0 )
                    {
                        while( ( line = in.readLine() ) != null )
                        {
                            if( line.indexOf("</values>") >= 0 )
                            {
                                break;  
                            }  
                        }                      
                    }
                    else
                    {
                        fileContent.append(line);
                    }                   
					
				}
			} 
			finally
			{
				in.close();
			}
		}		
		catch (Exception e)		
		{
			System.err.println("readShortZipFileXML exception: "+e.toString());
			return null;
		}
		finally
		{
            if (zipFile != null)
            {
                try 
                {
                	zipFile.close();
                }
                catch (Exception e)
                {
                	System.err.println("readShortZipFileXML: Error. Can not close "+sZipFile+".");
                	System.err.println(e.toString());
                }                
            }
		}
		return fileContent.toString();	
	}	
	
	
	
	/**
	 * Returns the first entry of a zip file on disk as one string, with lines joined without
	 * separators. Returns null if the archive is empty or reading fails.
	 */
	public static String readZipFileXML(String sZipFile)
	{
		ZipEntry entry;
		ZipFile zipFile = null;
		StringBuffer fileContent;		
		
		try
		{
			File sourceZipFile = new File(sZipFile);
	        zipFile = new ZipFile(sourceZipFile, ZipFile.OPEN_READ);
	        entry = null;
	        Enumeration e = zipFile.entries();
	        if (e.hasMoreElements())
	            entry = (ZipEntry) e.nextElement();
	        
	        if (entry==null)
	        	return null;
	        
			fileContent = new StringBuffer();		
			BufferedReader in = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
			try			
			{
                String line = "";	
                
				while ( ( line = in.readLine() ) != null )
				{
                    fileContent.append(line);
				}
				
				
			} 
			finally
			{
				in.close();
			}
		}		
		catch (Exception e)		
		{
			System.err.println("readShortZipFileXML exception: "+e.toString());
			return null;
		}
		finally
		{
            if (zipFile != null)
            {
                try 
                {
                	zipFile.close();
                }
                catch (Exception e)
                {
                	System.err.println("readShortZipFileXML: Error. Can not close "+sZipFile+".");
                	System.err.println(e.toString());
                }                
            }
		}
		return fileContent.toString();	
	}		
	
	
	
	/**
	 * In-memory counterpart of readShortZipFileXML, for bytes as getZipXML produces them, decoded
	 * as UTF-8.
	 */
	public static String readShortZipXML(byte[] data)
	{
		ZipInputStream zipIS = null;
		StringBuffer fileContent;		
		
		try
		{
			ByteArrayInputStream byteIS=new ByteArrayInputStream(data);
			zipIS=new ZipInputStream(byteIS);
			
			zipIS.getNextEntry();
			
			fileContent = new StringBuffer();		
			BufferedReader in = new BufferedReader(new InputStreamReader(zipIS, "UTF-8"));
			try			
			{
                String line = "";	
                
				while ( ( line = in.readLine() ) != null )
				{
				    if( line.indexOf("<values>") >= 0 )
                    {
                        while( ( line = in.readLine() ) != null )
                        {
                            if( line.indexOf("</values>") >= 0 )
                            {
                                break;  
                            }  
                        }                                                             
                    }
                    else
                    {
                        fileContent.append(line);
                    }                   
					
				}
			} 
			finally
			{
				in.close();
			}
		}		
		catch (Exception e)		
		{
			System.err.println("readShortZipXML exception: "+e.toString());
			return null;
		}
		finally
		{
            if (zipIS != null)
            {
                try 
                {
                	zipIS.close();
                }
                catch (Exception e)
                {
                	System.err.println("readShortZipXML: Error. Can not close input stream !.");
                	System.err.println(e.toString());
                }                
            }
		}
		return fileContent.toString();	
	}	
	
	/**
	 * Parse errors are only printed; what is returned then depends on the root-name check below,
	 * which gives null for any root other than dataset.
	 */
	public static JxdDataset readFileXML(String file)
	{
		XMLElement xml = new XMLElement();
		
		System.out.println("JxdDataset readFileXML "+file+" ... t="+JTools.getCurrentTime());		
		
		try
		{
			FileReader reader = new FileReader(file);			
			try
			{
				xml.parseFromReader(reader);				
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
		if (!"dataset".equals(xml.getName())) 
            return null; 
			
		JxdDataset ds = new JxdDataset(); 
		
		System.out.println("JxdDataset readFileXML "+file+" ... t="+JTools.getCurrentTime()+"done.");
	
		ds.loadXML(xml);
		
		
		return ds;
	}	
	
	
    /**
     * Parses the XML string, then hands the result to loadXML only when the root element is named
     * dataset; otherwise it returns null.
     */
    public static JxdDataset readStringXML(String data)
    {  
        XMLElement xmlRoot = new XMLElement();
        try 
        {
            xmlRoot.parseString(data);
        }  
        catch (Exception e) 
        { 
            System.err.println("Error. Can not read source xml string data.");
            System.err.println(e.toString());
        }
        
        if (!"dataset".equals(xmlRoot.getName())) return null;
        
        JxdDataset xdDataset = new JxdDataset();
        
        xdDataset.loadXML(xmlRoot);
        
        return xdDataset;
    }	
	
    
	
	
	/**
	 * Unlike the byte constructor, returns null on a read failure or when the root is not a
	 * dataset element.
	 */
	public static JxdDataset readZipXML(byte[] data)
	{
		System.out.println("JxdDataset readZipXML. Inic t: "+JTools.getCurrentTime());
		
		XMLElement xml = new XMLElement();
		try 
		{
			ByteArrayInputStream byteIS=new ByteArrayInputStream(data);
			ZipInputStream zipIS=new ZipInputStream(byteIS);
			zipIS.getNextEntry();
			BufferedReader in = new BufferedReader(new InputStreamReader(zipIS, "UTF-8"));
			xml.parseFromReader(in);
		}
		catch (Exception e)
		{
			System.err.println("Error - JxdDataset readZipXML: "+e);
			return null;
		}
		
		if (!"dataset".equals(xml.getName()))
			return null; 
		
		JxdDataset ds = new JxdDataset(); 
		
		ds.loadXML(xml);
		
		System.out.println("JxdDataset readZipXML. Done, t: "+JTools.getCurrentTime());
		
		return ds;
	}
	

	/**
	 * Loads the XML for a dataset.
	 */
	public void loadXML(XMLElement xml)
	{
		// Remembers the variable read last, so the values sibling that follows it in the same
		// column can be bound to it.
		JxtVariable lastVariable = null;
		
		// Only direct children of the root are read, and elements with other tags are ignored.
		// Variables are added to those already held, and none are cleared first.
		Enumeration e = xml.getChildren().elements();
		
		System.out.println("JxdDataset loadXML ... t="+JTools.getCurrentTime());	
		
		while (e.hasMoreElements()) 
        {
			XMLElement c = (XMLElement) e.nextElement();
			String tag = c.getName();
			// Each descriptor element replaces the descriptor object, so a symbol set earlier by a
			// constructor is overwritten.
			if ("descriptor".equals(tag))
			{
				JxtIntID i = new JxtIntID();
				i.loadXML(c);
				setDescriptor(i);
			}	
			else if ("sourceType".equals(tag))
			{
				setType(c.getContent());
			}
			else if ("sourceReference".equals(tag)) 
	        {
				setSourceReference(c.getContent());
	        }
			else if ("column".equals(tag)) 
			{
				Enumeration ec = c.getChildren().elements();
				while (ec.hasMoreElements()) 
				{
					XMLElement cc = (XMLElement) ec.nextElement();
				    String tagc=cc.getName();
				    if ("variable".equals(tagc)) 
				    { 
					    JxtVariable v = new JxtVariable();
					    v.loadXML(cc);
					    this.addVariable(v);
					    lastVariable = v;
					    // Every variable starts with an empty vector, so a column without a values
					    // element still gives getValuesSize 0 and not -1.
					    this.addValues(v.getSymbol(), new Vector<Object>());
				    } 
				    else if ("values".equals(tagc)) 
				    {						
						Enumeration ecv = cc.getChildren().elements();
						Vector<Object> varValues = new Vector<Object>();
						// With no preceding variable, the loop reads nothing.
						while (lastVariable != null && ecv.hasMoreElements()) 
						{
							XMLElement ccv = (XMLElement) ecv.nextElement();
							// The text of each value element is converted for the variable's type
							// by JxtTools.valueOf.
							varValues.add(JxtTools.valueOf(lastVariable.getType(), ccv.getContent()));
						}
						if (lastVariable!=null) 
						{
							// Replaces the empty vector stored when the variable was read.
							// Resetting lastVariable means a second values element in the same
							// column has no variable and is reported.
							this.addValues(lastVariable.getSymbol(), varValues);
							lastVariable = null;
						} 
						else 
						{
							System.err.println("find values without variable !");
						}
				    }
				}
			}
		}   
		System.out.println("JxdDataset loadXML ... t="+JTools.getCurrentTime()+" done.");
	}   	

}
