/*
 * Reads a whole stream into a String line by line, or copies raw bytes from one stream to another.
 */
package com.galnonia.zenvonia.android.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.slf4j.LoggerFactory;

public class IOUtils
{

    public static String convertStreamToString(final InputStream is)
    {

        // Decodes with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;

        try
        {

            // Every line, the last included, ends with "\n", and "\r\n" endings become "\n". After
            // a read error, the text read so far is returned.
            while ((line = reader.readLine()) != null)
            {
                sb.append(line + "\n");
            }

        }
        catch (IOException e)
        {
            LoggerFactory.getLogger(IOUtils.class).error("IOE", e);
        }
        finally
        {
            try
            {
                // Runs whether or not reading failed, so the input stream is closed in every case.
                is.close();
            }
            catch (IOException e)
            {
                LoggerFactory.getLogger(IOUtils.class).error("IOE", e);
            }
        }

        return sb.toString();

    }

    /**
     * Copies in 4096-byte chunks and returns the number of bytes copied. Neither stream is closed
     * or flushed, read and write errors propagate to the caller, and a null argument gives 0.
     */
    public static long copy(InputStream is, OutputStream output) throws IOException
    {
        if(is == null || output == null)
            return 0;

        long count = 0;
        byte[] buffer = new byte[1024 * 4];

        int n = 0;
        while ((n = is.read(buffer)) != -1)
        {
            output.write(buffer, 0, n);
            count += n;
        }

        return count;
    }

}
