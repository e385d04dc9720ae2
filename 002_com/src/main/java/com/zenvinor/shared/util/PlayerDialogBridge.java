/*
 * Shows player dialogs by looking up com.zenvinor.shared.awt.PlayerDialog by name on every call
 * and calling its methods through reflection. The Component, String and Object class objects used
 * to build each signature are cached lazily in static fields that all methods share. Any failure
 * is caught: the boolean methods then return false, and a short line is printed only when the
 * DEBUG course flag is set. init stores the parent and screen host, re-creates the message queue
 * if reset dropped it, and shows any queued entries through createDialog. The font helpers read
 * from PlayerContext, with a fixed fallback font.
 */
package com.zenvinor.shared.util;

import com.zenvinor.shared.awt.NavBarManager;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Static entry points that show player dialogs by looking up com.zenvinor.shared.awt.PlayerDialog
 * through reflection at call time, so this class compiles and loads without a direct reference to
 * it.
 */
public class PlayerDialogBridge
{
	/**
	 * Cached class objects, filled on first use by the ternary expressions below and reused by
	 * every method after that.
	 */
	static Class objectClass;
	
	static Class componentClass;
	static Class stringClass;
	
	public static final int DIALOG_KIND_5 = 5;
	public static final int DIALOG_KIND_4 = 4;
	public static final int DIALOG_KIND_2 = 2;
	public static final int DIALOG_KIND_1 = 1;
	public static final int DIALOG_KIND_0 = 0;
	
	public static String pendingText;
	/**
	 * Holds entries that flushMessageQueue shows by their toString(). reset sets it to null, and
	 * it stays null until init runs again.
	 */
	public static Vector messageQueue;
	
	/**
	 * Set by init and cleared by reset.
	 */
	public static NavBarManager screenHost;
	
	public static Component parentComponent = null;
	
	static
	{
		messageQueue = new Vector();
	}
	
	/**
	 * Turns the checked ClassNotFoundException into an Error so the lookup can sit inside array
	 * initializers. Because NoClassDefFoundError is not an Exception, the catch blocks below do
	 * not catch it.
	 */
	static Class loadClass( String classname )
	{
		Class c;
		try
		{ c = Class.forName( classname ); }
		catch ( ClassNotFoundException e )
		{ throw new NoClassDefFoundError( e.getMessage() ); }
		return c;
	}
	
	public static Font getBoldDialogFont()
	{
		Font f = getDialogFont();
		
		// Keeps the name and size of the dialog font and changes only the style, so a 14-point
		// serif font becomes 14-point bold serif.
		return new Font( f.getName(), Font.BOLD, f.getSize() );
	}
	
	public static Font getDialogFont()
	{
		if (PlayerContext.getInstance() != null)
		{
			// Used whenever a player context exists, taking the font configured under the
			// "DialogText" key.
			return PlayerContext.getInstance().getFont("DialogText");
		}
		else
		{
			// Used when no player context exists yet: a plain 14-point mapped "Serif" font.
			return TextPainter.getMappedFont("Serif",Font.PLAIN,14);
		}
	}
	
	/**
	 * Used to reset the dialog base
	 */
	public static void reset()
	{
		// Reset parent component
		parentComponent = null;
		
		// Empty out message queue, and throw it away.
		if (messageQueue != null)
		{
			// The Vector is emptied and then dropped, so init must run before anything uses the
			// queue again.
			messageQueue.removeAllElements();
			messageQueue = null;
		}
		
		screenHost = null;
	}

	public static boolean showYesNoCustomDialog(
		Component parent,
		String msg0,
		String msg1,
		String msg2,
		String yesString,
		String noString)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				// getMethod matches declared parameter types exactly, so this array must be
				// exactly Component followed by five Strings.
				Class parms[] = { componentClass == null? (componentClass = loadClass("java.awt.Component")):componentClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass	};
				Object pmts[] = { parent, msg0, msg1, msg2, yesString, noString };
			
				// If no method with this exact signature exists, NoSuchMethodException is thrown,
				// and the catch block makes the call return false.
				Method method = dc.getMethod( "showYesNoCustomPlayerDialog", parms );

