package callatec;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
* Text of a bug report for an exception
*/
public class Except
{
	/**
	* The exception reported
	*/
	private Exception e;
	
	/**
	* Keep the exception to report
	*/
	public Except(Exception e)
	{
		this.e = e;
	}
	
	/**
	* The exception's class and message followed by its stack trace, as printStackTrace prints it
	*/
	public String ExceptoString()
	{
		StringWriter sw = new StringWriter();
		// A null exception given to the constructor makes this throw NullPointerException.
		e.printStackTrace(new PrintWriter(sw, true));
		return sw.toString();
	}
}
