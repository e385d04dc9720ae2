/*
 * Classifies the running Java runtime when the class is loaded, into public static flags for the
 * Java version, the vendor and the browser plugin generation, which other code reads directly. The
 * static block calls initialize, which derives the flags from the java.version, os.name,
 * java.vendor and javaplugin.version system properties and prints what it finds; reinitialize runs
 * the same steps again. setVendorType can overwrite the detected vendor until the next initialize.
 */
package com.zenvinor.shared.util;

public class VmInfo {
    public static boolean isJava13;
    public static boolean isJava14;
    public static boolean isJava15;
    public static boolean isJava16;
    public static boolean isJava17;
    public static boolean isNotJava13Or14;
    public static boolean isOtherJavaVersion;
    public static boolean java13Fallback;
    public static boolean isJava14Old;
    public static boolean isJava14Early;
    public static boolean isLegacyJava;
	/**
	 * Starts at VENDOR_UNKNOWN and is replaced by initialize with one of the other three vendor
	 * values.
	 */
	static int vendorType = -1;
	
	public static final int VENDOR_APPLE     = 3;
	public static final int VENDOR_SUN       = 2;
	public static final int VENDOR_NETSCAPE  = 1;
	public static final int VENDOR_UNKNOWN   = -1;
	public static boolean nextGenPlugin = false;
	
	/**
	 * Runs initialize once when the class is first used, so the flags are set before other classes
	 * can read them.
	 */
	static
	{
		initialize();
	}
	
	public static boolean isMacJava15;
		
	public static void reinitialize()
	{
		initialize();
	}

	public static void setVendorType(int vendor)
	{
		vendorType = vendor;	
	}
	
	public static int getVendorType()
	{
		return vendorType;
	}
	
	/**
	 * True when os.name contains "mac" in any letter case, for example "Mac OS X".
	 */
	public static boolean isMacOs()
	{
	    boolean macTest = false;
	    String osName = System.getProperty("os.name");
	    osName = osName.toLowerCase();
	    if( osName.indexOf("mac") != -1 )
	        macTest = true;
	    return macTest;
	}
	
