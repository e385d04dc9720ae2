/*
 * A modal AWT dialog for the player that shows one or two messages above OK/Cancel, Yes/No,
 * custom-label or OK-only buttons. Its colors come from skin keys resolved once in a static block.
 * Each message constructor calls initLayout, which builds the message panel, gets the buttons from
 * createButtonPanel (through createButtons and the reflective createButton), centers the dialog,
 * then writes screen-reader text to PlayerDialogBridge.pendingText and focuses OK. The button
 * listeners call performAction, which sets the static result and the per-instance resultCode and
 * hides the dialog. The static show helpers construct a dialog, record it as currentDialog, reset
 * result, block in show(), read the result, repaint the parent and drop the dialog's listener
 * references.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.awt.item.ItemComponent;
import com.zenvinor.shared.awt.item.LinkControl;
import com.zenvinor.shared.awt.item.RoundedPanel;
import com.zenvinor.shared.awt.text.TextPainter;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.PlayerDialogBridge;
import com.zenvinor.shared.util.SkinUtil;
import com.zenvinor.shared.util.VmInfo;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class PlayerDialog extends Dialog {
  /**
   * Cached Class for java.lang.String, filled lazily through classForName the first time
   * createLabel or createButtons needs it.
   */
  static Class stringClass;
  
  public boolean firstTimeDisplayed; // whether or not we are showing this dialog
                                     // for the first time

  PlayerDialogWindowListener windowListener;

  /**
   * The listener added to the OK button, kept so freeDialogResources can remove it as both key and
   * mouse listener.
   */
  ItemMouseListener cancelListener;

  /**
   * The listener added to the cancel button, kept for the same removal.
   */
  ItemMouseListener okListener;

  /**
   * Created in createButtons and added to the panel only for the two-button message types; null
   * after freeDialogResources.
   */
  LinkControl cancelButton;

  /**
   * Created in createButtons, always added to the button panel and given the initial focus.
   */
  LinkControl okButton;

  protected boolean closing;

  protected Component focusComponent; // focus for dialog

  protected Component secondaryComponent;

  protected Component tertiaryComponent;
  
  /**
   * Shared bold 12-point SansSerif font, mapped through TextPainter in the static block and
   * applied to every styled button.
   */
  private static Font buttonFont;

  /**
   * Each key below is a skin name, then "||", then the tag of its fallback color. The key is what
   * getColor resolves when a PlayerContext instance exists, and the paired Color field is the
   * value used when none does.
   */
  protected static String rolloverFgColorKey;
  protected static Color noImageRolloverFgColor;
  protected static String noImageFgColorKey;
  protected static Color noImageFgColor;
  protected static String normButtonTextColorKey;
  protected static Color normButtonTextColor;
  protected static String btnErrorFgColorKey;
  protected static Color btnErrorFgColor;
  protected static String textFgColorKey;
  protected static String popupBgColorKey;
  protected static Color popupBgColor;
  protected static String btnRolloverBgColorKey;
  protected static Color btnRolloverBgColor;
  protected static String btnBgColorKey;
  protected static Color btnBgColor;
  protected static String btnFgColorKey;
  protected static Color btnFgColor;
  protected static String dialogBgColorKey;
  protected static Color dialogBgColor;
  /**
   * Set to the tag of white when the rounded message layout is built, and null otherwise.
   */
  protected String bgColorCode; // color tag

  protected int resultCode; // result from CANCEL, YES, and NO options

  /**
   * Static, so every dialog shares it. The show helpers reset it to false before show(), so
   * closing without pressing a button reads as false.
   */
  protected static boolean result; // true when the last dialog was confirmed

  /**
   * Read from the SCREEN_READER course flag in each constructor. It decides whether createButton
   * sets the new-window flag and whether initLayout touches the accessible context.
   */
  protected boolean screenReader;

  /**
   * Becomes true once hideDialog runs.
   */
  protected boolean hidden;
  
  // Used for indicating which buttons we need for this dialog.
  protected int messageType;

  // Result and action codes
  public static final int CANCEL = 2;

  /**
   * As a message type, NO selects the OK and Cancel buttons; as a result code, it marks a cancel.
   */
  public static final int NO = 1;

  /**
   * As a message type, YES selects the single OK button and the text-area layout. It is also the
   * initial resultCode.
   */
  public static final int YES = 0;
  
  /**
   * The action sent by the cancel button. As a message type, it selects the custom button labels
   * and the rounded layout.
   */
  public static final int ACTION_FALSE = 4;
  
  /**
   * The action sent by the OK button.
   */
  public static final int ACTION_TRUE = 3;
  
  /**
   * Runs once at class load, so skin colors changed later are seen only through getColor's key
   * lookup, not through these fields.
   */
  static
  {
    result = false;
    
    dialogBgColor = PlayerContext.getStaticColor("M_PlayerDialogBG" , Color.black);
    dialogBgColorKey = "M_PlayerDialogBG||" + 
      SkinUtil.colorToTag(Color.black);
    
    btnFgColor = PlayerContext.getStaticColor("M_PlayerDialogBtnFG", 
                                              Color.white);
    btnFgColorKey = "M_PlayerDialogBtnFG||" + 
      SkinUtil.colorToTag(Color.white);
    
    btnBgColor = PlayerContext.getStaticColor("M_PlayerDialogBtnBG", Color.black);
    btnBgColorKey = "M_PlayerDialogBtnBG||" + 
      SkinUtil.colorToTag(Color.black);
    
    btnRolloverBgColor = 
      PlayerContext.getStaticColor("M_PlayerDialogBtnBGRollover", 
                                   Color.black);
    btnRolloverBgColorKey= "M_PlayerDialogBtnBGRollover||" + 
      SkinUtil.colorToTag(Color.black);
    
    popupBgColor = PlayerContext.getStaticColor("M_PlayerDialogPopupBG", 
                                                Color.gray);
    popupBgColorKey = "M_PlayerDialogPopupBG||" + 
      SkinUtil.colorToTag(Color.gray);
    
    textFgColorKey = "M_PlayerDialogTextFG||" + 
      SkinUtil.colorToTag(Color.black);

    // Reads the same skin name as btnFgColor and differs only in its red fallback.
    btnErrorFgColor = 
      PlayerContext.getStaticColor("M_PlayerDialogBtnFG", Color.red);    
    btnErrorFgColorKey = "M_PlayerDialogBtnFG||" + 
      SkinUtil.colorToTag(Color.red);
    
    normButtonTextColor = PlayerContext.getStaticColor("M_NormButtonTextColor", 
                                                       Color.white);
    normButtonTextColorKey = "M_NormButtonTextColor||" + 
      SkinUtil.colorToTag(Color.white);
    
    noImageFgColor = 
      PlayerContext.getStaticColor("M_NoImageButtonFGColor", Color.white);
    noImageFgColorKey = "M_NoImageButtonFGColor||" + 
      SkinUtil.colorToTag(Color.white);
    
    noImageRolloverFgColor = 
      PlayerContext.getStaticColor("M_NoImageButtonRolloverFGColor", Color.red);
    rolloverFgColorKey = "M_NoImageButtonRolloverFGColor||" + 
      SkinUtil.colorToTag(Color.red);
    
    buttonFont = 
      TextPainter.getMappedFont("SansSerif", Font.BOLD, 12);
  }

  /**
   * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so the lazy
   * stringClass expressions need no try block.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

  /**
   * Create a label.
   *
   * @param text the text for the label
   * @param useSwing whether to try a Swing label first
   */
  protected Component createLabel(String text, boolean useSwing)
  {
    // When useSwing is set, JLabel is loaded by reflection and given the dialog font. Any failure
    // prints the stack trace and falls back to an AWT Label, which keeps its default font.
    Component label = null;
    Class clazz = null;
    Object objLabel = null;
    
    if (useSwing)
    {
      try
      {
        clazz = Class.forName("javax.swing.JLabel");
  
        objLabel = clazz.newInstance();
  
        Method method = 
          clazz.getMethod("setText", stringClass != null ? stringClass : (stringClass = classForName("java.lang.String")));
        // The String array is the whole argument array, so setText receives text as its single
        // argument.
        method.invoke(objLabel, new String [] { text });
  
        label = (Component)objLabel;
        label.setFont(PlayerDialogBridge.getDialogFont());
      } 
      catch (Exception e)
      {
        e.printStackTrace();
        label = null;
      }
    }
    
    if (label == null)
    {
      label = new Label(text);
    } 
    
    return label;
  }
  
  /**
   * With a PlayerContext instance the key's resolved color is returned and defaultColor is
   * ignored. Without one, defaultColor is returned.
   */
  public Color getColor(String colorKey, Color defaultColor)
  {
    if (PlayerContext.getInstance() != null)
    {
      return PlayerContext.getInstance().getColorWithFallback(colorKey);
    } 
    return defaultColor;
  }
  
  private void setBgColorCode(String tag)
  {
    bgColorCode = tag;
  }
  
  /**
   * @param argTypes An array of Class objects
   * @param argValues An array of Objects containing the initial values for the arguments
   */
  protected LinkControl
    createButton
    (Class[] argTypes, Object[] argValues, 
     boolean forceAccessible, boolean newWindowLink)
  {
    String classname = null;
    LinkControl button = null;
    // forceAccessible or the screen-reader flag enables the new-window setting below. The class
    // name is the same in both branches.
    boolean isScreenReaderButton = forceAccessible || screenReader;
        
    if (isScreenReaderButton)
    {
      classname = "com.zenvinor.shared.awt.item.ButtonItemRound";
    } 
    else
    {
      classname = "com.zenvinor.shared.awt.item.ButtonItemRound";
    }

    try
    {
      Class clazz = Class.forName(classname);
      // getConstructor needs a public constructor whose parameter types match argTypes exactly;
      // createButtons passes a single String type with a null value.
      Constructor constructor = clazz.getConstructor(argTypes);
      button = (LinkControl)constructor.newInstance(argValues);
    } 
    catch (Exception e)
    {
      // On any reflection failure the error is printed and button stays null.
      System.out.println("Unable to dynamically load PlayerDialog button class " + 
                         classname);
      e.printStackTrace();
    }
    
    if (isScreenReaderButton)
    {
      button.setIsNewWindowLink(newWindowLink);
    }
    
    return button;
  }
  
  public int getMessageType() 
  {
    return messageType;
  }

  /**
   * Takes a button action constant and acts
   * upon it.
   */
  public void performAction(int action)
  {
    // Only the two action codes act: each sets the shared result and this dialog's resultCode,
    // then hides the dialog, which releases the blocking modal show(). Any other code leaves the
    // dialog open.
    switch(action)
    {
      case PlayerDialog.ACTION_TRUE:
      {
        result = true;
        resultCode = PlayerDialog.YES;
        hideDialog();
        break;
      }
      case PlayerDialog.ACTION_FALSE:
      {
        result = false;
        resultCode = PlayerDialog.NO;
        hideDialog();
        break;
      }
      default:
    }
  }
  
  /**
   * Detaches the window listener and both buttons' key and mouse listeners, then nulls those
   * references. The null checks make a second call harmless. The dialog is not disposed, and
   * focusComponent is kept.
   */
  public void freeDialogResources()
  {
    // clean ourself up, and let the gc take it from there
    if (windowListener != null)
    {
      removeWindowListener(windowListener);
      windowListener.clearDialog();
    }    
    windowListener = null;
    
    if (okButton != null)
    {
      okButton.removeKeyListener(okListener);
      okButton.removeMouseListener(okListener);
      
      okListener = null;
      okButton = null;
    }
    if (cancelButton != null)
    {
      cancelButton.removeKeyListener(cancelListener);
      cancelButton.removeMouseListener(cancelListener);
      
      cancelListener = null;
      cancelButton = null;
    }
    
    tertiaryComponent = null;    
    secondaryComponent = null;
  }

  public int getResultYesNoCancel() 
  {
    // Stays YES from the constructor unless performAction sets NO.
    return resultCode;
  }

  private void setResult(boolean val) 
  {
    result = val;
  }

  public boolean getResult() 
  {
    return result;
  }
  
  public void showDialog()
  {
    setVisible(true);
  }
  
  /**
   * Marks the dialog hidden and hides it. Then, only when a PlayerContext exists and neither
   * compact mode nor high contrast is on, it asks the bridge's screen host to restore focus.
   */
  public void hideDialog()
  {
    hidden = true;
    setVisible(false);
    
    PlayerContext context = PlayerContext.getInstance();    
    
    if ((context != null) && !(context.isCompactMode()
        || context.isHighContrast()))
    {
      if (PlayerDialogBridge.screenHost != null)
      PlayerDialogBridge.screenHost.focusCurrent();
    }
  }
  
  /**
   * Starts at the parent's own parent and walks to the root, overwriting movieWindow at each
   * Frame, so the outermost Frame ancestor wins. It returns null when there is none, and parent
   * must be non-null.
   */
  protected static Frame findFrame(Component parent)
  {
    Frame movieWindow = null;

    while ((parent = parent.getParent()) != null)
    {
      if (parent instanceof Frame)
      {
        movieWindow = (Frame) parent;
      }
    }
 
    return movieWindow;
  }

  protected void styleButton(Button button)
  {
    // A plain AWT Button gets the no-image foreground with the normal button background and font.
    button.setForeground(getColor(noImageFgColorKey, noImageFgColor));
    button.setBackground(getColor(btnBgColorKey, btnBgColor));
    
    button.setFont(buttonFont); 
  }
  /**
   * Style a button.
   * <br>Sets the foreground color, background color, their color keys, and the font of a button.
   */
  protected void styleItem(LinkControl item)
  {
    // Button instances get the no-image foreground. Other items get the button foreground with its
    // key stored through setLinkUrl, and every item stores the background key through setLinkText.
    if (item instanceof Button)
    {
      item.setForeground(getColor(noImageFgColorKey, noImageFgColor));
    } 
    else
    {
      item.setForeground(getColor(btnFgColorKey, btnFgColor));
      item.setLinkUrl(btnFgColorKey);
    }
    
    item.setBackground(getColor(btnBgColorKey, btnBgColor));
    item.setLinkText(btnBgColorKey);
    
    item.setFont(buttonFont);
  }

  /**
   * A String is returned unchanged. For a Panel, the text of each direct child Label,
   * ItemComponent or JLabel is appended with a trailing space; nested panels are not searched. For
   * example, Labels "Save" and "now?" give "Save now? ". Any other object gives "".
   */
  protected String extractText(Object component)
  {
    String text = "";

    if (component instanceof String)
    {
      text = (String)component;
    } 
    else if (component instanceof Panel)
    {
      Panel panel = (Panel)component;
      StringBuffer buffer = new StringBuffer();
      
      Component [] components = panel.getComponents();
      int z;
      
      for (z = 0; z < components.length; z++)
      {
        Component tmp = components[z];
        
        if (tmp instanceof Label)
        {
          Label label = (Label)tmp;
          
          buffer.append(label.getText() + " ");
        } 
        else if (tmp instanceof ItemComponent)
        {
          buffer.append(((ItemComponent)tmp).getText() + " ");
        } 
        else if (tmp.getClass().getName().equals("javax.swing.JLabel"))
        {
          Class clazz = tmp.getClass();
          String tmpString = null;
  
          try
          {
            // A null argument array means a method with no parameters; the same null is passed to
            // invoke for no arguments.
            Method method = clazz.getMethod("getText", null); 
            tmpString = (String)method.invoke(tmp, null);
          
            // An empty JLabel adds nothing, while an empty Label or item still adds a lone space.
            if ((tmpString != null) && !tmpString.equals(""))
            {
              buffer.append(tmpString + " ");
            } 
          } 
          catch (Exception e)
          {
            System.out.println("Unable to get text from JLabel");
          } 
        } 
      }
      
      text = buffer.toString();
    } // eif Panel
    
    return text;
  }

  /**
   * Builds the screen reader text from up to three message parts and
   * moves the focus to the OK button.
   */
  protected void buildMessage(Object firstObj, Object secondObj, Object panelAcc)
  {
    // The first and second parts each get ". " appended when non-empty, and the third is appended
    // bare. For example, title "Exit" with first part "Quit?" gives "Exit dialog. Quit?. ".
    String primaryString = "";
    String secondString = "";
    String panelString = "";
    
    if (firstObj != null)
    {
      primaryString = extractText(firstObj);
      
      if (primaryString.length() > 0)
      {
        primaryString = primaryString.concat(". ");
      }
    } 
    if (secondObj != null)
    {
      String tmp = extractText(secondObj);
      
      if (tmp.length() > 0)
      {
        tmp = tmp.concat(". ");
        primaryString = primaryString + tmp;
      }
    } 
    if (panelAcc != null)
    {
      String tmp = extractText(panelAcc);
      
      if (tmp.length() > 0)
      {
        primaryString += tmp;
      }
    }

    // Overwrites any pending screen-reader text left by an earlier dialog.
    PlayerDialogBridge.pendingText = getTitle() + " dialog. " + 
                               primaryString;
    if (okButton != null)
    {
      okButton.requestFocus();
    } 
  }

  /**
   * Build a message out of either one or two components
   * @param firstObj 1 or 2 components with actual message data
   */
  protected void buildMessages(Object firstObj, Object secondObj)
  {
    buildMessage(firstObj, secondObj, null);
  }

  /**
   * Build a message out of a single component.
   * @param firstObj a single message part
   */
  protected void buildSingleMessage(Object firstObj)
  {
    buildMessages(firstObj, null);
  }  

  /**
   * Center the dialog relative to the screen
   * Resize the dialog to fit the components
   */
  protected void centerOnScreen()
  {
    // pack must run first so getSize returns the laid-out size. The position is half the screen
    // minus half the dialog: a 400x200 dialog on a 1280x800 screen lands at (440, 300), with the
    // float halves truncated.
    this.pack();
    
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension finalSize = this.getSize();

    finalSize.width = (int)((float)finalSize.width / 2.0f);
    finalSize.height = (int)((float)finalSize.height / 2.0f);
    this.setLocation(((int)((float)dim.width / 2.0f)) - finalSize.width, 
                     ((int)((float)dim.height / 2.0f)) - finalSize.height);

    this.setResizable(false);
  }

  protected void createButtons()
  {
    // Both buttons are built with a null String argument; createButtonPanel sets their labels
    // afterwards. The OK listener sends ACTION_TRUE and the cancel listener sends ACTION_FALSE,
    // and both buttons get a focus highlight.
    Class[] argTypes = new Class[1];
    Object[] argValues = new Object[1];
    
    argTypes[0] = stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"));
    
    /*create the ok button*/
    argValues[0] = null;
    okButton = createButton(argTypes, argValues, false, false);
    styleItem(okButton);
    okListener = new ItemMouseListener(this, ACTION_TRUE, okButton);
    okButton.addKeyListener(okListener); 
    okButton.addMouseListener(okListener);
    okButton.addFocusListener(new FocusHighlightListener(this, (Component) okButton));
        
    /*create the cancel button*/
    argValues[0] = null;
    cancelButton = createButton(argTypes, argValues, false, false); 
    styleItem(cancelButton);
    cancelListener = new ItemMouseListener(this, ACTION_FALSE, cancelButton);
    cancelButton.addKeyListener(cancelListener);
    cancelButton.addMouseListener(cancelListener);
    cancelButton.addFocusListener(new FocusHighlightListener(this, (Component) cancelButton));
  }
  
  /**
   * Creates a panel with the right buttons for the dialog depending on what messageType
   * is set.
   */
  protected Panel createButtonPanel(String okLabel, String cancelLabel)
  {
    GridBagLayout gridBag = null; 
    GridBagConstraints constraints = null;
    
    Panel panel = new Panel();
    if (PlayerContext.useLocalColors())
    {
      panel.setBackground(getColor(dialogBgColorKey, dialogBgColor));
    }
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 10));

    // The GridBagLayout replaces the FlowLayout set above, so only GridBag constraints place the
    // buttons.
    gridBag = new GridBagLayout();
    panel.setLayout(gridBag);
    constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.NONE;
    constraints.gridy = 0;
    constraints.gridx = 0;

    // The bottom inset of 10 and right inset of 20 space the buttons apart on row 0.
    constraints.insets = new Insets(0,0,10,20);

    // Must come before the switch, which labels the buttons and adds them.
    createButtons();

    // Set the correct labels for the buttons depending on which messageType
    // we received.
        
    switch(this.messageType)
    {
      // NO gives OK and Cancel from the string table, laid out left to right.
      case NO:
      {
        okButton.setLabel(PlayerContext.strings.getValue("M_DialogOK"));
        cancelButton.setLabel(PlayerContext.strings.getValue("M_DialogCancel"));
        
        gridBag.setConstraints((Component) okButton, constraints);
        panel.add((Component) okButton);
        constraints.gridx++;
        
        gridBag.setConstraints((Component) cancelButton, constraints);
        panel.add((Component) cancelButton);
        break;
      }
      // CANCEL gives Yes and No from the string table.
      case CANCEL:
      {
        okButton.setLabel(PlayerContext.strings.getValue("M_DialogYes"));
        cancelButton.setLabel(PlayerContext.strings.getValue("M_DialogNo"));
        
        gridBag.setConstraints((Component) okButton, constraints);
        panel.add((Component) okButton);
        constraints.gridx++;
        
        gridBag.setConstraints((Component) cancelButton, constraints);
        panel.add((Component) cancelButton);
        break;
      }
      // ACTION_FALSE uses the caller's labels, which are null when the generic constructor is
      // used.
      case ACTION_FALSE:
      {
        okButton.setLabel(okLabel);
        cancelButton.setLabel(cancelLabel);
        
        gridBag.setConstraints((Component) okButton, constraints);
        panel.add((Component) okButton);
        constraints.gridx++;
        
        gridBag.setConstraints((Component) cancelButton, constraints);
        panel.add((Component) cancelButton);
        break;
      }
      
      // Every other type gets OK alone. The cancel button is created and wired but never added.
      default:
      {
        okButton.setLabel(PlayerContext.strings.getValue("M_DialogOK"));
        
        gridBag.setConstraints((Component) okButton, constraints);
        panel.add((Component) okButton);
        break;
      }
    }

    focusComponent = (Component) okButton;

    return panel;
  }  
  
  /**
   * Create the layout for the player.
   * @param messageType selects the message layout and which buttons to display on the dialog. 
   */
  protected void
    initLayout(Object primaryMessage, Object secondaryMessage, 
                int messageType, String okLabel, String cancelLabel)
  {
    GridBagConstraints constraints = null;
    GridBagLayout gridBag = null;
    String textOnly;

    // Stored before createButtonPanel runs, because that method chooses the buttons from it.
    this.messageType = messageType;

    setBackground(getColor(dialogBgColorKey, dialogBgColor));
    
    setLayout(new BorderLayout(10,10)); 
        
    /*add/design the message panel*/
    RoundedPanel messagePanel = new RoundedPanel(); 
    RoundedPanel buttonPanelAcc = null;
    
    // Under a screen reader, getAccessibleContext is called reflectively only to create the
    // context. The result is discarded and any failure is ignored.
    if (screenReader)
    {
      // get the accessible object by dynamically calling messagePanel.getAccessibleContext();
      Class clazz = messagePanel.getClass();
      String className = "getAccessibleContext";
      try
      {
        Method method = clazz.getMethod(className, null);
        
        method.invoke(messagePanel, null);
      } 
      catch (Exception e)
      {
        // reflection failures are ignored
      }
    }
 
    // Do we use java swing labels?
    boolean useSwingLabel = false;
    if (PlayerContext.getInstance() != null)
    {
      String localeString = PlayerContext.getInstance().getLocale();
      
      // Swing labels are used for "hi" only on the listed Java versions, and for "zhyue", "zh" and
      // "zhtw" on any VM. Without a PlayerContext they are never used.
      useSwingLabel = ("hi".equals(localeString) && 
                      (VmInfo.isJava13 || VmInfo.isJava14 || 
                       VmInfo.isJava15));
            
      useSwingLabel = useSwingLabel || 
                      ("zhyue".equals(localeString)) || 
                      ("zh".equals(localeString)) || 
                      ("zhtw".equals(localeString)); 
    }    
    
    // For the rounded message types this layout is replaced by a GridBagLayout below, so it holds
    // only for the text-area types.
    if (secondaryMessage != null)
    {
      messagePanel.setLayout(new BorderLayout(10,0));
    }
    else
    {
      messagePanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 15));
    }
    
    // CANCEL, ACTION_FALSE and type 5 get labels on a grid. Every other type, including YES and
    // NO, gets the read-only text area.
    if ((messageType == PlayerDialog.CANCEL) || 
        (messageType == PlayerDialog.ACTION_FALSE) || 
        (messageType == 5))
    { //message dialog
      gridBag = new GridBagLayout();
      messagePanel.setLayout(gridBag);
      constraints = new GridBagConstraints();
      constraints.fill = GridBagConstraints.NONE;
      constraints.gridy = 0;
      constraints.weightx = 1.0;

      constraints.insets = new Insets(10,10,10,10);

      if (secondaryMessage == null)
      {/*we only have one component, no spacing issues*/  
        Component tmpComp;

        if (primaryMessage instanceof String)
        {
          tmpComp = createLabel((String)primaryMessage, useSwingLabel);
          // Requires a PlayerContext instance here, since its color lookup is called directly.
          tmpComp.setForeground(PlayerContext.getInstance().
                                          getColorWithFallback(textFgColorKey));
          
          gridBag.setConstraints(tmpComp, constraints);
          messagePanel.add(tmpComp);
        } 
        else
        {
          gridBag.setConstraints((Component)primaryMessage, constraints);
          messagePanel.add((Component)primaryMessage);
        }
      }
      else
      { //there is another component
        if (primaryMessage instanceof String)
        {
          Component tmpComp;
          
          // An empty primary string adds no label, but gridy still advances below, so the
          // secondary message goes on row 1 with row 0 empty.
          if (primaryMessage.equals(""))
          {/*do nothing*/
          } 
          else
          {
            tmpComp = createLabel((String)primaryMessage, useSwingLabel);	
            tmpComp.setForeground(PlayerContext.getInstance().
                                          getColorWithFallback(textFgColorKey));
            gridBag.setConstraints(tmpComp, constraints);
            messagePanel.add(tmpComp);
          }
        } 
        else
        {
          gridBag.setConstraints((Component)primaryMessage, constraints);
          messagePanel.add((Component)primaryMessage);
        }
        
        // The secondary message goes on the next grid row, directly under the primary one.
        constraints.gridy++;
        constraints.insets = new Insets(10,10,10,10);

        if (secondaryMessage instanceof String)
        {
          Component tmpComp;

          tmpComp = createLabel((String)secondaryMessage, useSwingLabel);	
          tmpComp.setForeground(PlayerContext.getInstance().
                                        getColorWithFallback(textFgColorKey));
          
          gridBag.setConstraints(tmpComp, constraints);
          messagePanel.add(tmpComp);
        } 
        else
        {
          gridBag.setConstraints((Component)secondaryMessage, constraints);
          messagePanel.add((Component)secondaryMessage);
        }
      }
      
      messagePanel.setRounded(true);
      // The white background here replaces the skin background set at the start of initLayout.
      setBackground(Color.white); 
      setBgColorCode(SkinUtil.colorToTag(Color.white));
      messagePanel.setBorderColor(popupBgColor);
      messagePanel.setBackgroundKey(popupBgColorKey);
    }
    else
    { // combo message and text fields dialog type
      // Only the primary message is shown here, converted by extractText. The secondary message is
      // not used in this layout. The initial " " is replaced at once.
      TextArea textField = new TextArea(" ", 5, 40, TextArea.SCROLLBARS_VERTICAL_ONLY); 

      textOnly = extractText(primaryMessage);
      textField.setText(textOnly);
      textField.addFocusListener(new FocusHighlightListener(this,textField));
      textField.addKeyListener(new TabKeyHandler(this, textField));

      textField.setEditable(false);

      messagePanel.add(textField);
      messagePanel.setForeground(Color.white);
      textField.setBackground(Color.black);
      String osName = System.getProperty("os.name");
      // Linux gets white text on the black area; elsewhere the null foreground makes the text area
      // inherit its parent's color.
      if (osName.equalsIgnoreCase("Linux"))
      {
        textField.setForeground(Color.white);
      } 
      else
      {
        textField.setForeground(null);
      }
    }

    // The message panel sits on top and the buttons fill the center.
    add("North", messagePanel);
    add("Center", createButtonPanel(okLabel, cancelLabel)); 

    // Only a dialog titled like the M_Exit resource, compared ignoring case, gets the factory
    // panel in the south. That panel is disabled unless the scoring model is LESSON.
    if (getTitle().equalsIgnoreCase(PlayerContext.getResource("M_Exit")))
    {
      buttonPanelAcc = PlayerContext.getInstance().getItemFactory();
      if (buttonPanelAcc != null)
      {
        if(!com.zenvinor.shared.util.CourseSettings.getInstance().getScoringModel().equalsIgnoreCase("LESSON"))
        {
          buttonPanelAcc.setEnabled(false);
        }
        
        add("South", buttonPanelAcc);
      }
    }
    
    // Called after every add, so pack sizes the dialog to its full content.
    centerOnScreen();

    if (buttonPanelAcc == null)
    {
      buildMessages(primaryMessage, secondaryMessage);
    }
    else
    {
      // The screen-reader text also describes the first component of the south panel.
      buildMessage(primaryMessage, secondaryMessage, 
                   PlayerContext.getInstance().describeComponent(
                     buttonPanelAcc.getComponent(0)));
    }
  }
  
  /**
   * showMessage - displays a message dialog
   */	
  protected static void showMessage(String title, String message)
  {       
    // The dialog is modal, so show() blocks until it is hidden.
    PlayerDialog pdialog = new PlayerDialog(
      PlayerDialogBridge.parentComponent, title, message, null, PlayerDialog.YES);
    currentDialog = pdialog;
    
    // Replaces the title-plus-message text that buildMessage set during construction with the
    // message alone.
    PlayerDialogBridge.pendingText = message;
    
    pdialog.show();
  }

  /**
   * @see java.awt.Component#validate()
   */
  public void validate()
  {
    // On vendor type 3 the width becomes at least the title width plus 200: a 150-pixel title
    // against a preferred width of 300 gives 350. Graphics come from the dialog or, failing that,
    // from the bridge parent, and are disposed after measuring.
    int w = this.getPreferredSize().width;
    // Widen the dialog when the title needs more room.
    if (VmInfo.getVendorType() == 3)
    {
      Graphics dialogGraphics = this.getGraphics();
      if (dialogGraphics == null && PlayerDialogBridge.parentComponent != null)
      {
        dialogGraphics = PlayerDialogBridge.parentComponent.getGraphics();
      }
      if (dialogGraphics != null)
      {
        String title = this.getTitle();
        FontMetrics fm = dialogGraphics.getFontMetrics();
        int w2 = fm.stringWidth(title);
        w2 = w2 + 200;
        if (w2 > w)
        {
          w = w2;
        }
        dialogGraphics.dispose();
      }
    }
    // The size is forced to the computed width and the preferred height unless the course is an E3
    // launch.
    if (!com.zenvinor.shared.util.CourseSettings.getInstance().isE3Launch())
    {
      this.setSize(w, this.getPreferredSize().height);
    }
    super.validate();
  }


  /**
   * Shows a player error that was logged before the player had a window
   * (ErrorDialog.logMessage, PlayerDialogBridge.init).
   */
  public static void createDialog(String message)
  {
    ErrorDialog.showPlayerError(message);
  }

  /**
   * displayMsg
   * Shows a simple message dialog with an OK button.
   */
  public static void displayMsg(String title, String message)
  {
      // Delegates to showMessage, which uses the YES type and so shows the message in the text
      // area with a single OK.
      showMessage(title, message);
  }


  /**
   * Shows a player version warning with the given message.
   */
  public static void displayWarningMsg(String message)
  {
    // The title is the version label, a space, the nav title, " - ", then the warning label. This
    // requires a PlayerContext instance.
    StringBuffer buff = new StringBuffer();
    String from = PlayerContext.getResource("M_DialogPlayerVersion");
    String prompt = PlayerContext.getInstance().getNavTitle();
    
    buff.append(from);
    buff.append(" ");
    buff.append(prompt);
    buff.append(" - ");
    buff.append(PlayerContext.getResource("M_DialogPlayerWarning"));
    PlayerDialog pdialog = new PlayerDialog(PlayerDialogBridge.parentComponent, 
      buff.toString(), message, null, PlayerDialog.YES);
    currentDialog = pdialog;
    
    PlayerDialogBridge.pendingText = message;
    
    pdialog.show();
  }  
  
  /**
   * Create a dialog with custom button names and basic color encoding.
   */
  public static boolean 
    showYesNoCustomPlayerDialog(Component parentComponent, String title, 
    String message1, String message2, String button1, String button2)
  {
    // ACTION_FALSE makes the buttons carry button1 and button2. The result is read after the
    // blocking show(), then references are dropped; the dialog is not disposed.
    PlayerDialog playerDialog = new PlayerDialog(
                                  parentComponent, title, message1, message2, 
                                  PlayerDialog.ACTION_FALSE, button1, button2);
    currentDialog = playerDialog;
    playerDialog.setResult(false);
    playerDialog.show();

    boolean choiceYes = playerDialog.getResult();
    Component playerDialogParent = playerDialog.getParent();

    if (playerDialogParent != null)
    {
      playerDialog.getParent().repaint();
    }

    playerDialog.freeDialogResources();
    
    return choiceYes;
  }


  /**
   * Create a dialog whose result is reset before it is shown.
   * A return value of true means the Yes/OK button was pressed. False means
   * the Cancel button.
   */
  public static boolean
    showReflectDialog(Component parentComponent, String title, 
                               Object message1, Object message2, 
                               int messageType)
  {
    // Follows the same sequence as showYesNoPlayerDialog: reset the result, block in show(), read
    // the result, repaint the parent, drop references.
    PlayerDialog playerDialog = new PlayerDialog(parentComponent, title, 
                                                 message1, message2, 
                                                 messageType);
    currentDialog = playerDialog;
    playerDialog.setResult(false);
    playerDialog.show();
    
    boolean choiceYes = playerDialog.getResult();
    Component playerDialogParent = playerDialog.getParent();

    if (playerDialogParent != null)
    {
      playerDialog.getParent().repaint();
    }

    /* force all references to this dialog to be lost */
    playerDialog.freeDialogResources();

    return choiceYes;
  }

  /**
   * Create a dialog with vanilla color encoding and return the choice.
   */
  public static boolean 
    showYesNoPlayerDialog(Component parentComponent, String title, 
                          Object message1, Object message2, 
                          int messageType)
  {
    PlayerDialog playerDialog = new PlayerDialog(parentComponent, title, 
                                                 message1, message2, 
                                                 messageType);
    currentDialog = playerDialog;
    playerDialog.setResult(false);
    playerDialog.show();

    boolean choiceYes = playerDialog.getResult();
    Component playerDialogParent = playerDialog.getParent();

    if (playerDialogParent != null)
    {
      playerDialog.getParent().repaint();
    }

    playerDialog.freeDialogResources();
    
    return choiceYes;
  }


  /**
   * Display a security failure dialog.
   */
  public static void showSecurityDialog(Component parentComponent)
  {
    // Shows a single-OK dialog from the security resources, then disposes it after it closes.
    // Unlike the yes/no helpers, it does not call freeDialogResources.
    String title = PlayerContext.getResource("M_SecurityDenied");
    String message = PlayerContext.getResource("M_SecurityDeniedMsg");
    PlayerDialog playerDialog = new PlayerDialog(parentComponent, title, 
                                                 message, null, 
                                                 PlayerDialog.YES);
    currentDialog = playerDialog;
    playerDialog.setModal(true);
    playerDialog.show();

    Component playerDialogParent = playerDialog.getParent();

    if (playerDialogParent != null)
    {
      playerDialog.getParent().repaint();
    }

    playerDialog.dispose();
  }

  /**
   * Create a dialog with simple OK button.
   */
  public static void 
    createOKDialogWithTitle(Component parentComponent, String title, 
                            String msg1)
  {
    // Shows a single-OK dialog. Unlike the yes/no helpers, it neither frees nor disposes it
    // afterwards.
    PlayerDialog occDialog = new PlayerDialog(parentComponent, title, 
                                                 msg1, null, 
                                                 PlayerDialog.YES);//ok
    currentDialog = occDialog;
    occDialog.show();
    
    if (occDialog.getParent() != null)
    {
      occDialog.getParent().repaint();
    } 
  } 

  /**
   * The dialog most recently built by a static helper. It is never cleared, so it can refer to a
   * dialog that is already closed.
   */
  private static PlayerDialog currentDialog = null;
  
  public static PlayerDialog getInstance()
  {
    return currentDialog;
  }
  
  /**
   * Creates an empty modal dialog.
   */
  public PlayerDialog(Frame parent, String title)
  {
    // Builds a modal dialog with no layout or buttons. Its window listener is not stored in
    // windowListener, so freeDialogResources does not remove it.
    super(parent, title, true);

    screenReader = CourseSettings.getInstance().isFlagSet("SCREEN_READER");

    resultCode = PlayerDialog.YES;
    bgColorCode = null;
    tertiaryComponent = null;
    secondaryComponent = null;
    focusComponent = null;
    firstTimeDisplayed = true;
    hidden = false;
    this.setFont(PlayerDialogBridge.getDialogFont());

    addWindowListener(new PlayerDialogWindowListener(this, this));
  } // eof constructor

  /**
   * Constructor for two generic objects.
   */
  public PlayerDialog(Component frameComp, String title, Object firstObj,
                      Object secondObj, int typeOfMessage)
  {
    // The owner is the outermost Frame above frameComp, and frameComp becomes the bridge parent
    // that showMessage and validate use later. initLayout runs before the window listener is
    // added, so layout, centering and the OK focus request happen with no listener attached.
    super(PlayerDialog.findFrame(frameComp), title, true);

    screenReader = CourseSettings.getInstance().isFlagSet("SCREEN_READER");

    resultCode = PlayerDialog.YES;
    bgColorCode = null;
    tertiaryComponent = null;
    secondaryComponent = null;
    focusComponent = null;
    firstTimeDisplayed = true;
    hidden = false;
    PlayerDialogBridge.parentComponent = frameComp;
    this.setFont(PlayerDialogBridge.getDialogFont());

    // put the dialog into the center of the screen
    initLayout(firstObj, secondObj, typeOfMessage, null, null);
    windowListener = new PlayerDialogWindowListener(this, this);
    addWindowListener(windowListener);
  } // eof constructor

  /**
   * Constructor for two messages with custom button labels.
   */
  public PlayerDialog(Component frameComp, String title, String secondObj,
                      String thirdObj, int typeOfMessage, String okLabel, 
                      String cancelLabel)
  {
    // Same setup as the generic constructor but with string messages and the caller's button
    // labels. It does not update the bridge parent component.
    super(PlayerDialog.findFrame(frameComp), title, true);

    screenReader = CourseSettings.getInstance().isFlagSet("SCREEN_READER");

    resultCode = PlayerDialog.YES;
    bgColorCode = null;
    tertiaryComponent = null;
    secondaryComponent = null;
    focusComponent = null;
    firstTimeDisplayed = true;
    hidden = false;
    this.setFont(PlayerDialogBridge.getDialogFont());

    // put the dialog into the center of the screen
    initLayout(secondObj, thirdObj, typeOfMessage, okLabel, cancelLabel);
    windowListener = new PlayerDialogWindowListener(this, this);
    addWindowListener(windowListener);
  } // eof constructor
}
