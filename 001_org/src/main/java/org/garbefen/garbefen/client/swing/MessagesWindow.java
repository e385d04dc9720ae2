package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.client.Message;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.TBlock;

/**
 * Window that shows messages from offline users.
 */
public class MessagesWindow
  extends DFrame
  implements ActionListener
{
  /**
   * Client object
   */
  private Client client;

  /**
   * The delete button.
   */
  private JButton deleteBut;

  /**
   * In the object xref table, we store its messages
   */
  private static final Object SAVED_MESSAGES_KEY = new Object();

  /**
   * This is the key for the menu item (if any) that shows that we have
   * some messages.
   */
  public static final Object MESSAGE_MENU_ITEM_KEY = new Object();


  /**
   * Constructor.
   * @param parent Parent component.
   * @param messages Messages to show, or null to use saved messages
   * @param client Client object
   */
  public MessagesWindow(
    Component parent, ArrayList<?> messages, Client client
  )
  {
    super(Defs.getString(SCRes.MESSAGES_TITLE), parent);
    this.client = client;

    GuiClientUtil.addToWindowList(client, this);

    // Save the messages.  If we're just reopening it, load the saved
    // ones instead.
    if (messages == null)
      messages = (ArrayList<?>)client.objects.get(SAVED_MESSAGES_KEY);
    else
      client.objects.put(SAVED_MESSAGES_KEY, messages);

    // Disable the button that may have called up this window
    JComponent mi = (JComponent)client.objects.get(MESSAGE_MENU_ITEM_KEY);
    // Disabled while the window is open; dispose enables it again.
    if (mi != null)
      mi.setEnabled(false);

    JComponent panel = this.getMainPanel();

    panel.add(
      "yGrow=f,xGrow=t",
      new TBlock(
        Defs.getString(SCRes.MESSAGES_HINT),
        40
      )
    );

    ChatPane msgOut = new ChatPane(client, null, 0);
    panel.add("x=0,yGrow=t", msgOut);

    // formatArgs[2] is never set, so the format sees it as null.
    Object[] formatArgs = new Object[3];
    for (Iterator<?> iter = messages.iterator(); iter.hasNext(); )
    {
      Message msg = (Message)iter.next();
      formatArgs[0] = msg.sender.name;
      formatArgs[1] = new Date(msg.sendDate);
      // Each message gets a header line from sender and date, then its text.
      msgOut.append(
        Defs.getString(SCRes.MESSAGE_HEADER, formatArgs),
        1, true
      );
      msgOut.append(msg.text, 0, false);
    }

    this.addButton(Defs.getString(SCRes.KEEP_MESSAGES), this);
    this.deleteBut =
      this.addButton(Defs.getString(SCRes.DELETE_MESSAGES), this);

    this.pack(parent);
    this.setVisible(true);
  }

  /**
   * If the delete button was pressed, tell the server to delete the
   * messages.  Either way, close the window.
   * @see java.awt.event.ActionListener
   * @param event The representation of the button action.
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == this.deleteBut)
    {
      this.client.deleteMessages();
      // After deleting, hasMessages returns false, so dispose leaves the menu item disabled.
      this.client.objects.remove(SAVED_MESSAGES_KEY);
    }
    this.dispose();
  }

  /**
   * Override dispose so that we can enable the menu item (or other button)
   * that may have called up this window.
   */
  public void dispose()
  {
    // Enables the item again only if the messages were kept, meaning the window closed without
    // deleting them.
    JComponent mi = (JComponent)client.objects.get(MESSAGE_MENU_ITEM_KEY);
    if (mi != null)
      mi.setEnabled(hasMessages(client));
    super.dispose();
  }

  /**
   * Override getPreferredSize so that the window is at least as tall as
   * its width divided by the square root of two.
   * @return ideal size
   */
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    int h = dim.height;
    // Makes the height at least width / 1.414, rounded to nearest. Example: width 1414 gives a
    // minimum height of 1000.
    if (h * 1 * 1414 < dim.width * 1000)
      h = (dim.width * 1000 + 707) / 1414;
    return new Dimension(dim.width, h);
  }

  /**
   * Does this client have any messages from offline users?
   * @param client Client object to check
   * @return true if messages, false if not
   */
  public static boolean hasMessages(Client client)
  {
    // True until the messages are deleted, even after they have been viewed.
    return client.objects.containsKey(SAVED_MESSAGES_KEY);
  }
}
