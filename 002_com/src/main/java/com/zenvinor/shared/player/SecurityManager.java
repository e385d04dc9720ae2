/*
 * Routes file, stream, URL and system-property operations either to a SecurityProvider or, when
 * getProvider returns null, to plain java.io, java.net and System calls. Nearly every method calls
 * getProvider first. getProvider decides from course settings, the search string and the plugin
 * type whether a provider is wanted, creating one by reflection and caching it in the static
 * provider field. The static fields are shared by all callers. setPath supplies a search string
 * and clears signedApplet. reset drops the cached provider and search path. signedNotified limits
 * the signed-applet console notice to one print.
 */
package com.zenvinor.shared.player;

import java.applet.Applet;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import com.zenvinor.shared.util.VmInfo;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.UrlConnector2;

public class SecurityManager {

    /**
     * Decided inside getProvider from the SIGNED_APPLET option in the search string; setPath
     * clears it.
     */
    public static boolean signedApplet = false;
    /**
     * Decoded value from setPath; while null, getProvider reads the searchString course setting
     * instead.
     */
    public static String searchPath = null;
    /**
     * Created lazily by getProvider and kept until reset; null means plain IO is used.
     */
    static SecurityProvider provider = null;
    public static boolean signedNotified = false;

    //remove all files in the folder specified including the current folder
    public static void deleteRecursively (String path)
    {
        // Without a provider, anything that is not a regular file is treated as a folder: its
        // entries are deleted depth first, then the folder itself. For a missing path listFiles
        // returns null and only the final delete runs.
        SecurityProvider p = getProvider();
        if (p != null) {
            p.deleteRecursively(path);
        } else {
            File aFile = new File(path);
            if (!aFile.isFile()) {
                File index[] = aFile.listFiles();
                if (index != null) {
                    for (int i = 0; i < index.length; i++) {
                        deleteRecursively(index[i].getAbsolutePath());
                    }
                }
            aFile.delete();
            }
            else {
                if (aFile.getName().equals(".") || aFile.getName().equals("..")) {
                    return;
                }
                aFile.delete();
            }
        }
    }


    public static File[] listRoots() {
       SecurityProvider p = getProvider();
       if (p != null) {
           return p.listRoots();
       }else{
           return File.listRoots();
       }
    }


