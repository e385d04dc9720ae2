package org.garbefen.garbefen.client.swing;

import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.garbefen.garbefen.shared.User;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.Defs;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.GCLayout;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * The panel that asks for a name and password before logging onto the server.
 */
public class LoginPanel extends JPanel
{
  /**
   * The preference key for whether to save your password.
   */
  public static final String SAVE_PASSWORD_PREF          = "m'~8UDTe";

  /**
   * The preference key for your name.
   */
  public static final String NAME_PREF                   = ".Zu`kdP&";

  /**
   * The preference key for the password.
   */
  public static final String PASSWORD_PREF               = "W'*Diq8";

  /**
   * Whether we will let the user log in.
   */
  private boolean ready;

  /**
   * The input for the user's name.
   */
  private final ATextField nameIn        = new ATextField(10);

  /**
   * The input for the user's password.
   */
  private final JPasswordField passwordIn       = new JPasswordField(10);

  /**
   * The login/password dialog OK button.
   */
  private final JButton okBut;

  /**
   * The guest button.
   */
  private final JButton guestBut;

  /**
   * The cancel button.
   */
  private final JButton cancelBut;

  /**
   * The message of the day.
   */
  private final Motd motd;

  /**
   * The current login state listener
   */
  private ActionListener listener;

  /**
   * The user name that will be used to log in.
   */
  private String userName = null;

  /**
   * The password used after the login prompt.  Null tells us
   * to log in as a guest.
   */
  private String password = null;

  /**
   * True if the userName field has been focused.
   */
  private boolean isPainted = false;

  /**
   * Constructor.
   * @param listener The login state listener.
   */
  public LoginPanel(ActionListener listener)
  {
    // Not opaque, so whatever is behind the panel shows through.
    super(new GCLayout());
    setOpaque(false);
    this.ready = true;
    this.listener = listener;

    this.motd = new Motd();
    this.add("xGrow=t,yGrow=t", this.motd);

    JPanel jp =
      AFrame.createBorderedPanel(new GCLayout());
    this.add("x=0,yGrow=f", jp);
    jp.add(
      "xSpan=2",
      new TBlock(Defs.getString(SCRes.LOGIN_HINT), 25));
    jp.add("x=0,xSpan=1", new JLabel(Defs.getString(SCRes.NAME)));
    jp.add("xGrow=t", this.nameIn);
    // Fills in the name used at the last login.
    this.nameIn.setText(
      Prefs.getString(LoginPanel.NAME_PREF, ""));
    jp.add("x=0,xGrow=f", new JLabel(Defs.getString(SCRes.PASSWORD)));
    jp.add(this.passwordIn);
    // Pressing Enter in the password field logs in as a guest if the field is empty, and otherwise
    // tries a normal login.
    this.passwordIn.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          if (passwordIn.getPassword().length == 0)
            guestPressed();
          else
            okPressed();
        }
      }
    );
    // A stored password is loaded only while the save-password option is on.
    if (
      Prefs.getBoolean(LoginPanel.SAVE_PASSWORD_PREF, false)
    )
    {
      this.passwordIn.setText(
        Prefs.getString(LoginPanel.PASSWORD_PREF, "")
      );
    }

    JPanel p = new JPanel(new GCLayout());
    p.setOpaque(false);
    this.add("x=0", p);

    this.okBut = new JButton(
      new AbstractAction(Defs.getString(SURes.OK))
      {
        public void actionPerformed(ActionEvent e) {okPressed();}
      }
    );
    p.add("xGrow=t", this.okBut);

    this.guestBut = new JButton(
      new AbstractAction(Defs.getString(SCRes.GUEST))
      {
        public void actionPerformed(ActionEvent e) {guestPressed();}
      }
    );
    p.add(this.guestBut);

    // Cancel is offered only when running as an app; otherwise cancelBut stays null, and setReady
    // checks for that.
    if (Defs.isApp())
    {
      this.cancelBut = new JButton(
        new AbstractAction(Defs.getString(SURes.CANCEL))
        {
          public void actionPerformed(ActionEvent e)
          {
            // Reads the current listener field, so a listener set later with setListener also gets
            // Cancel.
            listener.actionPerformed(
              new ActionEvent(LoginPanel.this, 1001, "Cancel")
            );
          }
        }
      );
      p.add(this.cancelBut);
    }
    else
      this.cancelBut = null;
  }

  /**
   * Set a new listener
   * @param listener The new login state listener
   */
  public void setListener(ActionListener listener)
  {this.listener = listener;}

  /**
   * OK was pressed, so try to log in with the name and password.
   */
  private void okPressed()
  {login(this.nameIn.getText().trim(),
    new String(this.passwordIn.getPassword()));}

  /**
   * Guest was pressed, so try to log in as a guest.
   */
  private void guestPressed()
  {login(this.nameIn.getText().trim(), null);}

  /**
   * Try to log in as this client.
   * @param newUserName The user name to log in as.
   * @param newPassword The password to log in with, or null for guest
   */
  private void login(String newUserName, String newPassword)
  {
    // Invalid names show an error and leave ready unchanged, so the buttons stay enabled.
    if (!User.nameValid(newUserName))
      new Errout(Defs.getString(
        SCRes.BAD_NAME, new Object[] {newUserName, new Integer(User.MAX_NAME_LENGTH)}));
    else
    {
      // Stored before notifying the listener, which reads them back through getUser and
      // getPassword.
      this.userName = newUserName;
      this.password = newPassword;

      // Save these preferences so the user doesn't have to
      // enter them again.
      Prefs.putString(LoginPanel.NAME_PREF, newUserName);
      // The password is saved only for a normal login and only when saving is enabled; a guest
      // login leaves any stored password as it was.
      if (
        newPassword != null && 
        Prefs.getBoolean(LoginPanel.SAVE_PASSWORD_PREF, false)
      )
        Prefs.putString(LoginPanel.PASSWORD_PREF, newPassword);
      
      Prefs.putString(LoginPanel.NAME_PREF, newUserName);
      // Disables the buttons so a second login cannot start until setReady(true) is called.
      setReady(false);
      this.listener.actionPerformed(
        new ActionEvent(LoginPanel.this, 1001, "Login")
      );
    }
  }

  /**
   * Set whether the login dialog is ready for another use.  If we are ready,
   * update the motd.
   * @param newReady True if we're ready, false if not.
   */
  public void setReady(boolean newReady)
  {
    // Changes only on an actual switch, so the motd is not reloaded by repeated calls.
    if (newReady != this.ready)
    {
      this.ready = newReady;
      if (this.ready)
        this.motd.setMotd();
      else if (!Defs.isApp())
        this.motd.setMessage(Defs.getString(SCRes.NOT_READY));
      this.okBut.setEnabled(this.ready);
      this.guestBut.setEnabled(this.ready);
      if (this.cancelBut != null)
        this.cancelBut.setEnabled(this.ready);
    }
  }

  /**
   * Override paint to select the userName field if we have
   * just repainted.
   * @param g graphics
   */
  public void paint(Graphics g)
  {
    super.paint(g);
    // Focus is requested only on the first paint, and deferred with invokeLater so the field is
    // showing when it happens.
    if (!this.isPainted)
    {
      this.isPainted = true;
      SwingUtilities.invokeLater(
        new Runnable()
        {
          public void run()
          {
            LoginPanel.this.nameIn.requestFocus();
          }
        }
      );
    }
  }

  /**
   * Get the name to log in as.
   * @return The name.
   */
  public String getUser()
  {return this.userName;}

  /**
   * Get the password to log in as.
   * @return The password, or null for guest.
   */
  public String getPassword()
  {return this.password;}
}
