/*
 * Builds a table of style attribute overrides keyed by element type from ccaStyleOverrides
 * properties files, then copies the entries for one type into an element's attribute table. The
 * first applyTypeOverrides call fills the static styleCache by loading the base file, a skin file,
 * a locale file and an OS-specific file, in that order, into one Properties, so a key loaded later
 * replaces the same key loaded earlier. Later calls reuse the cache until clearCache drops it. The
 * instance methods open course files as streams and parse attribute strings.
 */
package com.zenvinor.cca.io.xml;

import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.player.SecurityManager;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.UrlConnector2;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class StyleOverrides implements ElementConstants
{

 /**
  * Maps a type name to a Hashtable of attribute name to value. It is null until the first
  * applyTypeOverrides call builds it.
  */
 public static  Hashtable styleCache;

 static public void clearCache()
 {
  if(styleCache!=null)
  {
   styleCache.clear();
   // Setting the field to null, not just emptying it, makes the next applyTypeOverrides call
   // reload every override file.
   styleCache = null;
  }
 }

 /**
  * Merges ccaStyleOverrides<extension>.properties into props when that resource exists. Any
  * exception is ignored, so loading carries on with whatever props already holds.
  */
 static private void loadOverrideFile(PlayerContext playerContext,Properties props,String extension)
 {
  if(props==null) props = new Properties();
  try
  {
   String filename = "ccaStyleOverrides"+extension+".properties";
   if(playerContext.resourceExists(filename))
   {
    InputStream is = playerContext.openResourceStream("",filename);
    props.load(is);
    is.close();

    if( CourseSettings.getInstance().isFlagSet("DEBUG")) System.out.println(filename+" file found");
   }
  }
  catch(Exception ioErr)
  {
  }
 }
 /**
  *  Copies the style overrides configured for the given type into the attribute table.
  */
 public static void applyTypeOverrides(PlayerContext pc, Hashtable h, String type)
 {
  // A null table, a null or empty type, or the literal text "null" means there is nothing to
  // apply.
  if (h == null || type == null || type.equals("null") || type.length() < 1)
  {
   return;
  }

  if (styleCache == null)
  {
   Properties props = new Properties();
   try
   {
    InputStream is = pc.openResourceStream("","ccaStyleOverrides.properties");
    props.load(is);
    is.close();

    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
     System.out.println("ccaStyleOverrides.properties file found.");
    }
   }
   catch (Exception ioErr)
   {
    if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
     System.out.println("ccaStyleOverrides.properties file not found.");
    }
   }

   // apply any skin specific overrides
   String skin = pc.getSkinPath();
   // The skin file is read from the skin path under the code base. It is loaded after the base
   // file, so its keys win.
   if (skin != null && !skin.equals("")) {
    if(pc.hasSkinOverride("ccaStyleOverrides.properties"))
    {
     try
     {
      URL url = new URL(pc.getCodeBase(),skin+"ccaStyleOverrides.properties");
      InputStream is =SecurityManager.openDataInputStream(UrlConnector2.getInstance().openConnection(url,true));
      props.load(is);
      is.close();

      if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
       System.out.println("ccaStyleOverrides.properties file for skin " + skin + " loaded.");
      }
     }
     catch (Exception ignored)
     {
     }
    }
   }

   // apply any locale specific overrides
   String locale = CourseSettings.getInstance().getProperty("COURSE_LOCALE", "en");
   // Locales other than "en" (the default) load ccaStyleOverrides_<locale>.properties from the
   // locale's own folder.
   if ( ! locale.equalsIgnoreCase("en") )
   {
    try
    {
     String filename = "ccaStyleOverrides_"+locale+".properties";
     if(pc.resourceExists(filename))
     {
      InputStream is = pc.openResourceStream(locale+"/",filename);
      props.load(is);
      is.close();

      if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
       System.out.println("ccaStyleOverrides.properties file for locale " + locale + " found.");
      }
     }
    }
    catch (Exception e)
    {
     if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
    }
    }
   }

   // Linux loads the "_ux" file, and any OS name containing "mac" loads the "_mc" file. Other
   // systems load no OS file. This file is loaded last, so its keys override all earlier ones.
   if(System.getProperty("os.name").equalsIgnoreCase("Linux"))
    loadOverrideFile(pc,props,"_ux");
   else if(System.getProperty("os.name").toLowerCase().indexOf("mac")!=-1)
    loadOverrideFile(pc,props,"_mc");

   styleCache = new Hashtable();

   if (props != null)
   {
    Enumeration e = props.keys();
    while (e.hasMoreElements())
    {
     String key = (String) e.nextElement();
     // Splits each key at its first dot. For example, "button.color" gives type "button" and
     // attribute "color". A key with no dot makes substring(0, -1) throw.
     String tp = key.substring(0, key.indexOf("."));
     String attr = key.substring(key.indexOf(".") + 1, key.length());

     // A key starting with a dot yields an empty type and is skipped.
     if (tp != null && tp.length() > 0)
     {
      Object obj = styleCache.get(tp);

      Hashtable ht = null;
      if (obj != null)
      {
       ht = (Hashtable) obj;
       ht.put(attr, props.get(key));
      }
      else
      {
       ht = new Hashtable();
       ht.put(attr, props.get(key));
       styleCache.put(tp, ht);
      }
     }
    }
   }
  }

  Hashtable ht = (Hashtable) styleCache.get(type);
  if (ht != null)
  {
   Enumeration e = ht.keys();
   while (e.hasMoreElements())
   {
    String key = (String) e.nextElement();
    // Overrides replace any attribute of the same name already in h.
    h.put(key, (String)ht.get(key));
   }
  }
 }

 public static void applyOverrides(PlayerContext pc, Hashtable hash)
 {
   // The type is read from the "type" attribute. A missing type, an empty type or the text "null"
   // leaves hash unchanged.
   String s = (String) hash.get(typeAttribute);
   if (s == null || s.equals("null") || s.length() < 1)
   {
     return;
   }

   applyTypeOverrides(pc, hash, s);
 }


 public static void copyAttributes(Hashtable ht, Hashtable overrides, boolean checkId)
 {
    if(ht==null || overrides==null) return;

  Enumeration enumeratorKeys = overrides.keys();
  while (enumeratorKeys.hasMoreElements())
  {
   String s = (String) enumeratorKeys.nextElement();
   // The id key is skipped, compared ignoring case, only when checkId is set. Every other key
   // overwrites its entry in ht.
   if(checkId && s.equalsIgnoreCase(idAttr))
      continue;
   ht.put(s, (String)overrides.get(s));
  }

 }

 public InputStream openStream(PlayerContext pc, String f, boolean checkServerCache) throws Exception
 {
  URL url = null;
   if(!f.startsWith("http://") && !f.startsWith("file:/")
    && !f.startsWith("https://"))
   url = new URL(pc.getDocBase(),f);
  else
   url = new URL(f);
  InputStream is = SecurityManager.openDataInputStream(
      UrlConnector2.getInstance().openConnection(url,checkServerCache));
  // The security provider hands back null for a file it cannot open; the readers' constructors
  // are meant to fail then, so a missing topic file marks the topic unavailable.
  if (is == null)
   throw new java.io.FileNotFoundException(url.toString());
  return is;

 }

 public InputStream openStream(PlayerContext pc, String f) throws Exception
 {
   // Server cache checking defaults to true.
   return openStream(pc,f, true);
 }

 public boolean isTrue(String val)
 {
  // Only "true" in any letter case counts as true. A null value gives false.
  if(val!=null && val.equalsIgnoreCase("true"))
   return true;
  else
   return false;
 }
 public int parseIntOrDefault(String val,int def)
 {
  try
  {
   // A null or non-numeric value, such as "12a", makes parseInt throw, and the method returns def.
   return Integer.parseInt(val);
  }
  catch(Exception err)
  {
   return def;
  }
 }

}
