package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import org.garbefen.garbefen.client.CConvo;
import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.Event;
import org.garbefen.util.EventListener;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.MsgOut;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * Window to leave a message for a user.
 */
public class LeaveMessageWindow
  extends DFrame
  implements ActionListener, EventListener
{
  /**
   * Client object.
   */
  private final Client client;

  /**
   * Name input.
   */
  private final ATextField nameIn                        = new ATextField();

  /**
   * Message input.
   */
  private final JTextArea msgIn                        = new JTextArea();

  /**
   * OK button.
   */
  private final JButton okBut;

  /**
   * Constructor.
   * @param client The client object.
   * @param parent parent component.
   */
  public LeaveMessageWindow(
    Client client, Component parent)
  {
    super(Defs.getString(SCRes.LEAVE_MESSAGE_TITLE), parent);

    this.client = client;
    // Registers the window with the client's window list so it is tracked with that client.
    GuiClientUtil.addToWindowList(client, this);

    JComponent panel = this.getMainPanel();

    // 1000.0 is passed to the text so the stated limit matches the 1000-character check in
    // actionPerformed.
    panel.add(
      "xSpan=2,xGrow=f",
      new TBlock(
        Defs.getString(SCRes.LEAVE_MESSAGE_HINT, 1000.0),
        40
      )
    );
    panel.add("x=0,xSpan=1", new JLabel(Defs.getString(SCRes.NAME)));
    panel.add("xGrow=t", this.nameIn);
    panel.add(
      "x=0,xSpan=2,xGrow=f", new JLabel(Defs.getString(SCRes.MESSAGE))
    );

    // Word wrap with no horizontal scroll bar keeps long messages inside the window width.
    this.msgIn.setLineWrap(true);
    this.msgIn.setWrapStyleWord(true);
    panel.add("x=0,xSpan=2,xGrow=f,yGrow=t",
      new JScrollPane(this.msgIn,
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));

    this.okBut =
      this.addButton(Defs.getString(SURes.OK), this);
    this.addButton(Defs.getString(SURes.CANCEL), this);

    this.pack(parent);
    this.setVisible(true);
  }

  /**
   * Send the message when OK is pressed; otherwise close the window.
   * @see java.awt.event.ActionListener
   * @param event The representation of the button action.
   */
  public void actionPerformed(ActionEvent event)
  {
    // Pressing OK with an empty message closes the window just as Cancel does, and nothing is
    // sent.
    if (
      (event.getSource() != this.okBut) ||
      (this.msgIn.getText().length() <= 0))
    {
      this.dispose();
      return;
    }

    String dest = this.nameIn.getText().trim();

    if (!User.nameValid(dest))
    {
      new Errout(Defs.getString(SCRes.BAD_NAME, new Object[] {dest, new Integer(User.MAX_NAME_LENGTH)}), this);
      return;
    }
    else if (this.client.getMe().canonName().equals(User.canonName(dest)))
    {
      new Errout(Defs.getString(SCRes.MESSAGE_TO_SELF), this);
      return;
    }

    String msg = this.msgIn.getText();
    if (msg.length() > 1000)
    {
      new Errout(Defs.getString(SCRes.MESSAGE_TOO_LONG), this);
      return;
    }

    // This window is passed as the listener, so the server's reply comes back through handleEvent.
    this.client.leaveMessage(dest, msg, this);

    // Inputs stay disabled while the request is pending, so it cannot be sent twice; handleEvent
    // re-enables them on failure.
    this.msgIn.setEnabled(false);
    this.nameIn.setEnabled(false);
    this.okBut.setEnabled(false);
  }

  /**
   * Handle an event from Client that we have been watching for.
   * @param event The event.
   */
  public void handleEvent(Event event)
  {
    switch (event.type)
    {
      // 101 closes the window once the message has been stored.
      case 101:
        this.dispose();
        break;

      // 102 and 117 share the error path and differ only in the text shown; the inputs are then
      // enabled again for another try.
      case 102:

      case 117:
        new Errout(
          Defs.getString(
            event.type == 102 ?
              SCRes.NO_SUCH_USER :
              SCRes.MESSAGE_NOT_LEFT,
            this.nameIn.getText().trim()),
          this);
        this.msgIn.setEnabled(true);
        this.nameIn.setEnabled(true);
        this.okBut.setEnabled(true);
        break;

      // 103 makes the window switch to a live conversation instead of a stored message.
      case 103:
        this.convertToTell(this.nameIn.getText().trim(), this.msgIn.getText());
        break;

      // 94 delivers the convo that convertToTell asked for, and the typed text is sent into it.
      case 94:
        CConvo convo = (CConvo)event.arg;
        convo.sendChat(this.msgIn.getText());
        break;
    }
  }

  /**
   * Convert this window to a convo.
   * @param who This is who the convo would be with.
   * @param message Message to resend.
   */
  public void convertToTell(String who, String message)
  {
    // The name is read from the field; the who and message parameters are not used here.
    String peer = this.nameIn.getText().trim();

    new MsgOut(Defs.getString(SCRes.NOTICE_TITLE),
      Defs.getString(SCRes.MESSAGE_LEFT,
        this.nameIn.getText().trim()),
      1, this);

    // If no convo exists yet, one is requested with this window as listener, and the text is sent
    // when event 94 arrives.
    CConvo convo = this.client.getConvo(peer);
    if (convo == null)
      this.client.createConvo(peer, this);
    else
      convo.sendChat(this.msgIn.getText());

    // The window is disposed right away, even while a requested convo is still pending.
    this.dispose();
  }

  /**
   * Get the default size for the window.
   * (We want it to be 50% taller than normal.)
   * @return size for the preferred size.
   */
  public Dimension getDefaultPreferredSize()
  {
    Dimension prevPref = super.getDefaultPreferredSize();
    // Example: a default height of 200 becomes 300.
    return new Dimension(prevPref.width, prevPref.height * 3 / 2);
  }
}
