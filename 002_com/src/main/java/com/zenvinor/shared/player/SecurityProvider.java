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
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 *  File, stream and system access used when the applet needs a security provider.
 *
 *  The companion class is SecurityManager, which creates the instance of the actual
 *  security provider and falls back to plain IO when there is none.
 */


public interface SecurityProvider
{

    /** Remove all files in the folder indicated by the passed path */
    void deleteRecursively(String path);

    /** Get all drive roots */
    File[] listRoots();

    /** Get the full path from the passed File object */
    String getAbsolutePath(File aFile);

    /** Get the parent file from the passed path */
    File getParentFile(String filePath);

    /** Get a file object */
    File getFile(String path);

    /** Get a system property */
    String readProperty(String prop);

    /** Get names of the files in a folder */
    String[] listNames(String dir);

    /** Get the files in the specified file - not recursive */
    File[] listFiles(File filePath);

    /** Get the files in the specified folder - not recursive */
    File[] listFilesIn(String path);

    /** Create a folder */
    void createFolder(String path);

    /** Does this path resolve to a folder */
    boolean isDirectory(String path);

    /** Close an OutputStream */
    void closeStream(OutputStream stream);

    /** Close an InputStream */
    void closeStream(InputStream stream);

    /** Load an image */
    Image loadImage(String name);

    /** Get a shared resource stream */
    InputStream openResource(Class c, String name);

    /** Open a buffered stream for that URL */
    BufferedInputStream openBufferedUrl(String name) throws IOException;


    /** Open a reader for that file */
    BufferedReader openReader(String name);

    /**
     * Reports whether the given file exists.
     */
    boolean fileExists(File Path);

    /**
     * Opens a URL stream. The jumbo flag selects the connection mode.
     */
    InputStream openUrlStreamWithMode(URL url, boolean jumbo);

    /**
     * Opens the input stream of the URL.
     */
    InputStream openUrlStream(URL url);

    /** Open an input stream */
    FileInputStream openFileInput(String file);

    /** Open an output stream */
    FileOutputStream openFileOutput(String file);

    // check if a path exists
    boolean pathExists(String path);

    /** Open a file reader*/
    FileReader openFileReader(String file);

    /** Get the canonical path with a trailing separator */
    String canonicalWithSeparator(String path);

    /** Read system property */
    String readSystemProperty(String prop);

    /** Open data streams on a URL connection */
    DataInputStream openDataInputStream(URLConnection uc) throws IOException;
    /**
     * Implementations are expected to set the connection up for output before opening it, as the
     * plain fallback does.
     */
    DataOutputStream openDataOutputStream(URLConnection uc) throws IOException;
}
