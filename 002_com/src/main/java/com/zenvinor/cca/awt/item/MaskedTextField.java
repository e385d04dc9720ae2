/*
 * Text field that shows mask characters while keeping the typed text in a second document. The
 * mask document is displayed and the real document holds the input; both come from createDocument,
 * so they are of the same kind. For each key event other than a release, the real document is
 * swapped in and edited by the superclass. The mask is then rebuilt from the real text, and both
 * are rolled back if the mask rejects it.
 */
package com.zenvinor.cca.awt.item;

import java.awt.event.KeyEvent;

import javax.swing.text.Document;

public class MaskedTextField extends TextAreaItem
{

    private char maskChar;
    ValidatedDocument maskDocument;
    ValidatedDocument realDocument = null;
    private static final char DEFAULT_MASK = '*';

    public static String maskString(String s, char c)
	{
        StringBuffer stringbuffer = new StringBuffer();
		// Each character becomes the mask character except newlines, so lengths and line breaks
		// match; "ab\nc" with '*' becomes "**\n*".
		if (s != null)
			for (int i = 0; i < s.length(); i++)
				if ((s.charAt(i)) == '\n')
					stringbuffer.append("\n");
                else

					stringbuffer.append(c);

		return stringbuffer.toString();
	}



    private String getDocumentText(Document document)
	{
		// Any failure, including a null document, yields the empty string.
		String s = "";
		try
		{
			s = document.getText(0, document.getLength());
		}
        catch(Exception exception) {}
		return s;
	}

	private ValidatedDocument createDocument(Document document)
	{
		ValidatedDocument validateddocument = null;
		// Only the kind of the given document matters; its content is not carried over, and null
		// gives an InputDocument.
		if (document instanceof WidthLimitedDocument)
			validateddocument = new DelegatingItem(this);
		else
			validateddocument = new InputDocument(this);
		return validateddocument;
	}

	public void clearSelection()
	{
		// The shown text is replaced by a new empty document and the real text is dropped, so
		// getTextValue then returns an empty string.
		maskDocument = createDocument(maskDocument);
		setDocument(maskDocument);
		realDocument = null;
	}

	public String getTextValue()
	{
		String s = null;
		try
		{
			s = getDocumentText(realDocument);
		}
        catch(Exception exception) {}
		return s;
	}

	public void appendText(String s)
	{
		Document document = getDocument();
		maskDocument = createDocument(document);
		realDocument = createDocument(document);
		if (s != null)
			try
			{
				maskDocument.insertString(0, maskString(s, maskChar), null);
				realDocument.insertString(0, s, null);
			}
            catch(Exception exception) {}
		setDocument(maskDocument);
	}

    public void processKeyEvent(KeyEvent keyevent)
    {
        // Key releases (id 402) pass straight to the superclass without masking.
        if(keyevent.getID() == 402)
        {
            super.processKeyEvent(keyevent);
            return;
        }
        // arrow keys with Shift held are ignored
        if(keyevent.getModifiers() == 1)
        {
            switch(keyevent.getKeyCode())
            {
			case 37:
			case 38:
			case 39:
			case 40:
                return;
            }
        }
        // The shown document must be a ValidatedDocument.
        maskDocument = (ValidatedDocument)getDocument();
        if(realDocument == null)
            realDocument = createDocument(maskDocument);
        // A snapshot of the real text allows a rollback if the edit is rejected.
        String s = getDocumentText(realDocument);
        int i = getCaretPosition();
        int j = 0;
        int k = 0;
        int l = getSelectionStart();
        int i1 = getSelectionEnd();
        // The mask and real texts have equal length, so the caret and selection offsets apply
        // unchanged to the real document.
        setDocument(realDocument);
        setCaretPosition(i);
        if(l != i1)
        {
            setSelectionStart(l);
            setSelectionEnd(i1);
        }
        super.processKeyEvent(keyevent);
        // Only an event consumed by the superclass counts as an edit that needs the mask rebuilt.
        if(keyevent.isConsumed())
        {
            try
            {
                maskDocument.remove(0, maskDocument.getLength());
                maskDocument.insertString(0, maskString(getDocumentText(realDocument), maskChar), null);
                // If the mask refuses the new text, both documents return to the snapshot.
                if(!maskDocument.isValid())
                {
                    realDocument.remove(0, realDocument.getLength());
                    realDocument.insertString(0, s, null);
                    maskDocument.insertString(0, maskString(s, maskChar), null);
                }
                int j1 = getCaretPosition();
                setDocument(maskDocument);
                setCaretPosition(j1);
            }
            catch(Exception exception) { }
        } else
        {
            // Without an edit, the mask is shown again at the original caret and selection.
            setDocument(maskDocument);
            setCaretPosition(i);
            if(l != i1)
            {
                setSelectionStart(l);
                setSelectionEnd(i1);
            }
        }
    }

    public MaskedTextField(InputTextItem2 inputtextitem2)
    {
    	super(inputtextitem2);
        maskDocument = null;
        // A missing attribute gives '*'; otherwise the first character is used, and an empty value
        // throws StringIndexOutOfBoundsException.
        String s = inputtextitem2.getAttributes().getString("maskChar");
        if(s == null)
            maskChar = '*';
        else
            maskChar = s.charAt(0);
    }
}
