/*
 * Extends AiccErrorReporter so that each server error, server exception or close failure is first
 * handled by the superclass and then shown to the user in an ErrorDialog. Plain messages use the
 * internal-error dialog, and exceptions use the exception dialog.
 */
package com.zenvinor.shared.player;

import com.zenvinor.shared.awt.ErrorDialog;
import com.zenvinor.shared.util.AiccErrorReporter;

public class PlayerAiccErrorHandler extends AiccErrorReporter
{
    public PlayerAiccErrorHandler()
    {
        super();
    }


    public void reportServerError(String message)
    {
        super.reportServerError(message);
        ErrorDialog.showInternalError(message);
    }


    public void reportServerException(Exception e)
    {
        super.reportServerException(e);
        ErrorDialog.showException(e);
    }


    public void reportUnknownCloseError(Exception e)
    {
        super.reportUnknownCloseError(e);
        ErrorDialog.showException(e);
    }
}
