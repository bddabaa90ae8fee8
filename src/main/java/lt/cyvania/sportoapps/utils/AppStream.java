package lt.cyvania.sportoapps.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("unused")
public class AppStream
{
    protected static final String TAG = AppStream.class.getSimpleName();
    
    protected static final int BUFFER_SIZE = 1024;
    
    /**
     * A read or write failure goes to the caller, which so tells a partial copy from a full one;
     * neither stream is closed here.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException
    {
        // Reads at most 1024 bytes per pass; only the first len bytes of the buffer are
        // written, since a short read leaves stale bytes after them.
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        
        while ((len = in.read(buffer, 0, buffer.length)) != -1)
        {
            out.write(buffer, 0, len);
        }
    }
}
