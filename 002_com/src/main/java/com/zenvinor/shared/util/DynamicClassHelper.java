/*
 * Reaches regular-expression, font-registration, audio, video and other player classes only
 * through reflection, so callers compile and run even when a class or method is absent at runtime.
 * Each helper loads its class with Class.forName, often keeping it in a static field after the
 * first success, looks up the public method, field or constructor by the caller's parameter types
 * and invokes it. Failures are caught, logged to standard output and turned into a default result
 * (null, false, an empty string or -1) instead of an exception. The regex helpers form a chain:
 * compileMatcher builds a Matcher, which regexFind, regexGroup, appendReplacement2 and appendTail2
 * then drive.
 */
package com.zenvinor.shared.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Used to dynamically load reference to classes that may not exist in the runtime.
 */
public class DynamicClassHelper {

    /**
     * Lazily filled class caches shared by several helpers; each is set the first time a helper
     * needs it and reused after that.
     */
    static java.lang.Class stringBufferClass;
    static java.lang.Class stringClass;
    static java.lang.Class byteArrayClass;
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can sit inside the
     * cache expressions below; being an Error rather than an Exception, it is not caught by the
     * callers' catch (Exception) blocks and propagates out of them.
     */
    static java.lang.Class classForName(String name)
    {
        try {
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Calls appendTail(StringBuffer) on the given object, normally a Matcher from compileMatcher,
     * copying the input left after the last match into the buffer; a null object does nothing and
     * any failure is only logged.
     */
    public static void appendTail2(Object selfObj, StringBuffer stringbuffer)
    {
        try {
            if (selfObj != null) {
                Class[] paramTypes = new Class[1];
                // The parameter type must be exactly StringBuffer, because getMethod matches
                // declared parameter types, not assignable ones.
                paramTypes[0] = (stringBufferClass == null) ? (stringBufferClass = classForName("java.lang.StringBuffer")) : stringBufferClass; //java.lang.StringBuffer
                Object[] args = new Object[1];
                args[0] = stringbuffer;
    
                // Looked up on the runtime class of selfObj, so any object with a public
                // appendTail(StringBuffer) is accepted.
                Method appendTailMethod = selfObj.getClass().getMethod("appendTail", paramTypes);
                appendTailMethod.invoke(selfObj, args);
            }
        } catch (Exception ex) {
            System.out.println("Exception invoking appendTail() method on matcher instance");
        }
    }

    /**
     * Calls appendReplacement(StringBuffer, String), appending the text since the previous match
     * followed by s1, in which $ and backslash keep their Matcher meaning; meant to follow each
     * successful regexFind, with one appendTail2 at the end. Example: a matcher of "a+" over
     * "xaay", after find, leaves "x-" in sb for s1 "-", and appendTail2 then adds "y".
     */
    public static void appendReplacement2(Object selfObj, StringBuffer stringbuffer, String s1)
    {
        try {
            if (selfObj != null) {
                Class[] paramTypes = new Class[2];
                paramTypes[0] = (stringBufferClass == null) ? (stringBufferClass = classForName("java.lang.StringBuffer")) : stringBufferClass; //java.lang.StringBuffer;
                paramTypes[1] = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass; //java.lang.String;
    
                Object[] args = new Object[2];
                args[0] = stringbuffer;
                args[1] = s1;
                
                Method method = selfObj.getClass().getMethod("appendReplacement", paramTypes);
                method.invoke(selfObj, args);
            }
        } catch (Exception ex) {
            System.out.println("Exception invoking appendReplacement() method on matcher instance");
        }
    }

    /**
     * Returns group i of the last match, or an empty string when the object is null or the call
     * fails, for example with no prior successful find or an index beyond the group count; a group
     * that took no part in the match comes back as null.
     */
    public static String regexGroup(Object selfObj, int i)
    {
        String regexGroup = "";
        try {
            if (selfObj != null) {
                Class matcher = selfObj.getClass();
                Class[] paramTypes = new Class[1];
                // group takes a primitive int, so the type is int.class while the argument is
                // boxed; reflection unboxes it on invoke.
                paramTypes[0] = int.class;
    
                Object[] args = new Object[1];
                args[0] = new Integer(i);
                
                Method method = matcher.getMethod("group", paramTypes);
                regexGroup = (String) method.invoke(selfObj, args);
            }
        } catch (Exception ex) {
            System.out.println("Exception invoking group() method on matcher instance");
        }
        return regexGroup;
    }

    /**
     * Advances the matcher to its next match and reports whether one was found; false also covers
     * a null object or a failed call, so a loop ending on false cannot tell failure from no more
     * matches.
     */
    public static boolean regexFind(Object selfObj)
    {
        boolean find = false;
        try {
            if (selfObj != null) {
                // A null parameter list is treated as an empty one, selecting the no-argument
                // find(); the Boolean result is unwrapped below.
                Method method = selfObj.getClass().getMethod("find", null);
                find = ((Boolean) method.invoke(selfObj, null)).booleanValue();
            }
        } catch (Exception ex) {
            System.out.println("Exception invoking find() method on matcher instance");
        }
        return find;
    }
        
    /**
     * Creates a java.util.regex.Matcher instance through reflection.
     * @param regex the regular expression
     * @param pattern the text to match against
     * @return the matcher, or null if it could not be created
     */
    public static Object compileMatcher(String regex, String pattern)
    {
        // Stays null unless both reflective steps succeed; an invalid regex makes compile throw,
        // which reaches the catch wrapped in InvocationTargetException.
        Object matcher = null;
        try {
            java.lang.Class patternClass = java.lang.Class.forName("java.util.regex.Pattern");
            java.lang.Class charSeqClass = java.lang.Class.forName("java.lang.CharSequence");
            if (patternClass != null && charSeqClass != null)
            {
                Class[] paramTypes = new Class[1];
                paramTypes[0] = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass; //java.lang.String;
    
                Object[] args = new Object[1];
                args[0] = regex;
                
                Method method = patternClass.getMethod("compile", paramTypes);
                // compile is static, so the receiver given to invoke is ignored; the returned
                // Pattern becomes the receiver for matcher below.
                Object pattObj = method.invoke(patternClass, args);
    
                Class[] paramTypes2 = new Class[1];
                paramTypes2[0] = charSeqClass;
    
                Object[] args2 = new Object[1];
                args2[0] = pattern;

                method = patternClass.getMethod("matcher", paramTypes2);
                // matcher is declared with a CharSequence parameter, so that type, not String,
                // must be used in the lookup, while the String argument passes since it implements
                // CharSequence. Example: compileMatcher("a(b)", "xab"), then regexFind gives true
                // and regexGroup(m, 1) gives "b".
                matcher = method.invoke(pattObj, args2);
            }
        } catch (Exception ex) {
            System.out.println("Exception creating regex pattern matcher object.");
        }
        return matcher;
    }

    /**
     * Holds the method looked up by whichever helper ran last; each helper assigns it before
     * invoking, so no lookup carries from one call into the next.
     */
    private static Method cachedMethod;
    private static Class graphicsEnvironmentClass;
    /**
     * Invokes registerFont on the given GraphicsEnvironment with the caller's parameter types and
     * arguments, returning its result boxed, or null when the class, method or call fails so the
     * caller can fall back to a default font.
     */
    public static Object registerFont(Object graphicsEnvironment, Class[] paramTypes, Object[] args)
    {
        // find method on class
        Object ret = null;
        try {
            if (graphicsEnvironmentClass == null)
                graphicsEnvironmentClass = java.lang.Class.forName("java.awt.GraphicsEnvironment");
            // Only the class is cached; the method is looked up again on every call because
            // paramTypes comes from the caller.
            cachedMethod = graphicsEnvironmentClass.getMethod("registerFont", paramTypes);
            // now call it
            ret = cachedMethod.invoke(graphicsEnvironment, args);
        } catch (Exception e) {
            System.out.println("Exception trying to load custom font. Will use default.");
        }
        return ret;
    }
    
	private static Field cachedField;
	private static Class ssVideoClass;
	
	private static Class transportClass;
    /**
     * Calls the static no-argument getInstance() of the named class, the way to reach a singleton
     * that may not be present; returns null on failure.
     */
    public static Object invokeGetInstance(String fullClassName, String logTxt)
    {
    	return invokeTransportMethod(fullClassName, null, "getInstance", null, null, logTxt);
    }
	
    /**
     * Invokes a named public method on the named class, static when instance is null, returning
     * its result or null after logging logTxt and the stack trace. transportClass remembers only
     * the last class loaded, so repeated calls with one name reuse it while alternating names
     * reload each time.
     */
    public static Object invokeTransportMethod(String fullName, Object instance, String method, Class[] paramTypes, Object[] args, String logTxt)
    {
        // find method on class
        Object ret = null;
        try {
        	// The class is loaded again whenever a different class name is passed.
        	if (transportClass == null || !transportClass.getName().equals(fullName)) 
        		transportClass = java.lang.Class.forName(fullName);
            // A null paramTypes selects the no-argument overload, matching the null args passed by
            // invokeGetInstance.
            cachedMethod = transportClass.getMethod(method, paramTypes);
            // now call it
            ret = cachedMethod.invoke(instance, args);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load transport class " + (transportClass != null ? transportClass.toString() : fullName) + " to call " + method);
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Calls a method on the given class, static when instance is null; returns null and logs on
     * failure.
     */
    public static Object invokeMethod(Object instance, Class cls, String method, Class[] paramTypes, Object[] args, String logTxt)
    {
        // Here the class comes from the caller, so nothing is loaded or cached.
        Object ret = null;
        try {
            cachedMethod = cls.getMethod(method, paramTypes);
            ret = cachedMethod.invoke(instance, args);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to call " + method + " on " + cls);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Cached only after a successful load; while it is null each call to getReturnValueStore tries
     * Class.forName again.
     */
    private static Class returnValueStoreClass;
    /**
     * The class holding the value the player hands back to a SCORM course; null if it cannot be
     * loaded.
     */
    public static Class getReturnValueStore(Object instance, String logTxt)
    {
        try {
            if (returnValueStoreClass == null)
                returnValueStoreClass = java.lang.Class.forName("com.zenvinor.shared.util.ReturnValueStore");
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load the return value store class");
            e.printStackTrace();
        }
        // Null here means the load failed and has been logged.
        return returnValueStoreClass;
    }

    private static Class ssAudioStatusClass;
    /**
     * Same steps as invokeTransportMethod but with a fixed class, loaded once and kept in
     * ssAudioStatusClass.
     */
    public static Object invokeSSAudioStatusMethod(Object instance, String method, Class[] paramTypes, Object[] args, String logTxt)
    {
        // find method on class
        Object ret = null;
        try {
            if (ssAudioStatusClass == null)
            	ssAudioStatusClass = java.lang.Class.forName("com.zenvinor.shared.audio.SSAudioStatus");
            cachedMethod = ssAudioStatusClass.getMethod(method, paramTypes);
            // now call it
            ret = cachedMethod.invoke(instance, args);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load SSAudioStatus class to call " + method);
            e.printStackTrace();
        }
        return ret;
    }
    
    private static Class ssAudioDataStreamClass;
    /**
     * Same steps for the audio data stream class, kept in its own cache field.
     */
    public static Object invokeSSAudioDataStreamMethod(Object instance, String method, Class[] paramTypes, Object[] args, String logTxt)
    {
        // find method on class
        Object ret = null;
        try {
            if (ssAudioDataStreamClass == null)
            	ssAudioDataStreamClass = java.lang.Class.forName("com.zenvinor.shared.audio.SSAudioDataStream");
            cachedMethod = ssAudioDataStreamClass.getMethod(method, paramTypes);
            // now call it
            ret = cachedMethod.invoke(instance, args);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load SSAudioDataStream class to call " + method);
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Shared by getSSAudioIntField, invokeSSAudioMethod and newSSAudio; whichever runs first loads
     * the class for all three.
     */
    private static Class ssAudioClass;
    /**
     * Reads a public int field of the audio class, static when instance is null; -1 is returned on
     * failure, so a field that really holds -1 looks the same as a failed read.
     */
    public static int getSSAudioIntField(Object instance, String fieldName, String logTxt)
    {
        // find field on class
        int ret = -1;
        try {
            if (ssAudioClass == null)
            	ssAudioClass = java.lang.Class.forName("com.zenvinor.shared.audio.SSAudio");
            // getField finds public fields only, inherited ones included; getInt also reads byte,
            // short and char fields by widening.
            cachedField = ssAudioClass.getField(fieldName);
            // now get it
            ret = cachedField.getInt(instance);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load SSAudio class to get value of " + fieldName);
            e.printStackTrace();
        }
        return ret;
    }
    
    /**
     * Method counterpart of getSSAudioIntField, using the same lazily loaded class and the same
     * null-on-failure rule.
     */
    public static Object invokeSSAudioMethod(Object instance, String method, Class[] paramTypes, Object[] args, String logTxt)
    {
        // find method on class
        Object ret = null;
        try {
            if (ssAudioClass == null)
            	ssAudioClass = java.lang.Class.forName("com.zenvinor.shared.audio.SSAudio");
            cachedMethod = ssAudioClass.getMethod(method, paramTypes);
            // now call it
            ret = cachedMethod.invoke(instance, args);
        } catch (Exception e) {
            System.out.println(logTxt + ": Unable to dynamically load SSAudio class to call " + method);
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Creates an instance of the class whose fully qualified name is Txt through its public
     * constructor matching paramTypes; returns null and logs when the class or constructor is
     * missing or the constructor throws.
     */
    public static Object newTextItem(Class[] paramTypes, Object[] args, String Txt)
    {
        Object ret = null;
        try {
        	// find class
            java.lang.Class textIteClass = java.lang.Class.forName(Txt);
            // find constructor
            Constructor constrIte = textIteClass.getConstructor(paramTypes);
            ret = constrIte.newInstance(args);
        } catch (Exception ex) {
            System.out.println("Unable to dynamically load textItem class " + Txt);
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds an audio stream object from raw bytes, choosing the class by streamType. Example:
     * "WE" gives new PcmAudioStream(data) and "SPX" gives new JavaSoundStream(data, "SPX"). Any
     * other value leaves the class name null, so Class.forName throws and null is returned after
     * the log.
     */
    public static Object newAudioDataStream(String streamType, byte[] data)
    {
        Object ret = null;
        java.lang.Class aidsClass = null;
        Constructor aidsConstr = null;
        try {
            // need to specify types for constructor
            Class paramTypes[] = new Class[1];
            // [B is the JVM binary name for byte[], which Class.forName accepts for array types.
            paramTypes[0] = (byteArrayClass == null) ? (byteArrayClass = classForName("[B")) : byteArrayClass; //"[B"
            // args
            Object[] args = new Object[1];
            args[0] = data;
    
            String aidsClassName = null;
            if (streamType.equals("WE"))
                aidsClassName = "com.zenvinor.shared.audio.PcmAudioStream";
            else if (streamType.equals("SPX")) {
                aidsClassName = "com.zenvinor.shared.audio.JavaSoundStream";
                // The SPX stream takes a second String argument, so the one-element arrays built
                // above are replaced rather than extended.
                paramTypes = new Class[2];
                paramTypes[0] = (byteArrayClass == null) ? (byteArrayClass = classForName("[B")) : byteArrayClass; //"[B"
                paramTypes[1] = (stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass; //"java.lang.String";
                args = new Object[2];
                args[0] = data;
                args[1] = streamType;
            }
            aidsClass = java.lang.Class.forName(aidsClassName);
            aidsConstr = aidsClass.getConstructor(paramTypes);
            ret = aidsConstr.newInstance(args);
            
        } catch (Exception ex) {
            System.out.println("Unable to dynamically load SSAudioDataStream class to create new stream object");
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Creates the video object through the constructor matching paramTypes; the class is loaded
     * once and kept in ssVideoClass.
     */
    public static Object newSSVideo(Class[] paramTypes, Object[] args)
    {
        Object ret = null;
        try {
        	if (ssVideoClass == null)
        		ssVideoClass =  java.lang.Class.forName("com.zenvinor.cca.video.VideoAudio");
            Constructor vidConstr = ssVideoClass.getConstructor(paramTypes);
            ret = vidConstr.newInstance(args);
        } catch (Exception ex1) {
            System.out.println("Unable to dynamically load SSVideo class to create new video object");
            ex1.printStackTrace();
        }
        return ret;
    }

    /**
     * Creates the audio object the same way, sharing ssAudioClass with the other audio helpers;
     * null on any failure.
     */
    public static Object newSSAudio(Class[] paramTypes, Object[] args)
    {        
        Object ret = null;
        try {
        	if (ssAudioClass == null)
        		ssAudioClass =  java.lang.Class.forName("com.zenvinor.shared.audio.SSAudio");
            Constructor vidConstr = ssAudioClass.getConstructor(paramTypes);
            ret = vidConstr.newInstance(args);
        } catch (Exception ex1) {
            System.out.println("Unable to dynamically load SSAudio class to create new audio object");
            ex1.printStackTrace();
        }
        return ret;
    }
}
