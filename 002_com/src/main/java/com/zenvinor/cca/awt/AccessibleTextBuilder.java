package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.util.ScreenReaderSpeaker;

import java.util.Vector;

/**
 * This class is designed to construct an accessible text string by iterating
 * through the provided PageItems. A concatenated text string can be returned
 * for a display label.
 *
 * This objects resets its text string if it is "empty".
 */
public class AccessibleTextBuilder {

    /**
     * The "Header" text for the page items.
    */
    private String headerText;

    /**
     * The "Body" text for the page items.
    */
    private String bodyText;

    /**
     * The "Resource Label" text for the page items.
     */
    private String labelText="";

    /**
     * Erases all text that was previously entered.
     */
    public void reset() {
    	bodyText = "";
        labelText="";
        headerText="";
    }

    /**
     * Erases all text previously entered into the headerText.
     */
     public void resetHeader() {
         headerText="";
     }
     /**
      * Erases all text previously entered into the labelText.
      */
      public void resetLabel() {
          labelText="";
      }
      /**
       * Erases all text previously entered into the bodyText.
       */
       public void resetBody() {
            bodyText = "";
       }

    /**
     * Checks the plain accessible text of the given item.
     * @param item the page item to check
     * @return false if the item has no accessible text.
     */
    public boolean hasAccessibleText(PageItemAwt item){
		if(item.getAccessibleText() != null){
			// The result comes from ScreenReaderSpeaker.speak on the plain text, not from a simple
			// emptiness check.
			return ScreenReaderSpeaker.speak(TextParser.toPlainText(item.getAccessibleText()), false);
		}else{
			return false;
		}
    }

    /**
     * Returns the text of the object.
     * @return text.
     */
    public String getHeaderText() {
        return headerText;
    }
    /**
     * Returns the  Resource Label text of the object.
     * @return text to build the Accessable Text Label.
     */
    public String getLabelText() {
    	return labelText;
    }

    /**
    * Returns the body text of the object.
    */

    public String getBodyText() {
    	return bodyText;
    }

	/**
	 * Evaluates the "content" of the entire AccessibleTextBuilder. If the text is blank, the builder is reset.
	 */

    public void resetIfBlank(){
    	// Clears all three parts when the joined text is judged blank by speakText. The joined
    	// text always contains two spaces.
    	if(ScreenReaderSpeaker.speakText(getAllText())){
    		this.reset();
    	}

    }

    /**
     * Returns all the text of the object.
     * @return text.
     */
    public String getAllText() {
        // Label first, then body, then header, separated by single spaces.
        return getLabelText()+" "+ getBodyText()+" "+getHeaderText();
    }

    /**
     * Speaks the whole text through the screen reader; nothing is spoken while painting is
     * suppressed.
     */
    public void read() {
        ScreenReaderSpeaker.speakText(getAllText());
    }

    /**
     * Speaks the whole text at once, even while painting is suppressed.
     */
    public void flush() {
        ScreenReaderSpeaker.speak(getAllText(), true);
    }

    /**
     * Speaks the text of one item that changed; forceRead speaks it even while painting is
     * suppressed.
     */
    public void updateItem(PageItemAwt item, boolean forceRead) {
        if (item.getAccessibleText() != null) {
            ScreenReaderSpeaker.speak(TextParser.toPlainText(item.getAccessibleText()), forceRead);
        }
    }

    public boolean hasBodyText() {
        if (bodyText != null){
			return ScreenReaderSpeaker.speakText(bodyText);
        }else {
        	return false;
        }
    }

    /**
     * The supplied String is entered in the buffer as Body Text.
     * @param body the String that you want to enter into the buffer
     */
    public void appendBody(String body) {
    	if(body != null){
    		body = TextParser.toPlainText(body);

       		// Text is appended as given; callers add their own separators.
       		bodyText =  bodyText+ body;
    	}

    }

    /**
     * The supplied String is entered in the buffer as Header Text.
     * @param header the String that you want to enter into the buffer
     */
    public void appendHeader(String header) {

    	// No null check, so a null header is added as the text "null".
    	headerText =  headerText+ header;

    }

