/*
 * Implements SecurityProvider by running each file, property, resource and network operation
 * through AccessController.doPrivileged, with an action object built from this instance. Most
 * methods store their argument in one of the shared protected fields (file, path, property,
 * resourceClass, url, connection) just before building the action. A few pass the argument to the
 * action's constructor instead. These fields are instance state, so each call overwrites the value
 * left by the previous one, and that value stays after the call returns.
 */
package com.zenvinor.shared.player;

import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;

import com.zenvinor.shared.util.DebugLog;

public class JreSecurity implements SecurityProvider
{
    protected File file;
    protected String path;
    protected String property;
    protected Class resourceClass;
    protected URL   url;
    protected URLConnection connection;


    /**
     * The directory name goes to the action's constructor rather than to a field.
     */
    public void deleteRecursively(String dirName)
    {

        AccessController.doPrivileged( new DeleteFileTreeAction( this, dirName ) );
    }


    public File[] listRoots()
    {
        return (File[]) AccessController.doPrivileged( new ListRootsAction( this ) );
    }


    public String getAbsolutePath(File file)
    {
        this.file = file;

        return (String) AccessController.doPrivileged( new GetAbsolutePathAction( this ) );

    }


    public File getParentFile(String fileName)
    {
        path = fileName;

        return (File) AccessController.doPrivileged( new GetParentDirAction( this ) );
    }


    public File getFile(String fileNameWithPath)
    {
        path = fileNameWithPath;

        return (File) AccessController.doPrivileged( new GetFileObjectAction( this ) );

    }


    /**
     * The key goes to the action's constructor, whereas readSystemProperty passes its key through
     * the property field.
     */
    public String readProperty(String key)
    {
        return (String) AccessController.doPrivileged( new GetSystemPropertyAction( this, key ) );
    }


    public String[] listNames( String dir )
    {
        this.path = dir;

        return (String[]) AccessController.doPrivileged( new ListFileNamesAction( this ) );
    }


    public File[] listFiles( File dir )
    {
        file = dir;

        return (File[]) AccessController.doPrivileged( new ListOwnerFilesAction( this ) );
    }


    public File[] listFilesIn(String dir)
    {
        path = dir;

        return (File[]) AccessController.doPrivileged( new ListFilesAction( this ) );
    }


    public void createFolder(String dirName)
    {
        this.path = dirName;

        AccessController.doPrivileged( new CreateDirectoryAction( this ) );
    }


    public boolean isDirectory(String name)
    {
        path = name;

        return ((Boolean) AccessController.doPrivileged( new IsDirectoryAction( this ) )).booleanValue();
    }


    public void closeStream(OutputStream output)
    {
        AccessController.doPrivileged( new CloseOutputStreamAction( this, output ) );
    }


    public void closeStream(InputStream in)
    {
        AccessController.doPrivileged( new CloseInputStreamAction( this, in ) );
    }


    /**
     * The byte stream is decoded with the platform default charset.
     */
    public BufferedReader openReader(String filePath)
    {
        this.path = filePath;
        FileInputStream input = (FileInputStream) AccessController.doPrivileged( new OpenFileInputAction( this ) );

        InputStreamReader sReader = new InputStreamReader(input);
        
        return new BufferedReader(sReader);
    }


    /**
     * When the canonical path lacks a trailing separator, the canonical form plus one separator is
     * returned, so "/tmp/x/.." gives "/tmp/". When it already ends with a separator, as a
     * filesystem root does, the original argument is returned with a separator appended, and that
     * value is also stored back into path.
     */
    public String canonicalWithSeparator(String path)
    {
        this.path = path;
        String canonical =  (String) AccessController.doPrivileged( new CanonicalPathAction( this ) );

        if (!canonical.endsWith(File.separator))
        {
            return canonical + File.separator;
        }

        if (!this.path.endsWith(File.separator))
        {
            this.path += File.separator;
        }
        
        return this.path;
    }


    public boolean fileExists(File filePath)
    {
        this.file = filePath;

        return ((Boolean) AccessController.doPrivileged( new FileExistsAction( this ) )).booleanValue();
    }