				// The Class object is passed as the receiver, which Method.invoke ignores only for
				// a static target. If the result is null or not a Boolean, the exception is caught
				// and the method returns false.
				return ((Boolean)method.invoke( dc, pmts )).booleanValue();
			}
		}
		catch( Exception error )
		{
			// When the DEBUG flag is not set, the error is discarded without any output.
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying yes/no dialog: "+msg1);
				if (msg2 != null)
				{
					System.out.println("msg2 = "+msg2);
				}
			}
		}

		return false;
	}

	public static boolean showReflectDialog(Component parent, String msg1, Object msg2, Object msg3, int msgType)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				// This signature has an int last, so it uses Integer.TYPE rather than
				// Integer.class.
				Class parms[] = { componentClass == null? (componentClass = loadClass("java.awt.Component")):componentClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						objectClass == null? (objectClass = loadClass("java.lang.Object")):objectClass,
						objectClass == null? (objectClass = loadClass("java.lang.Object")):objectClass,
						Integer.TYPE	};
				// The Integer wrapper is unwrapped by invoke to match the int parameter.
				Object pmts[] = { parent, msg1, msg2, msg3, new Integer(msgType) };
			
				Method method = dc.getMethod( "showReflectDialog", parms );

				return ((Boolean)method.invoke( dc, pmts )).booleanValue();
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying reflect dialog: "+msg2);
				if (msg3 != null)
				{
					System.out.println("msg2 = "+msg3);
				}
			}
		}

		return false;
	}

	public static boolean showYesNoDialog(Component parent, String msg1, Object msg2, Object msg3, int msgType)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				Class parms[] = { componentClass == null? (componentClass = loadClass("java.awt.Component")):componentClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						objectClass == null? (objectClass = loadClass("java.lang.Object")):objectClass,
						objectClass == null? (objectClass = loadClass("java.lang.Object")):objectClass,
						Integer.TYPE	};
				Object pmts[] = { parent, msg1, msg2, msg3, new Integer(msgType) };
			
				Method method = dc.getMethod( "showYesNoPlayerDialog", parms );

				return ((Boolean)method.invoke( dc, pmts )).booleanValue();
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				// Only this method prints the full stack trace in debug mode.
				error.printStackTrace();
				System.out.println("PlayerDialog: Error displaying yes/no dialog: "+msg2);
				if (msg3 != null)
				{
					System.out.println("msg2 = "+msg3);
				}
			}
		}

		return false;
	}

	public static void showWarning(String msg)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				// Looks up a method that takes a single String.
				Class parms[] = { stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass };
				Object pmts[] = { msg };
			
				Method method = dc.getMethod( "displayWarningMsg", parms );

				method.invoke( dc, pmts );
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying warning message: "+msg);
			}
		}
	}

	public static void showMessage(String msg1, String msg2)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				Class parms[] = { stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass	};
				Object pmts[] = { msg1, msg2 };
			
				Method method = dc.getMethod( "displayMsg", parms );

				method.invoke( dc, pmts );
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying message: "+msg2);
			}
		}
	}

	public static void showSecurityDialog(Component parent)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				Class parms[] = { componentClass == null? (componentClass = loadClass("java.awt.Component")):componentClass };
				Object pmts[] = { parent };
			
				Method method = dc.getMethod( "showSecurityDialog", parms );

				method.invoke( dc, pmts );
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying security exception dialog");
			}
		}
	}

	public static void showOkDialog(Component parent, String msg1, String msg2)
	{
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");

			if ( dc != null ) {
				Class parms[] = { componentClass == null? (componentClass = loadClass("java.awt.Component")):componentClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass,
						stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass	};
				Object pmts[] = { parent, msg1, msg2 };
			
				// Calls createOKDialogWithTitle with the parent and both strings.
				Method method = dc.getMethod( "createOKDialogWithTitle", parms );

				method.invoke( dc, pmts );
			}
		}
		catch( Exception error )
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying OK dialog. msg1 = "+msg1);
				if (msg2 != null)
				{
					System.out.println("msg2 = "+msg2);
				}
			}
		}
	}

	private static void flushMessageQueue()
	{
		// The enumeration is taken outside the try block, so a null queue would throw out of this
		// method. init makes sure the queue is non-null before calling it.
		Enumeration e = messageQueue.elements();
		
		try
		{
			Class dc = Class.forName("com.zenvinor.shared.awt.PlayerDialog");
		
			if ( dc != null ) 
			{
				// The method is looked up once and then reused for every queued entry.
				Method method = dc.getMethod( "createDialog", new Class [] { stringClass == null? (stringClass = loadClass("java.lang.String")):stringClass });
				
				// A single argument array is reused across the loop, and each pass overwrites its
				// one slot.
				Object [] args = new Object [1];
				
				while ( e.hasMoreElements() ) 
				{
					args[0] = e.nextElement().toString();
					// If one invocation fails, the loop stops and the remaining entries are not
					// shown. The queue itself is not emptied here.
					method.invoke( dc, args );
				}
			}
		}
		catch (Exception x)
		{
			if (CourseSettings.getInstance().isFlagSet("DEBUG"))
			{
				System.out.println("PlayerDialog: Error displaying message queue.");
			}
		}		
	}

	/**
	 * Sets the parent component and screen host for the dialogs to be created.
	 * 
	 * Any messages already waiting in the queue are displayed.
	 */
	public static void init(final Component parent, NavBarManager screenHost)
	{
		PlayerDialogBridge.screenHost = screenHost;
		PlayerDialogBridge.parentComponent = parent;
		
		// Re-creates the queue after reset has set it to null.
		if (messageQueue == null)
		{
			messageQueue = new Vector();
		}
		
		// The reflective lookup runs only when there is something to show.
		if (!messageQueue.isEmpty())
		{
			flushMessageQueue();
		}
	}
  
}
