/*
 * Operations a roleplay branch page offers while a roleplay is navigated. BranchPage casts the
 * pages it navigates to this type to pass on its RoleplayController and to register itself as
 * their return page.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.FeedbackItem;

/**
  * Operations of a branch page used while navigating a roleplay.
  */
public interface BranchPageHost {
  
  public boolean isAudioDurationInProgress();
  public boolean isBranchReady();


  
  public boolean isAudioDurationComplete();
  
  
  public void setNavParams (String topicId, String itemId, String childId, String usesParentTemplate3);
  
  public void setParentPage2(PageAwt source);
  
  
  public void onAudioDuration(FeedbackItem feedbackItem);


  public boolean navigateForward();
  
  
  public void recordItemProgress();
  
  public boolean isScored();
  
  public void setNavigator(RoleplayController navigator);
}
