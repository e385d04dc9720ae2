package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.image.ImageItem2;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;

/**
 * Assessment page that deals with canned items like CGI and IGI. 
 **/ 
  
  
public class CannedItemsTemplate extends ShortAnswerPage
	{
   private ImageItem2    igiImage;
   private ImageItem2    cgiImage;

public CannedItemsTemplate()
{
	super();
}

public void freePageResources() {
		super.freePageResources();
		if (cgiImage != null)
		{
			cgiImage.freePageResources();
			cgiImage = null;
		}
		if (igiImage != null)
		{
			igiImage.freePageResources();
			igiImage = null;
		}
}
protected void updateCannedItems()
{
	if (reviewEnabled || softwareSim)
	{
		updateFeedbackVisibility();
		// If there is no primary item, the first answer item is used, so answerItems must then be
		// non-empty.
		setItemsVisibility((PageItemAwt) (primaryItem != null ? primaryItem : answerItems[0]) , true);
		// Exactly one feedback image is enabled. This relies on init having found both the cgi and
		// igi images.
		if (isAnsweredCorrectly())
	   	cgiImage.setEnabled(true);
		else
	   	igiImage.setEnabled(true);
	}
}
/**
 * If there are no tryagains, show the canned items
 */
public void setAnswersEnabled(boolean enabled) {
	super.setAnswersEnabled(enabled);
	
	// The canned feedback appears once the attempts are used up or the answer is correct.
	if (attemptCount >= maxAttempts || isAnsweredCorrectly()){
		updateCannedItems();
	}
}

public void setupPage(boolean refresh){
	super.setupPage(refresh);
	
	// skip adjust state if refresh is not required
	if (!canSetup()) 
		return;
	
	// reset inputs so there's nothing for the user to see if and when 
	// the screen is refreshed
	if (super.entryItem != null) {
		resetEntry();
		// Both images are disabled again so neither one stays active after a refresh.
		cgiImage.setEnabled(false);
		igiImage.setEnabled(false);
		}
	}
/**
 * Reset trys allowed and inFeedback
 **/
public void resetTryAgainAllowed() 
	{		
	super.resetTryAgainAllowed();
	inFeedback = false;
	}

private void showImage(ImageItem2 image)
{
	image.setInitiallyVisible(true);
	image.setVisible(true);
}

public void init( CourseModule module ) {
	super.init( module );
	
	PageItemAwt [] items = getPageItemsByCategory("canned");
	for (int ii=0; ii<items.length; ii++)
	{
	  if (items[ii] instanceof ImageItem2)
	  {
  		// Group IDs are compared ignoring case. If several items share a group, the last one wins.
  		if (items[ii].getGroupId().equalsIgnoreCase("cgi"))
		   {
    		cgiImage = (ImageItem2) items[ii];
			cgiImage.setEnabled(false);
			// The images are made visible from the start but stay disabled until feedback enables
			// one of them.
			showImage(cgiImage);
		   }
   	    else if (items[ii].getGroupId().equalsIgnoreCase("igi"))
		   {
    		igiImage = (ImageItem2) items[ii];
			igiImage.setEnabled(false);
			showImage(igiImage);
		   }
	  }
	}
	
	inFeedback = false;
	this.setSingleResponse( true );
}
}
