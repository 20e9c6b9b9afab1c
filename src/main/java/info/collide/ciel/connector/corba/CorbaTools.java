/*
 * Shares CORBA object references through files under the directory named by corba.file.dir.
 * writeRef turns a reference into a string with the ORB and writes it as one line. getCorbaObject
 * reads that line back and converts it into a reference. setVMArguments copies ORB settings from
 * Config into system properties.
 */
package info.collide.ciel.connector.corba;

import info.collide.ciel.base.Config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import org.omg.CORBA.ORB;

public class CorbaTools
{
	/**
	 * Returns true once the reference string is written. If the file cannot be opened, it prints
	 * the cause and returns false.
	 */
	public static boolean writeRef(ORB orb,
	                               org.omg.CORBA.Object obj,
	                               String refFile)
	{
		try
		{
			File cielDir = new File(Config.getProperty("corba.file.dir"));
			// If mkdirs cannot create the directory, the FileWriter below throws
			// FileNotFoundException and the method returns false.
			if (!cielDir.exists()) cielDir.mkdirs();
			
			// Builds the same path as getCorbaObject, so a written file is found again: directory
			// ciel and name conn.ref give ciel/conn.ref on Unix.
			refFile = cielDir + System.getProperty("file.separator") + refFile;
			PrintWriter pw = new PrintWriter(new FileWriter(refFile));
			pw.println(orb.object_to_string(obj));
			pw.flush();
			pw.close();
			return true;
		}
		catch (FileNotFoundException e)
		{
			System.out.println("File Not Found\n"+e);
			return false;
		}
		catch (IOException e)
		{
			System.out.println("IO Exception\n"+e);
			return false;
		}
	}
	
	/**
	 * Reads the first line of refFile in the configured directory, where writeRef puts it, and
	 * turns it back into an object reference. Returns null if the file cannot be read.
	 */
	public static org.omg.CORBA.Object getCorbaObject(ORB orb, String refFile)
	{
		String sep = System.getProperty("file.separator");
		refFile = Config.getProperty("corba.file.dir") + sep + refFile;
		
        try
        {
        	BufferedReader in = new BufferedReader(new FileReader(refFile));
        	String ref = in.readLine();
        	in.close();
        	org.omg.CORBA.Object obj = orb.string_to_object(ref);
            return obj;
        }
        catch (FileNotFoundException fnfe)
        {
        	fnfe.printStackTrace();
        	return null;
        }
        catch (IOException ioe)
        {
        	ioe.printStackTrace();
        	return null;
        }
	}
	
	/**
	 * Must run before ORB.init, which chooses the ORB implementation from these system properties.
	 * System.setProperty throws NullPointerException if a configured value is null.
	 */
	public static void setVMArguments()
	{
		System.setProperty("jacorb.home", Config.getProperty("jacorb.home"));
		System.setProperty("org.omg.CORBA.ORBClass", Config.getProperty(
		                   "org.omg.CORBA.ORBClass"));
		System.setProperty("org.omg.CORBA.ORBSingletonClass",
		                   Config.getProperty("org.omg.CORBA.ORBSingletonClass"));
	}
}
