/*
 * Video template page whose category attribute (standard, challenge or discovery) decides how its
 * launch button is found and wired. init runs the parent setup and then setupLaunchButton, and for
 * standard pages it also reads the launch file and button text; setVisible later shows or hides
 * that button according to hasLaunchButton. A standard button gets a DisplayNotesAction, which
 * opens the launch file through a hidden frame, and a challenge button gets a ReturnToParentTask.
 * Navigation steps the simulation container's dialog, and update fills the challenge solution text
 * with the parent page's current solution index.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageSection;
import com.zenvinor.cca.awt.item.CannedTextItem;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.StringUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Observable;

public class LaunchButtonPage extends VideoTemplatePage {
    public final String discoveryCategory;
    public final String challengeCategory;
    /**
     * Path of the notes document, taken from the launch button's "file" attribute; it stays null
     * unless readLaunchAttributes finds that attribute.
     */
    protected String launchFile;
    /**
     * Set only after setupLaunchButton has found and configured a button; setVisible relies on it
     * to decide whether launchButton is shown and enabled.
     */
    boolean hasLaunchButton;
    zb launchButton;
    protected String launchButtonText = null;

    public LaunchButtonPage() {
        super();
        launchFile = null;
        launchButton = null;
        hasLaunchButton = false;
        challengeCategory = "challenge";
        discoveryCategory = "discovery";
    }

    public void returnToParentPage() {
        if (returnToPage != null)
            returnToPage.returnToParent();
    }

    /**
     * Builds the document URL by appending launchFile, minus one leading slash, to the document
     * base, and stores it as the current page URL. It then loads startwin.htm from the code base
     * into the frame named HiddenFrame. For example, a base of .../course/ and a file of
     * /notes/a.htm give .../course/notes/a.htm. launchFile must be set before this runs, because
     * it is read without a null check.
     */
    public void displayNotes() {
        CcaPlayerContext pc = (CcaPlayerContext)PlayerContext.getInstance();
        pc.setOptionsTitle(PlayerContext.getResource("M_ExtHTMLTopicNotesOptions"));
        String filename = launchFile;
        // Only a single leading slash is removed, so the file path is appended directly after the
        // base string.
        if (filename.startsWith("/"))
            filename = filename.substring(1);
        String fullpath = pc.getDocBase().toExternalForm() + filename;
        try {
            pc.setCurrentPageUrl(fullpath);
            URL url = new URL(pc.getCodeBase(), "startwin.htm");
            pc.loadInFrame(url, "HiddenFrame");
        }
        catch (MalformedURLException e) {
            System.err.println(e);
        }
    }

    /**
     * The first matching category wins. A standard page gives the "launch" button the notes
     * action, and that button counts as present only if it has a buttonText resource id. A
     * challenge page uses the "challengei" item, hides its label and shows the M_Challenge_Button
     * text. A discovery page uses the first "discovery_close" item as it is. With no matching
     * category, launchButton keeps its previous value.
     */
    public void setupLaunchButton() {
        if (isCategory("standard")) {
            launchButton = getButton("launch", new DisplayNotesAction(this));
            if (launchButton != null) {
                String textId = launchButton.getAttributes().getString("buttonText");
                if (textId != null) {
                    String text = PlayerContext.getResource(textId);
                    launchButton.setTextWithFlag(text, true);
                    hasLaunchButton = true;
                } else
                    hasLaunchButton = false;
            }
        } else if (isCategory("challenge")) {
            launchButton = (zb)getPageItemById("challengei");
            if (launchButton != null) {
                launchButton.setActionListener(new ReturnToParentTask(this));
                launchButton.setLabelHidden(true);
                String srText = PlayerContext.getResource("M_Challenge_Button");
                launchButton.setTextWithFlag(srText, true);
                hasLaunchButton = true;
            }
        } else if (isCategory("discovery")) {
            PageItemAwt items[] = getPageItemsByCategory("discovery_close");
            if (items != null && items.length > 0) {
                if (items[0] != null) {
                    launchButton = (zb)items[0];
                    if (launchButton.getParent().getLayout() instanceof GridBagLayout) {
                        GridBagLayout gbl = (GridBagLayout)launchButton.getParent().getLayout();
                        GridBagConstraints gbc = gbl.getConstraints(launchButton);
                        // 12 is GridBagConstraints.NORTHEAST. getConstraints returns a copy, so
                        // the changed constraints take effect only once they are written back with
                        // setConstraints.
                        gbc.anchor = 12;
                        gbl.setConstraints(launchButton, gbc);
                    }
                    hasLaunchButton = true;
                }
            }
        }
    }

    public boolean advanceDialog() {
        return simulationContainer.next();
    }

    /**
     * The dialog is stepped back only when the item counter is above 2; otherwise the method just
     * returns true and leaves the dialog alone.
     */
    public boolean previous() {
        if (getItemCounter() > 2)
            return simulationContainer.previous();
        return true;
    }

    /**
     * At the end of the dialog this returns true without advancing. Otherwise it advances,
     * switches the toolbar to show-enabled and returns the container's result.
     */
    public boolean next() {
        if (simulationContainer.isDialogAtEnd())
            return true;
        boolean ret = advanceDialog();
        getNavigationMgr().setToolbarMode(PageSection.STATE_SHOW_ENABLED);
        return ret;
    }

    public void prepareVideoPage() {
    }

    /**
     * This acts only when the page is being shown and a button exists: it calls nextAutoplay, then
     * shows and enables the button if one was configured, or hides and disables it if not.
     */
    public void setVisible(boolean flag) {
        super.setVisible(flag);
        if (launchButton != null && flag) {
            nextAutoplay();
            if (hasLaunchButton) {
                launchButton.setVisible(true);
                launchButton.setEnabled(true);
            } else {
                launchButton.setVisible(false);
                launchButton.setEnabled(false);
            }
        }
    }

    /**
     * Passing a null action here only looks the button up; the launch text is localized only when
     * a buttonText id is present, so launchButtonText otherwise stays null.
     */
    public void readLaunchAttributes() {
        PageItemAwt button = getButton("launch", null);
        if (button != null) {
            CoursePropertySet launchProps = button.getAttributes();
            if (launchProps != null) {
                launchFile = launchProps.getString("file");
                String launchTextId = launchProps.getString("buttonText");
                if (launchTextId != null)
                    launchButtonText = PlayerContext.getResource(launchTextId);
            }
        }
    }

    /**
     * On challenge pages, each canned item whose id is solution or summation (ignoring case) is
     * made visible. Before that, a solution item that is a CannedTextItem has its |1 placeholder
     * replaced by the parent's current solution index plus one; for example, index 2 shows as 3.
     * When the parent is not a challenge page, the number stays 1.
     */
    public void update(Observable o, Object arg) {
        super.update(o, arg);
        if (isCategory("challenge")) {
            PageItemAwt cannedItems[] = getPageItemsByCategory("canned");
            if (cannedItems != null && cannedItems.length > 0) {
                int i = 0;
                do {
                    if (i >= cannedItems.length)
                        break;
                    if (cannedItems[i].getID().equalsIgnoreCase("solution")) {
                        if (cannedItems[i] instanceof CannedTextItem) {
                            // Solution number shown is the challenge page's current solution index, one-based
                            int temp = 1;
                            if (returnToPage != null && returnToPage.isChallengePage()) {
                                Class pageClass = returnToPage.getClass();
                                if (pageClass != null)
                                    try {
                                        Method getSolutionMethod = pageClass.getMethod("getCurrentSolutionIndex");
                                        if (getSolutionMethod != null) {
                                            Object result = getSolutionMethod.invoke(returnToPage);
                                            if (result != null)
                                                temp = ((Integer)result).intValue() + 1;
                                        }
                                    }
                                    catch (Exception E) {
                                    }
                            }
                            CannedTextItem item = (CannedTextItem)cannedItems[i];
                            String cannedText = item.getText2();
                            cannedText = StringUtil.replace(cannedText, "|1", String.valueOf(temp));
                            item.setText(cannedText);
                        }
                        cannedItems[i].setVisible(true);
                    } else
                    if (cannedItems[i].getID().equalsIgnoreCase("summation"))
                        cannedItems[i].setVisible(true);
                    i++;
                } while (true);
            }
        }
    }

    /**
     * Matches the page's category attribute without regard to case. It returns false when the
     * attributes, the argument or the stored category is null, or when the argument is empty.
     */
    private boolean isCategory(String category) {
        if (attributes != null && category != null && category.length() > 0 && attributes.getString("category") != null && attributes.getString("category").equalsIgnoreCase(category))
            return true;
        return false;
    }

    /**
     * The parent init runs first. The launch file is read only for standard pages, because only
     * their button is given the notes action.
     */
    public void init(CourseModule module) {
        super.init(module);
        setupLaunchButton();
        if (isCategory("standard"))
            readLaunchAttributes();
    }

}
