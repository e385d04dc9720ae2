// Stand-in for the Java Plug-in's JSObject.getWindow(Applet), which the JDK's netscape.javascript
// does not have: with no browser, the window of the applet's page is a JSObject that records the
// script calls made on it, keeps the members set on it, and answers a call with the function of
// that name the page defines (a member the host set), else with null.
package com.zenvinor.cca.host;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

import netscape.javascript.JSObject;

public class BrowserWindow extends JSObject {

    private static final Map windows = Collections.synchronizedMap(new WeakHashMap());

    private final List calls = Collections.synchronizedList(new ArrayList());
    private final Map members = Collections.synchronizedMap(new HashMap());

    /** The window of the page holding the applet; one per applet. */
    public static JSObject getWindow(Applet applet) {
        synchronized (windows) {
            BrowserWindow w = (BrowserWindow) windows.get(applet);
            if (w == null) {
                w = new BrowserWindow();
                windows.put(applet, w);
            }
            return w;
        }
    }

    /** The calls made so far, each as "name [args]". */
    public List getCalls() {
        synchronized (calls) {
            return new ArrayList(calls);
        }
    }

    public Object call(String methodName, Object... args) {
        calls.add(methodName + " " + Arrays.asList(args == null ? new Object[0] : args));
        Object function = members.get(methodName);
        return function instanceof Function ? ((Function) function).apply(args) : null;
    }

    public Object eval(String s) {
        calls.add("eval " + s);
        return null;
    }

    public Object getMember(String name) {
        return members.get(name);
    }

    public void setMember(String name, Object value) {
        members.put(name, value);
    }

    public void removeMember(String name) {
        members.remove(name);
    }

    public Object getSlot(int index) {
        return members.get(String.valueOf(index));
    }

    public void setSlot(int index, Object value) {
        members.put(String.valueOf(index), value);
    }
}
