/*
 * Hides the captions dialog when its window is closed, then asks the navigation bar controller to
 * refresh whichever page section the display mode selects.
 */
package com.zenvinor.cca.awt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CaptionsWindowListener extends WindowAdapter
{
	CaptionsDialog	dialog;
	private	final	CaptionsDialog	captionsDialog;

	public void windowClosing( WindowEvent e )
	{
		dialog.hide();

		{
			NavBarController.getInstance().reloadCurrentPage();
		}
	}

	CaptionsWindowListener( CaptionsDialog captionsDialog, CaptionsDialog dialog )
	{
		this.captionsDialog = captionsDialog;
		this.dialog = dialog;
	}
}