    public static String getAbsolutePath2(File aFile) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.getAbsolutePath(aFile);
        }else{
            return aFile.getAbsolutePath();

         }
     }

    public static File getParentFile (String filePath) {
       // Without a provider, returns null when the path has no parent part, so a.txt gives null
       // while dir/a.txt gives the File dir.
       SecurityProvider p = getProvider();
       if (p != null) {
           return p.getParentFile(filePath);
       } else {
           File aFile = new File(filePath);
           if (aFile.getParent() != null) {
               return new File(aFile.getParent());
           }
       }
       return null;
    }


    public static File getFile(String path) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.getFile(path);
        }else{
            return new File(path);
        }
    }


    public static String readProperty(String prop) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.readProperty(prop);
        } else {
            return (System.getProperty(prop));
         }
    }


    public static String[] listNames (String dir) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.listNames(dir);
        } else {
            File aDir = new File(dir);
            return (aDir.list());
        }
    }

    public static File[] listFiles2 (File filePath) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.listFiles(filePath);
        } else {
            return (filePath.listFiles());
        }
    }

   public static File[] listFilesIn (String dir) {
       SecurityProvider p = getProvider();
       if (p != null) {
           return p.listFilesIn(dir);
       } else {
           File aDir = new File(dir);
           return (aDir.listFiles());
       }
   }


   public static void createFolder(String path) {
       SecurityProvider p = null;
       // The fallback pathExists reports an existing folder as missing, in which case mkdirs just
       // returns false; mkdirs also creates any missing parents.
       if (pathExists(path)) {
           if (CourseSettings.getInstance().isFlagSet("DEBUG"))
               System.out.println("Path " + path + " already exists.");
           return;
       }
       p = getProvider();
        if (p != null) {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println("Creating folder using security manager...");
            p.createFolder(path);
            return;
        } else {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println("Creating folder using File...");
            File fPath = new File(path);
            fPath.mkdirs();
        }
        return;
    }


    public static boolean isDirectory2(String sPath) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.isDirectory(sPath);
        } else {
            if (CourseSettings.getInstance().isFlagSet("DEBUG"))
                System.out.println ("!!! Security manager is null !!! sPath = " + sPath);

            return (new File(sPath).isDirectory());
        }
    }


    public static void closeStream(OutputStream stream) {
        // A null stream is ignored, and close errors are swallowed in the fallback.
        if (stream == null)
            return;

        SecurityProvider p = getProvider();
        if (p != null) {
            p.closeStream(stream);
        } else {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore errors on close.
            }
        }
    }

    public static void closeStream(InputStream stream) {
        if (stream == null)
            return;

        SecurityProvider p = getProvider();
        if (p != null) {
            p.closeStream(stream);
        } else {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore errors on close.
            }
        }
    }


    public static void reset() {
        // The next getProvider call re-reads the searchString setting and may create a new
        // provider; signedApplet and signedNotified keep their values.
        provider = null;
        searchPath = null;
    }


   public static Image loadImage(String path)
   {
       // Reads the provider field directly instead of calling getProvider, so a provider is used
       // only if an earlier call created it; an exception from the applet lookup yields null.
       if(provider != null)
           return provider.loadImage(path);
       else
       {
          try
           {
               PlayerContext context = PlayerContext.getInstance();
               Applet applet = context.getApplet();
               return applet.getImage(context.getCodeBase(), path);
           }
           catch (Exception e)
           {
               return null;
           }
       }
   }

   public static InputStream openResource(Class c, String name) {
       // Both branches may return null: the fallback maps any exception, and a missing resource,
       // to null.
       SecurityProvider p = getProvider();
       if (p != null) {
           return p.openResource(c, name);
       } else {
           try {
               return (c.getResourceAsStream(name));
           } catch (Exception e) {
               return null;
           }
       }
   }

   public static BufferedReader openReader(String name) {
       // Without a provider, a file that cannot be opened gives null rather than an exception, as
       // in openFileInput, openFileOutput and openFileReader below.
       SecurityProvider p = getProvider();
       if (p != null) {
           return p.openReader(name);
       } else {
           try {
               InputStream fis = new FileInputStream(name);
               InputStreamReader dis = new InputStreamReader(fis);
               return new BufferedReader(dis);
           } catch (IOException e) {
               return null;
           }
       }
   }


    public static boolean fileExists (File aFile) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.fileExists(aFile);
        } else {
            return (aFile.exists());
        }
    }


    public static FileInputStream openFileInput(String name) {
        SecurityProvider p = getProvider();
        if (p != null) {
            return p.openFileInput(name);
        } else {
            try {
                File aFile = new File (name);
                return new FileInputStream(aFile);
            } catch (IOException e) {
                return null;
            }
        }
    }


    public static boolean pathExists(String path) {
        // Starts true so that an IOException from close, which is ignored, still reports the path
        // as present.
        boolean exist=true;
        SecurityProvider p = getProvider();
        if (p != null) {
            exist=p.pathExists(path);
        } else {
             try {
                  // Existence is tested by opening a reader. Only FileNotFoundException marks the
                  // path as missing, so a directory or an unreadable file also reports false. The
                  // reader is closed again at once.
                  FileReader reader = new FileReader(path);
                  reader.close();
              } catch (FileNotFoundException fnfe) {
              exist = false;
           } catch (IOException e) {
               // Ignore errors on close.
           }
        }
        return exist;
    }


    public static FileOutputStream openFileOutput(String name) {
        SecurityProvider p = getProvider();
        FileOutputStream v = null;
        if (p != null) {
            v = p.openFileOutput(name);
        } else {
             try {
                v= new FileOutputStream(name);
             } catch (IOException e) {
                  v = null;
             }
        }
        return v;
    }


    public static BufferedInputStream openBufferedUrl(String path) throws IOException {
        // Unlike the file helpers, failures here propagate as IOException, including
        // MalformedURLException for a bad path in the fallback.
        SecurityProvider p = getProvider();
        if (p != null) {
             return p.openBufferedUrl(path);
        } else {
            URL url = new URL (path);
            return new BufferedInputStream(url.openStream());
        }
    }


    public static FileReader openFileReader(String path) {
        SecurityProvider p = getProvider();
        FileReader v = null;
        if (p != null) {
             v = p.openFileReader(path);
        } else {
             try {
                v= new FileReader(path);
             } catch (IOException e) {
                  v= null;
             }
        }
        return v;
    }


    public static String canonicalWithSeparator(String path) {
        // Fallback example: /tmp/x becomes /tmp/x/ when no links are involved. If the canonical
        // form already ends with a separator, as for a root, or if canonicalization fails, the
        // given path is returned instead, with a separator appended only when it lacks one.
        SecurityProvider p = getProvider();
        String rv = path;
        if (p != null) {
             rv = p.canonicalWithSeparator(path);
        } else {
             try {
                 File f = new File(path);
                 String canonical = f.getCanonicalPath();
                 if (false == canonical.endsWith(File.separator))
                     return canonical + File.separator;
             } catch (IOException e) {
                 // fall back to the given path
             }
             if (false == rv.endsWith(File.separator))
                 rv = rv + File.separator;
        }
        return rv;
    }


    public static String readSystemProperty(String prop) {
        // Same fallback as readProperty, but a provider serves it through its own
        // readSystemProperty method.
        SecurityProvider p = getProvider();
        String v = null;
        if (p != null) {
             v = p.readSystemProperty(prop);
        } else {
             v = System.getProperty(prop);
        }
        return v;
    }


    public static InputStream openUrlStream(URL url) throws IOException {
        SecurityProvider p = getProvider();
        InputStream v = null;
        if (p != null) {
             v = p.openUrlStream(url);
        } else {
              v = url.openStream();
        }
        return v;
   }

  public static InputStream openUrlStreamWithMode(URL url, boolean jumbo) throws IOException {
       // The jumbo flag is passed on either to the provider or to UrlConnector2, whose connection
       // supplies the stream.
       SecurityProvider p = getProvider();
       InputStream v = null;
       if (p != null) {
            v = p.openUrlStreamWithMode(url, jumbo);
       } else {
           v = UrlConnector2.getInstance().openConnection(url, jumbo).getInputStream();
       }
       return v;
    }

  public static DataInputStream openDataInputStream(URLConnection uc) throws IOException {
       SecurityProvider p = getProvider();
       DataInputStream v = null;
       if (p != null) {
            v =  p.openDataInputStream(uc);
       } else {
            v = new DataInputStream(uc.getInputStream());
       }
       return v;
    }

  public static DataOutputStream openDataOutputStream(URLConnection uc) throws IOException {
       // The fallback prepares the connection for a form-encoded request body. These setters must
       // run before the connection is made, because URLConnection throws IllegalStateException for
       // them afterwards.
       SecurityProvider p = getProvider();
       DataOutputStream v = null;
       if (p != null) {
            v = p.openDataOutputStream(uc);
       } else {
           uc.setDoInput(true);
           uc.setDoOutput(true);
           uc.setUseCaches(false);
           uc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
           v = new DataOutputStream (uc.getOutputStream());
       }
       return v;
    }


   /**
    * Recomputed on every call. With a null searchPath, the search string comes from the
    * searchString setting and signedApplet is decided afresh; a searchPath from setPath can only
    * turn signedApplet on. bSetSignedApplet holds only when nextGenPlugin is set and either the
    * launch is E3 or searchPath is null. The provider is created once and then returned on every
    * later call, whatever the settings.
    */
   public static SecurityProvider getProvider()
   {
       String LMSRelay = CourseSettings.getInstance().getProperty("LMS_RESULTS_RELAY");
       String searchString = "";
       boolean bSetSignedApplet = false;
       boolean bSetPath = false;
       if (searchPath == null)
       {
           searchString = CourseSettings.getInstance().getProperty("searchString");
           bSetPath = true;
       }
       else
       {
           searchString = searchPath;
       }

       if (bSetPath)
       {
         bSetSignedApplet = true;
       }

       // on newer JREs the security provider is also needed without a signed applet
       if ((((CourseSettings.getInstance().isE3Launch()) || bSetSignedApplet) && VmInfo.nextGenPlugin))
       {
           bSetSignedApplet = true;
       }
       else
       {
           bSetSignedApplet = false;
       }

       // With an E3 launch or no setPath value, signedApplet defaults to true and is cleared only
       // if the URL-decoded search string contains SIGNED_APPLET=FALSE in any letter case.
       if ((CourseSettings.getInstance().isE3Launch()) || bSetPath)
       {
               SecurityManager.signedApplet = true;
               if ((searchString != null) && (SkinUtil.urlDecode(searchString).toUpperCase().indexOf("SIGNED_APPLET=FALSE") != -1))
                    SecurityManager.signedApplet = false;
       }
       else if (SecurityManager.signedApplet==false && searchString != null)
       {
               // With a setPath value and no E3 launch, signedApplet stays false unless the
               // decoded string contains SIGNED_APPLET=TRUE, for example a=1&signed_applet=true.
               if ((SkinUtil.urlDecode(searchString).toUpperCase().indexOf("SIGNED_APPLET=TRUE") != -1))
                    SecurityManager.signedApplet = true;
    }

       // create the security provider unless results are relayed through the LMS
       if (SecurityManager.signedApplet || bSetSignedApplet)
       {
           // A non-empty LMS_RESULTS_RELAY blocks the provider only when it is wanted because of
           // signedApplet alone; when bSetSignedApplet holds, the relay is ignored.
           if ((LMSRelay != null) && (!(LMSRelay.equals(""))) && !bSetSignedApplet)
           {
               if (!SecurityManager.signedNotified)
               {
                   SecurityManager.signedNotified = true;
                   System.out.println("Signed Applet with LMS_RELAY defined!!");
               }
           }
           else
           {
                if (provider == null)
                {
                    if (bSetSignedApplet && !SecurityManager.signedApplet)
                    {
                        System.out.println("E3 launch with jre > 1.6.0_21, Security Manager will be used in non-signed mode");
                    }
                    try
                    {
                        // Created by class name through reflection; on failure provider stays
                        // null, so later calls try again.
                        provider = (SecurityProvider) Class.forName("com.zenvinor.shared.player.JreSecurity").newInstance();
                    }
                    catch (Exception e)
                    {
                        System.out.println("Could not create a security manager");
                    }
                }
           }
       }

       if (!SecurityManager.signedNotified && SecurityManager.signedApplet)
       {
           System.out.println("Signed Applet");
           SecurityManager.signedNotified = true;
       }

       return provider;
   }

   public static void setPath(String sPath)
   {
       // Clearing signedApplet lets the next getProvider decide it again from this string, which
       // is passed through SkinUtil.urlDecode twice before it is stored.
       SecurityManager.signedApplet = false;
       if(sPath != null)
       {
           searchPath = SkinUtil.urlDecode(sPath);
           searchPath = SkinUtil.urlDecode(searchPath);
       }
   }

}
