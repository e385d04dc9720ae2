/*
 * Dialog that shows a Motd panel with an OK button that closes it; it registers itself with
 * GuiClientUtil and appears as soon as it is built.
 */
package org.garbefen.garbefen.client.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.garbefen.garbefen.client.Client;
import org.garbefen.util.Defs;
import org.garbefen.util.swing.AFrame;
import org.garbefen.util.swing.DFrame;
import org.garbefen.util.swing.SURes;

public class MotdWindow extends DFrame implements ActionListener
{
    public MotdWindow(Client client, AFrame parent)
    {
        super(Defs.getString(SCRes.MOTD_TITLE), parent);
        getMainPanel().add("xGrow=t,yGrow=t", new Motd());
        addButton(Defs.getString(SURes.OK), this);
        pack();
        GuiClientUtil.addToWindowList(client, this);
        setVisible(true);
    }

    /**
     * Makes the area inside the insets square, using the larger side: 300 by 200 with 10-pixel
     * insets gives 280 by 180 inside, then 280 by 280, then 300 by 300 once the insets are added
     * back.
     */
    public Dimension getDefaultPreferredSize()
    {
        Dimension result = super.getDefaultPreferredSize();

        Insets insets = getInsets();
        result.width -= insets.left + insets.right;
        result.height -= insets.top + insets.bottom;

        if (result.width < result.height)
            result.width = result.height;
        else
            result.height = result.width;

        result.width += insets.left + insets.right;
        result.height += insets.top + insets.bottom;

        return result;
    }

    public void actionPerformed(ActionEvent event)
    {
        dispose();
    }
}