    public Image loadImage(String resourceName)
    {
        return (Image) AccessController.doPrivileged( new ResourceImageTask( this, resourceName ) );
    }


    /**
     * The connection is set up for two-way, uncached, form-encoded requests before the privileged
     * open, because URLConnection rejects these settings once it is connected.
     */
    public DataOutputStream openDataOutputStream(URLConnection connnect) throws IOException
    {
        DataOutputStream dataOut = null;

        connnect.setDoInput( true );
        connnect.setDoOutput( true );
        connnect.setUseCaches( false );
        connnect.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded" );
        connection = connnect;

        dataOut = (DataOutputStream) AccessController.doPrivileged( new OpenDataOutputAction( this ) );
        return dataOut;
    }


    public InputStream openResource(Class elementClass, String resourcePath)
    {
        path = resourcePath;
        resourceClass = elementClass;

        InputStream streamObj = (InputStream) AccessController.doPrivileged( new OpenResourceStreamAction( this ) );

        return streamObj;
    }


    public FileInputStream openFileInput(String filePathName)
    {
        path = filePathName;

        FileInputStream input = (FileInputStream) AccessController.doPrivileged( new OpenFileInputStreamAction( this ) );
        return input;
    }


    public DataInputStream openDataInputStream(URLConnection connect) throws IOException
    {
        DataInputStream objInput;

        connection = connect;

        objInput = (DataInputStream) AccessController.doPrivileged( new OpenDataInputAction( this ) );

        return objInput;
    }


    /**
     * The flag chooses between the cached and the uncached open action; openUrlStream always
     * passes false.
     */
    public InputStream openUrlStreamWithMode(URL url, boolean cached)
    {
        InputStream input = null;

        this.url = url;

        if (cached)
        {
            input = (InputStream) AccessController.doPrivileged( new OpenCachedUrlStreamAction( this ) );
        }
        else
        {
            input = (InputStream) AccessController.doPrivileged( new OpenUrlStreamAction( this ) );
        }

        return input;
    }


    public InputStream openUrlStream(URL url)
    {
        return openUrlStreamWithMode(url, false);
    }


    /**
     * A malformed string is logged at level 12 and null is returned. The URL constructor throws
     * before the assignment, so url keeps its earlier value.
     */
    public BufferedInputStream openBufferedUrl(String filename)
    {
        BufferedInputStream rtnStream = null;

        try
        {
            url = new URL( filename );

            rtnStream = (BufferedInputStream) AccessController.doPrivileged( new OpenBufferedUrlStreamAction( this ) );
        }
        catch (MalformedURLException e)
        {
            DebugLog.log(12, "Malformed URL:" + filename);
        }

        return (rtnStream);
    }


    /**
     * The key travels through the property field, unlike readProperty.
     */
    public String readSystemProperty(String key)
    {
        property = key;
        String ski = (String) AccessController.doPrivileged( new GetSystemPropertiesAction( this ) );
        return (ski);
    }


    public FileOutputStream openFileOutput(String filename)
    {
        path = filename;
        FileOutputStream fos = null;

        fos = (FileOutputStream) AccessController.doPrivileged( new OpenFileOutputAction( this ) );
        return fos;
    }


    /**
     * Existence is taken from whether the reader action returns a reader; that reader is closed
     * again here.
     */
    public boolean pathExists(String path)
    {
        // A failure to close the probe reader is ignored and does not change the result.
        boolean rtnValue = true;
        this.path = path;
        FileReader reader = null;

        reader = (FileReader) AccessController.doPrivileged( new OpenFileReaderAction( this ) );
        if (reader == null)
        {
            rtnValue = false;
        }
        else
        {
            try
            {
                reader.close();
            }
            catch (IOException e)
            {
            }
        }

        return rtnValue;
    }


    public FileReader openFileReader(String path)
    {
        this.path = path;
        FileReader reader = null;

        // This uses a different action from the probe in pathExists, even though both return a
        // FileReader for path.
        reader = (FileReader) AccessController.doPrivileged( new OpenSourceReaderAction( this ) );

        return reader;
    }
}
