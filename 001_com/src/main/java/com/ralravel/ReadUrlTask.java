/*
 * Reads everything at a URL into a byte array as a BackgroundTask, reporting through a shared
 * ProgressDialog. On success compute returns the bytes. On failure it closes any open stream,
 * stores the exception in dialog.error, sets done, disposes the dialog and returns null.
 * onFinished also sets done and disposes the dialog.
 */
package com.ralravel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/***
 * Reads data from a URL.
 */
public final class ReadUrlTask extends BackgroundTask
{
    private final URL url;
    private final ProgressDialog dialog;

    public ReadUrlTask( final URL url, final ProgressDialog dialog )
    {
        super();
        this.url = url;
        this.dialog = dialog;
    }

    public final Object compute()
    {
        URLConnection conn = null;
        InputStream input = null;

        try
        {
            System.out.println( "readURL " + url );
            conn = url.openConnection();

            // Connect timeouts are in milliseconds: 6000 by default, lowered to 2000 below for
            // file URLs.
            conn.setConnectTimeout( 6000 ); // 6 seconds

            if( ( url != null ) && ( url.getProtocol() != null ) && url.getProtocol().equals( "file" ) )
            {
                conn.setConnectTimeout( 2000 ); // 2 seconds
            }

            System.out.println( "timeout " + conn.getConnectTimeout() );

            input = conn.getInputStream();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            int count;
            byte[] content = new byte[ 1024 ];

            // read returns -1 at end of stream, which ends the loop; a 2500-byte body takes reads
            // of up to 1024 bytes, such as 1024, 1024 and 452.
            while( ( count = input.read( content ) ) >= 0 )
            {
                output.write( content, 0, count );
            }

            input.close();
            System.out.println( "end readURL " + url );
            content = output.toByteArray();

            return content;
        }
        catch( Exception e )
        {
            e.printStackTrace();

            if( input != null )
            {
                try
                {
                    input.close();
                }
                catch( Exception closeError )
                {
                    closeError.printStackTrace();
                }
            }

            ProgressDialog dialog = this.dialog;
            Exception e2 = e;
            // Storing the exception on the dialog lets code holding the dialog see why compute
            // returned null after the dialog closes.
            dialog.error = e2;
            this.dialog.done = true;
            this.dialog.dispose();
        }

        return null;
    }

    @Override
    public final void onFinished()
    {
        dialog.done = true;
        dialog.dispose();
    }
}