    /**
     * The supplied String is entered in the buffer as Resource Label Text.
     * @param label the String that you want to enter into the buffer
     */
    public void appendLabel(String label) {
    	labelText = labelText + label;
    }

    /**
     * Appends the text for a page item as "body text".
     * @param item
     */
    private void appendBodyItem(PageItemAwt item){
		String itemText = item.getAccessibleText();

		if((itemText != null) && !(itemText.equals(""))){
			// Joins body parts into sentences: nothing is added after a trailing colon, a space
			// after a period, and ". " otherwise.
			if(!"".equals(this.bodyText)){
				if(bodyText.endsWith("."))
					bodyText = bodyText + " ";
				else if(!bodyText.endsWith(":"))
					bodyText = bodyText + ". ";
			}
			appendBody(itemText);
		}
    }

    /**
     * Appends the text for a page item as "header/label text".
     * @param item
     */
    private void appendLabelItem(PageItemAwt item){
		String itemText = item.getAccessibleText();
		if((itemText != null) && !(itemText.equals(""))){
			if(!"".equals(labelText)){
				appendLabel(". ");
			}
			appendLabel(TextParser.toPlainText(itemText));
		}
    }

    /**
     * Determines if this item is a label item.
     * @param item
     * @return true if item meets the "label item" criteria, return false otherwise.
     */
    private boolean isHeaderPageItem(PageItemAwt item){
		return item.isHeaderItem();
    }

    /**
     * Method to append items to the <code>AccessibleTextBuilder</code>, the "soft rule" flag
     * determines if overriding rules should be applied when appending items.
     * @param item
     * @param bRule
     */
    public void appendItem(PageItemAwt item, boolean bRule){
		// Unless the rule flag is set, a visible item whose embedded image/text container is
		// hidden adds nothing.
		if(item.isVisible() && !bRule && item.getParentContainer()!=null && item.getParentContainer().isEmbeddedTextItem() && !item.getParentContainer().isVisible()){
			// this item is part of an image embedded text pair, skip it if the pair is not visible
			return;
		}


		boolean parentVisible = item.getParentContainer() == null || item.getParentContainer().isVisible();

		// The rule flag overrides the visible, enabled and parent-visible checks. Header items go
		// to the label text, all others to the body.
		if(item.isVisible() && item.isEnabled() && parentVisible || bRule){
			if(isHeaderPageItem(item)){
				appendLabelItem(item);
			}else{
				appendBodyItem(item);
			}
		}
    }

    /**
     * Appends a text string from the supplied <code>PageItemAwt</code>, the "soft rule" flag is not used with this
     * method.
     * @param item
     */
    public void appendItem(PageItemAwt item){
    	appendItem(item,false);
    }

    /**
     * Method to append items from a Vector to the <code>AccessibleTextBuilder</code> using the appendItem(PageItemAwt) method.  
     * @param items a Vector of <code>PageItemAwt</code>s. 
     */
    public void appendItems(Vector items){
    	if(items != null){
			for(int x=0; x < items.size(); x++){
				PageItemAwt xPItem = (PageItemAwt)items.elementAt(x);
				// only page text elements contribute to the accessible text
				if(xPItem.isPageTextElement())
					this.appendItem(xPItem);
			}

    	}
    }

    /**
     * Creates an empty builder.
     */
    public AccessibleTextBuilder() {
    	// labelText is already initialised to an empty string in its field declaration.
    	bodyText = "";
        headerText="";
    }

     /**
     * Creates a builder containing the text for each item of the supplied page, the "soft rule" setting
     * is not applied.
     */
    public AccessibleTextBuilder(PageAwt page){
    	this(page.getPageItems());
    }

    /**
     * Creates a builder containing the text for each item of the supplied container, the "soft rule" setting
     * is not applied.
     */
     public AccessibleTextBuilder(ContainerAwt container){
     	this(container.getPageItems());
     }

     /**
      * Creates a builder containing the text for each item in the supplied <code>Vector</code>, the "soft rule" setting
      * is not applied.
      */
      public AccessibleTextBuilder(Vector items){
      	bodyText = "";
      	headerText = "";
      	this.appendItems(items);
      }
}
