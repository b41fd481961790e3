/*
 * Forwards log messages at five levels to native code loaded when the class initializes, and adds
 * an error overload that also logs a Throwable's stack trace.
 */
package nortaDex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class YlLog
{
	static
	{
		// If any library cannot be loaded, this static block throws UnsatisfiedLinkError and the
		// class fails to initialize.
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("ETLLib");
		System.loadLibrary("ylLogInterface");
	}	
	
	static public native void d(String strClass, String strMsg);
    static public native void v(String strClass, String strMsg);
    static public native void i(String strClass, String strMsg);
    static public native void w(String strClass, String strMsg);
    static public native void e(String strClass, String strMsg);
    
    
    static public void e(String strClass, String strMsg, Throwable tr)
    {
    	e(strClass, strMsg);
    	
    	if (tr == null)
    	{
    		return;
    	}
    	
    	// The stack trace is printed into memory and sent as a second error entry after the
    	// message; a null Throwable logs only the message.
    	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    	try
    	{
    		PrintStream printStream = new PrintStream(outputStream);
    		tr.printStackTrace(printStream);
    		e(strClass, outputStream.toString());
    	}
    	finally
    	{
			try
			{
				outputStream.close();
			}
			catch(IOException ex)
			{
				e("YlLog", "close outputStream failed!");
			}
    	}
    }
}
