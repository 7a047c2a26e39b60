package callatec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
* The update run, started as a user starts it: callatec.Main in a java process of its own
*/
class MainTest
{
	/**
	* Working directory of the run
	*/
	@TempDir
	Path dir;
	
	/**
	* Write config.ini and empty lang files, run Main with the arguments, and read config.ini back
	*/
	Properties run(String ini, String[] langs, String... args) throws Exception
	{
		// Lang files are left empty; only their existence matters to the run.
		Files.writeString(dir.resolve("config.ini"), ini);
		for(String lang : langs)
			Files.createFile(dir.resolve("lang_" + lang + ".ini"));
		// Same java binary and classpath as the test, so Main runs the built classes in a fresh
		// process.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "callatec.Main"));
		command.addAll(Arrays.asList(args));
		// inheritIO sends the child's output to the test log and leaves no pipe whose full buffer
		// could stall the child.
		Process p = new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start();
		// A run that fails waits on its Bug report dialog, so it is ended here.
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// If the wait timed out, assertTrue fails before exitValue is read on a process that may
		// still be dying.
		p.destroyForcibly();
		assertTrue(ended);
		assertEquals(0, p.exitValue());
		Properties config = new Properties();
		try(FileInputStream in = new FileInputStream(new File(dir.toFile(), "config.ini")))
		{
			config.load(in);
		}
		return config;
	}
	
	/**
	* Missing defaults are added, stored values kept, languages and BBcodes updated, v written
	*/
	@Test
	void updateRun() throws Exception
	{
		// Arguments are language de, version 1.42, list fr,de,en. With only lang_de.ini present,
		// the list becomes fr,de: en is dropped, de added, fr kept without a file. Each
		// |-separated BBcodes group is extended to 11 values, the stored ones kept first.
		Properties config = run("possible_language=fr,en\nBBcodes=1,1,1|1,0,1\nskin=dark\n", new String[] {"de"}, "de", "1.42", "fr,de,en");
		assertEquals("dark", config.getProperty("skin"));
		assertEquals("1", config.getProperty("bold"));
		assertEquals("default", config.getProperty("BBname"));
		assertEquals("x:XXX:x", config.getProperty("def_rpl_coord"));
		assertEquals("fr,de", config.getProperty("possible_language"));
		assertEquals("de", config.getProperty("active_language"));
		assertEquals("1,1,1,1,1,1,1,0,0,0,1|1,0,1,0,0,0,0,0,0,0,0", config.getProperty("BBcodes"));
		assertEquals("1.42", config.getProperty("v"));
	}
	
	/**
	* A config.ini without possible_language still gets the list, active_language, the defaults and v
	*/
	@Test
	void missingLanguageListIsWritten() throws Exception
	{
		Properties config = run("skin=dark\n", new String[] {"de"}, "de", "1.42", "fr,de,en");
		assertEquals("fr,de", config.getProperty("possible_language"));
		assertEquals("de", config.getProperty("active_language"));
		assertEquals("1", config.getProperty("bold"));
		assertEquals("1.42", config.getProperty("v"));
	}
	
	/**
	* A requested language without its lang file falls back to fr
	*/
	@Test
	void languageWithoutFileFallsBackToFr() throws Exception
	{
		// With no lang files both de and en are dropped, leaving fr alone.
		Properties config = run("possible_language=fr,en\n", new String[] {}, "de", "1.42", "fr,de,en");
		assertEquals("fr", config.getProperty("active_language"));
		assertEquals("fr", config.getProperty("possible_language"));
	}
	
	/**
	* A stored language whose lang file exists stays; active_language is rewritten when v is the run's
	*/
	@Test
	void storedLanguageStaysAndSameVersionRewritesActive() throws Exception
	{
		// en stays because lang_en.ini exists.
		Properties config = run("possible_language=fr,en\nactive_language=en\nv=1.42\n", new String[] {"de", "en"}, "de", "1.42", "fr,de,en");
		assertEquals("fr,de,en", config.getProperty("possible_language"));
		assertEquals("de", config.getProperty("active_language"));
	}
	
	/**
	* active_language is kept when the stored v differs from the run's
	*/
	@Test
	void otherVersionKeepsActive() throws Exception
	{
		// Stored v 1.40 differs from 1.42, so active_language en is kept while v is overwritten.
		Properties config = run("possible_language=fr\nactive_language=en\nv=1.40\n", new String[] {"de"}, "de", "1.42", "fr,de");
		assertEquals("en", config.getProperty("active_language"));
		assertEquals("1.42", config.getProperty("v"));
	}
	
	/**
	* With fewer than three arguments the run uses fr 1.41 en
	*/
	@Test
	void fewerArgumentsUseDefaults() throws Exception
	{
		// With two arguments all three defaults apply, so de and 1.42 are ignored.
		Properties config = run("possible_language=fr\n", new String[] {"de"}, "de", "1.42");
		assertEquals("fr", config.getProperty("active_language"));
		assertEquals("1.41", config.getProperty("v"));
	}
}
