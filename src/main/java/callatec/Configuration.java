/*
 * Reads and rewrites key/value files kept in the working directory (user.dir) through
 * java.util.Properties. A read loads the whole file and returns one value, or null when the key is
 * absent or the file cannot be read. A write loads the whole file, changes one key and stores
 * everything back, so the file must already exist.
 */
package callatec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
* Get or send in the config.ini file
*/
public class Configuration
{
	
	/**
	* Get a parameter value
	*/
	public String getConfig(String fichier, String key)
	{
		String leFichier = System.getProperty("user.dir") + "/" + fichier; 
		FileInputStream fis = null;
		Properties config = null;
		
		String tmp = null;
		
		try
		{
			fis = new FileInputStream(leFichier);
			config = new Properties();
			try
			{
				config.load(fis); 
			}
			finally
			{
				fis.close();
			}
			
			tmp =  config.getProperty(key);
		}
		catch(Exception e)
		{
			Except ex = new Except(e); 
			Main.Print_exception(ex.ExceptoString());	
			e.printStackTrace();
			tmp = null;
		}
		
		leFichier = null;
		fis  = null;
		config = null;
		return tmp;
	}
		
	/**
	* Set a parameter value
	*/
	public void setConfig(String fichier, String key, String valeur) throws Exception
	{
		String leFichier = System.getProperty("user.dir") + "/" + fichier; 
		Properties config = new Properties();
		FileInputStream fis = new FileInputStream(leFichier); 
		try
		{
			config.load(fis);
		}
		finally
		{
			fis.close(); 
		}
		// Opening the output stream truncates the file, so it comes only after load has read and
		// closed the input.
		FileOutputStream fos = new FileOutputStream(leFichier);
		config.setProperty(key, valeur);
		try
		{
			config.store(fos, "Derni\u00e8re mise a jour :");
		}
		finally
		{
			fos.close(); 
		}
		leFichier = null;
		fos = null;
		fis = null;
		config = null;
	}
		
	/**
	* Set a parameter value
	*/
	public void setConfig(String fichier, String key, boolean valeur) throws Exception
	{
		String value;
				
		// Booleans are stored as "1" for true and "0" for false.
		if(valeur)
			value = "1";
		else 
			value = "0";
				
		setConfig(fichier, key, value);
	}
	
	/**
	* Does a file exist
	*/
	public boolean file_exist(String filename)
	{
		File file=new File(System.getProperty("user.dir") + File.separator + filename); 
		if (file.isFile() == true)
		{
			return true;
		}		
		return false;
	}
}
