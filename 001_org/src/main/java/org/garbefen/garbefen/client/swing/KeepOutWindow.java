package org.garbefen.garbefen.client.swing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.garbefen.garbefen.client.Client;
import org.garbefen.garbefen.shared.User;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.ATextField;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.Errout;
import org.garbefen.util.swing.LabelPair;
import org.garbefen.util.swing.Prefs;
import org.garbefen.util.swing.SURes;
import org.garbefen.util.swing.TBlock;

/**
 * Used to kick/ban a user.
 */
class KeepOutWindow
  extends DFrame
  implements ActionListener
{
  /**
   * Preference key for saved reasons
   */
  private final static String KEEP_OUT_REASONS_PREF = "\":#|7:rmr P4*I7";

  /**
   * Default reasons length
   */
  private final static int DEFAULT_REASONS_LENGTH = 10;


  /**
   * Client object.
   */
  private final Client client;

  /**
   * Name input.
   */
  private final ATextField nameIn                       = new ATextField();

  /**
   * Time input.
   */
  private final ATextField timeIn                       = new ATextField();

  /**
   * Reason input.
   */
  private final JComboBox<String> reasonIn              = new JComboBox<String>();

  /**
   * OK button.
   */
  private final JButton okBut;

  /**
   * The default reasons
   */
  private final ArrayList<String> defaultReasons = new ArrayList<String>();


  /**
   * Shared by every window, so parsing is done on the event thread only; the format is not safe
   * for concurrent use.
   */
  private final static NumberFormat nf = NumberFormat.getInstance();

  static
  {
    // Integer-only parsing stops at a decimal point, so "1.5" leaves the parse index short of the
    // text length and is rejected below.
    nf.setParseIntegerOnly(true);
  }

  /**
   * Constructor.
   * @param who    Who to default the name to.
   * @param client The client object.
   * @param parent Parent component.
   */
  public KeepOutWindow(
    String who, Client client, Component parent
  )
  {
    super(Defs.getString(SCRes.KEEP_OUT_TITLE), parent);

    // Saved reasons come back as a raw list; each element is cast to String, so a stored
    // non-string value would throw here.
    ArrayList<?> depPrefs = (ArrayList<?>)
      Prefs.getObj(KEEP_OUT_REASONS_PREF, new ArrayList<Object>());
    for(Iterator<?> iter = depPrefs.iterator(); iter.hasNext(); )
      defaultReasons.add((String)iter.next());


    getMainPanel().add(
      "xGrow=t,yGrow=t",
      new TBlock(Defs.getString(SCRes.KEEP_OUT_HINT), 30)
    );

    LabelPair.Group group = new  LabelPair.Group();

    if (who != null)
      this.nameIn.setText(who);
    getMainPanel().add(
      "x=0,yGrow=f",
      new LabelPair(Defs.getString(SCRes.NAME), nameIn, group)
    );

    // Defaults the duration to 24 hours, formatted in the user's locale so it parses back with the
    // same format.
    this.timeIn.setText(nf.format(24));
    getMainPanel().add(
      "x=0", new LabelPair(Defs.getString(SCRes.HOURS), this.timeIn, group)
    );

    getMainPanel().add("x=0", new JLabel(Defs.getString(SCRes.REASON)));
    // Editable so a new reason can be typed; earlier reasons stay as choices, most recent first.
    this.reasonIn.setEditable(true);
    for(Iterator<String> iter = this.defaultReasons.iterator(); iter.hasNext(); )
      this.reasonIn.addItem(iter.next());
    getMainPanel().add("x=0", this.reasonIn);

    this.okBut = this.addButton(Defs.getString(SURes.OK), this);
    this.addButton(Defs.getString(SURes.CANCEL), this);

    // Assigned after the buttons are added; actionPerformed reads it only on OK, which cannot fire
    // before the window is shown.
    this.client = client;

    this.pack();
    this.setVisible(true);
  }

  /**
   * This method is called when one of the buttons is pushed. In this case,
   * if the OK button is pushed and name, time and reason are all in
   * the correct formats, send the kick keep message to the server.
   * @see java.awt.event.ActionListener
   * @param event The representation of the button action.
   */
  public void actionPerformed(
    ActionEvent event
  )
  {
    if (event.getSource() == this.okBut)
    {
      String name = this.nameIn.getText().trim();
      ParsePosition pp = new ParsePosition(0);

      String time = this.timeIn.getText().trim();
      // The time is entered in hours; convert it to seconds.
      Number parsed = nf.parse(time, pp);
      // Example: "24" gives 24 * 3600 = 86400 seconds. An unparsable entry gives 0, which the
      // checks below reject.
      int timeout = (parsed == null) ? 0 : parsed.intValue() * 60 * 60;

      // With an editable combo box this is the typed text, or null if nothing was entered.
      String reason = (String)this.reasonIn.getSelectedItem();
      if (reason == null)
        reason = "";
      // Reasons longer than 500 characters are cut to 500 rather than rejected.
      if (reason.length() > 500)
        reason = reason.substring(0, 500);

      // The timeout may be at most 48 hours.
      if (
        !User.nameValid(name)
          || (pp.getIndex() != time.length())
          || (time.length() == 0)
          || (timeout <= 0)
          || (timeout > 172800)
          || (reason.length() == 0)
      )
      {
        // One error message covers every invalid field; the window stays open so the entry can be
        // corrected.
        new Errout(Defs.getString(SCRes.KEEP_OUT_BAD), this);
        return;
      }

      this.client.sendKeepOut(name, timeout, reason);

      // Removing first keeps the list free of duplicates when the same reason is reused.
      this.defaultReasons.remove(reason);
      this.defaultReasons.add(0, reason);
      // Keeps only the 10 most recent reasons; the oldest ones drop off the end.
      while (this.defaultReasons.size() > DEFAULT_REASONS_LENGTH)
        this.defaultReasons.remove(DEFAULT_REASONS_LENGTH);
      Prefs.putObj(KEEP_OUT_REASONS_PREF, this.defaultReasons);
    }
    // Both Cancel and a successful OK close the window; a failed check returns before reaching
    // this line.
    this.dispose();
  }
}
