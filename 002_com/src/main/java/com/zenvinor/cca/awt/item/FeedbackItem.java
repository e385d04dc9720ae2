package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.templatePage.BranchPageHost;
import com.zenvinor.cca.awt.container.templatePage.RoleplayConstants;
import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;

import java.awt.event.ActionEvent;

/**
 * Radio button item that carries feedback, response text, branch, rating and
 * attribute values read from its course data.
 */

public class FeedbackItem extends RadioButtonItem implements RoleplayConstants {

  /**
   * Returns the value of the "attribute" property for this instance.
   */
  public String getAttribute() {
    return attribute2;
  }

  /**
   * Returns the value of the "branch" property for this object.
   * @return the destination of the feedback.
   */
  public String getBranch() {
    return branch2;
  }

  /**
   * Returns the value of the "rating" property for this object.
   * @return the rating of the feedback.
   */
  public String getRating() {
    return rating2;
  }

	public boolean isFeedbackActive() {
  	return false;
	}

  public boolean isEnabledState() {
  	return false;
  }
  
  /**
   * itemPage is looked up lazily because the parent page is not known at construction. The cast
   * needs the parent to be a BranchPageHost.
   */
  public boolean isActionEnabled() {
		if (itemPage == null) {
		  itemPage = (BranchPageHost)getParentPage();
		}
  	return itemPage.isScored() || radioStyle;
  }

  public void fireActionEvent(ActionEvent e) {
		if (itemPage == null) {
		  itemPage = (BranchPageHost)getParentPage();
		}
		// On scored pages the action runs through a UI-lock task and reaches fireActionEventNow
		// later. Otherwise it fires straight away.
		if (itemPage.isScored()) {
			UiLockTask buttonClicker =
				UiLockTask.lock(new ActionEventRunnable(this, e), false);
			buttonClicker.waitUntilReady();
		} else {
			super.fireActionEvent(e);
		}
	}
	protected void fireActionEventNow(ActionEvent e) {
		super.fireActionEvent(e);
	}
  public void setActive(boolean a) {
    if (a) {
			if (itemPage == null) {
		  	itemPage = (BranchPageHost)getParentPage();
			}
			itemPage.onAudioDuration(this);
    }
    super.setActive(a);
  }

    /**
     * Returns the value of the feedback for this instance.
     *
     * @return the value of the feedback for this instance.
     */
    public String getFeedback() {
        return feedback;
    }


    /**
     * Returns the value of the responseText for this instance.
     *
     * @return the value of the responseText for this instance.
     */
    public String getResponseText() {
        return responseText;
    }

    /**
     * Behavior ids match case-insensitively. If an id appears twice, the last value wins.
     */
    private void readBehaviors() {
        CourseMetadata[] behaviors = getBehaviors();
        if(behaviors != null) {
            int len = behaviors.length;
            for(int i =0; i< len; i++) {
                String id = behaviors[i].getName();
                if (id.equalsIgnoreCase("showFeedback")) {
                    feedback = behaviors[i].getTarget();
                } else if (id.equalsIgnoreCase("showResponseText")) {
                    responseText = behaviors[i].getTarget();
                }
            }
        }
    }

    public void init(CourseTopic t){
        super.init(t);
        // init must run before these getters return anything other than null. It assumes
        // attributes is set.
        attribute2 = attributes.getString("attribute");
        branch2 = attributes.getString("branch");
        rating2 = attributes.getString("rating");
        readBehaviors();
    }

	public void freePageResources() {
		super.freePageResources();
		attribute2 = null;
        branch2 = null;
        itemPage = null;
        rating2 = null;
        responseText = null;
        feedback = null;
	}
    public FeedbackItem() {
        branch2 = null;
        itemPage = null;
    }

	private String attribute2 = null;
	private String branch2;
	private String rating2;
	/* set from the showResponseText behavior */
	private String responseText;
	/* set from the showFeedback behavior */
	private String feedback;
	private BranchPageHost itemPage;
}