	private static void initialize()
	{
		boolean vmInfo = true;
		String javaVersion = System.getProperty("java.version");
		
		// Compare the first 3 chars of the version.
		isJava13 = javaVersion.regionMatches(0, "1.3", 0, 3);
        isJava14 = javaVersion.regionMatches(0, "1.4", 0, 3);
        isJava15 = javaVersion.regionMatches(0, "1.5", 0, 3);
        isJava16 = javaVersion.regionMatches(0, "1.6", 0, 3);
        isJava17 = javaVersion.regionMatches(0, "1.7", 0, 3);
        // A copy of isJava13 that the later flags test in its place.
        java13Fallback = isJava13;
		try {
	        // Old 1.4 means 1.3, 1.4.0, 1.4.1, plain 1.4.2 or a 1.4.2 update below 5, the two
	        // update digits being read from positions 6 and 7. Example: "1.4.2_04" reads "04", 4 <
	        // 5, so true; "1.4.2_05" is false. The equals test comes first, so plain "1.4.2" never
	        // reaches substring.
	        isJava14Old =
	        		(java13Fallback ||
	        		 javaVersion.regionMatches(0, "1.4.0", 0, 5) ||
	                 javaVersion.regionMatches(0, "1.4.1", 0, 5) ||
	                 javaVersion.equals("1.4.2") ||
	                    (javaVersion.regionMatches(0, "1.4.2", 0, 5) && 
		                Integer.parseInt(javaVersion.substring(6, 8)) < 5));
		} catch (NumberFormatException e) {
			// A non-numeric update field counts as not old.
			isJava14Old = false;
		}

		try {
	        // Early 1.4 is 1.3, 1.4.0 or 1.4.1, with no update check.
	        isJava14Early =
	        		(java13Fallback ||
	        		 javaVersion.regionMatches(0, "1.4.0", 0, 5) ||
	                 javaVersion.regionMatches(0, "1.4.1", 0, 5));
		} catch (NumberFormatException e) {
			isJava14Early = false;
		}

		isNotJava13Or14 = !isJava14 && !java13Fallback;
		
		// Anything not 1.3, 1.4 or 1.5 by its first three characters counts as another version;
		// isLegacyJava also excludes 1.6, so "1.7.0_80" or "11.0.2" sets both flags.
		isOtherJavaVersion = !isJava15 && !isJava14 && !java13Fallback;
		isLegacyJava = isOtherJavaVersion && !isJava16;
		
		// get OS type to catch MAC APPLE JVM !!
        isMacJava15 = System.getProperty("os.name").toLowerCase().indexOf("mac") != -1 && isJava15;	
        
        String vendorName = System.getProperty("java.vendor");
	    System.out.println("Vendor " + vendorName);
	    
	    // The vendor is matched by case-sensitive substring in this order; a vendor naming neither
	    // Netscape nor Apple is counted as SUN.
	    if(vendorName.indexOf("Netscape") != -1) {
	        vendorType = VENDOR_NETSCAPE;
	    }
	    else if(vendorName.indexOf("Apple") != -1) {
	        vendorType = VENDOR_APPLE;
	    }
	    else {
	        vendorType = VENDOR_SUN;
	        System.out.println("******************* SUN ************");
	    }
	    
        // Check the plugin version and whether the required 1.6 update is running.
        try
		{
            // When this property is absent the else branch below sets nextGenPlugin to false and
            // leaves java16UpdateOk untouched.
            String pluginVersion = System.getProperty("javaplugin.version");
            if(vmInfo)
                System.out.println("javaplugin.version: " + pluginVersion);
            if(vmInfo)
                System.out.println("java.version: " + javaVersion);
            if (pluginVersion != null) {
                // The first three characters are compared as text, so "1.7" and "10." both sort
                // above "1.6" and count as next generation with an acceptable update.
                String major = pluginVersion.substring(0, 3); // Move to an assumed number format.
                if(vmInfo)
                    System.out.println("java MAJOR version: " + major);
                if(major.compareTo("1.6") > 0) {
                    nextGenPlugin = true;
                    java16UpdateOk = true;
                }
                else if(major.equals("1.6")) {
                    // On macOS the update number is read from java.version, elsewhere from the
                    // plugin version. Example: "1.6.0_22" gives update 22, meeting both the 22
                    // needed for java16UpdateOk and the 10 needed for nextGenPlugin; "1.6.0_15"
                    // passes only the second.
                    if(isMacOs())
                    {
                        java16UpdateOk = (javaVersion.length() >= 8 && Integer.parseInt(javaVersion.substring(6, 8)) >= 22);
                        nextGenPlugin = javaVersion.regionMatches(0, "1.6", 0, 3) &&
                            javaVersion.length() >= 8 && Integer.parseInt(javaVersion.substring(6, 8)) >= 10;
                    }
                    else
                    {
                        java16UpdateOk = (pluginVersion.length() >= 8 && Integer.parseInt(pluginVersion.substring(6, 8)) >= 22);
                        nextGenPlugin = pluginVersion.regionMatches(0, "1.6", 0, 3) &&
                            pluginVersion.length() >= 8 && Integer.parseInt(pluginVersion.substring(6, 8)) >= 10;
                    }
                }
        
            } else  {
                System.out.println("WARNING: Exception initializing VmInfo.NEXT_GEN_PLUGIN");
                nextGenPlugin = false;
            }
        } catch (NumberFormatException e) {
            // An update field that is not a number turns off the next-generation flag;
            // java16UpdateOk keeps whatever value it had.
            nextGenPlugin = false;
        }
        if(vmInfo)
            System.out.println("Is Jre a Next Generation Plugin? : " + nextGenPlugin);
	}
	
	private VmInfo() {
		//utility class
	}

    /**
     * Set only by the plugin check in initialize: true for a plugin above 1.6 or a 1.6 update of
     * at least 22, otherwise left at its earlier value, false at first.
     */
    public static boolean java16UpdateOk;
}
