package callatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* Configuration in the test's own process, the working directory pointed at a temporary folder
*/
class ConfigurationTest
{
	/**
	* The folder used as working directory
	*/
	@TempDir
	Path dir;
	
	/**
	* The working directory before the test
	*/
	String userDir;
	
	/**
	* The class under test
	*/
	Configuration config = new Configuration();
	
	/**
	* Point user.dir at the folder
	*/
	@BeforeEach
	void setUp()
	{
		userDir = System.getProperty("user.dir");
		// The tests rely on config.ini and lang files being looked up under user.dir, so each test
		// touches only its own temporary folder.
		System.setProperty("user.dir", dir.toString());
	}
	
	/**
	* Give user.dir back
	*/
	@AfterEach
	void tearDown()
	{
		// Restored so later tests in the same JVM see the original working directory.
		System.setProperty("user.dir", userDir);
	}
	
	/**
	* setConfig changes one key and keeps the others; booleans are stored as 1 and 0; an absent key reads null
	*/
	@Test
	void setConfigKeepsOtherKeys() throws Exception
	{
		// Only skin and bold exist beforehand, so ita and under show setConfig appending new keys
		// as well as replacing one.
		Files.writeString(dir.resolve("config.ini"), "skin=dark\nbold=0\n");
		config.setConfig("config.ini", "bold", "1");
		config.setConfig("config.ini", "ita", true);
		config.setConfig("config.ini", "under", false);
		assertEquals("dark", config.getConfig("config.ini", "skin"));
		assertEquals("1", config.getConfig("config.ini", "bold"));
		assertEquals("1", config.getConfig("config.ini", "ita"));
		assertEquals("0", config.getConfig("config.ini", "under"));
		assertNull(config.getConfig("config.ini", "url"));
	}
	
	/**
	* setConfig on a missing file throws and creates nothing
	*/
	@Test
	void setConfigOnMissingFileThrows()
	{
		assertThrows(FileNotFoundException.class, () -> config.setConfig("config.ini", "skin", "dark"));
		assertFalse(Files.exists(dir.resolve("config.ini")));
	}
	
	/**
	* file_exist is true for a regular file only
	*/
	@Test
	void fileExistOnlyForRegularFile() throws Exception
	{
		Files.createFile(dir.resolve("lang_de.ini"));
		// A directory named like a lang file must not count as an existing file.
		Files.createDirectory(dir.resolve("lang_en.ini"));
		assertTrue(config.file_exist("lang_de.ini"));
		assertFalse(config.file_exist("lang_en.ini"));
		assertFalse(config.file_exist("lang_it.ini"));
	}
	
	/**
	* getConfig without config.ini shows the Bug report dialog with the error, and gives null once it is closed
	*/
	@Test
	void getConfigWithoutFileShowsBugReport() throws Exception
	{
		// The "unset" start value tells a returned null apart from a thread that never set
		// anything.
		AtomicReference<String> value = new AtomicReference<>("unset");
		// getConfig blocks until the dialog is closed, so it runs off the test thread.
		Thread caller = new Thread(() -> value.set(config.getConfig("config.ini", "skin")));
		caller.start();
		JDialog dialog = null;
		// Polls up to 200 × 50 ms = 10 s; if no dialog shows, dialog stays null and the test fails
		// at getTitle.
		for(int i = 0; i < 200 && dialog == null; i++)
		{
			Thread.sleep(50);
			for(Window w : Window.getWindows())
				if(w instanceof JDialog && w.isShowing())
					dialog = (JDialog) w;
		}
		assertEquals("Bug report", dialog.getTitle());
		// The first content component is taken to be the JOptionPane holding the report text.
		JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
		assertTrue(pane.getMessage().toString().contains("FileNotFoundException"));
		// Closing the dialog on the event thread is what lets getConfig return.
		SwingUtilities.invokeAndWait(dialog::dispose);
		caller.join(10000);
		assertNull(value.get());
	}
}
