/*
 * Either asks the user to register or reports usage. When the stored email is shorter than five
 * characters, a RegistrationDialog is shown; otherwise sendUsageLog posts the email, system user
 * name and current time to the log URL. setLogUrl replaces that URL for later calls.
 */
package com.ralravel;

import com.ralravel.xmlspear.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public final class UserRegistration 
{
    private static String LOG_URL = "http://usage-log.example/cgi-bin/loguser.pl";

	public static void checkRegistration(final JFrame owner)
	{	
		final String email = Preferences.getEmail();
	    // A null email would throw here; a 3-character value such as a@b still opens the dialog.
	    if (email.length()<5)
	    {
	        final RegistrationDialog dialog = new RegistrationDialog(owner,"User Registration",false);
	        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
	        dialog.setVisible(true);
	    } else
	    {
	    	UserRegistration.sendUsageLog(email);
	    }
		
	}

	public static void sendUsageLog(final String email)
	{
        try
        {
        	final URL url = new URL(LOG_URL);

            final URLConnection conn = url.openConnection();
            // Output must be enabled before getOutputStream; writing a body turns an HTTP request
            // into a POST.
            conn.setDoOutput(true);
            final PrintStream printout = new PrintStream(conn.getOutputStream());
            printout.println("&version=3.32&buildId=201601262330&user="+System.getProperty("user.name")+"&email="+email+"&time="+Calendar.getInstance().getTime());
            printout.close();

            final BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String inputLine;

            // The server's reply is echoed line by line to standard output; any I/O failure is
            // only logged to standard error.
            while ((inputLine = in.readLine()) != null)
                System.out.println(inputLine);
            in.close();

        }
        catch (final MalformedURLException me)
        {
            System.err.println("MalformedURLException: " + me);
        }
        catch (final IOException ioe)
        {
            System.err.println("IOException: " + ioe);
        }

	}

	public static void setLogUrl(final String logUrl)
	{
		LOG_URL = logUrl;
		
	}

}
