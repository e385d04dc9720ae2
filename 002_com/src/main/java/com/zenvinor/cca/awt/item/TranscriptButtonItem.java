/*
 * Opens the transcript for the current course page. While the page is loading, it runs a
 * SaveOutputPathRunnable through UiLockTask and waits for it to be ready, unless painting is
 * suppressed. Otherwise it stops current audio, builds a URL under the document base's output
 * folder from the page id and transcript name, and asks the player to show it. init adds a tooltip
 * outside a ready session, registers the button as its own action listener, lets it work over
 * modal dialogs, and starts it inactive.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.player.NavigationMgr;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class TranscriptButtonItem extends zb
  implements ActionListener
{
  NavigationMgr navigation;

  public void openTranscript(boolean pageLoading)
  {
    if (pageLoading) {
      if (!BufferedContainer.suppressPaint) {
        UiLockTask.lock(new SaveOutputPathRunnable(this), false).waitUntilReady();
      }
    } else {
      NavigationAudioController.stopCurrentAudio();

      String docBase = PlayerContext.getInstance().getDocBase().toString();

      CoursePage currentPage = this.navigation.getCourseState().getCurrentInterface();

      if (!docBase.endsWith("/")) {
        docBase = new StringBuffer().append(docBase).append("/").toString();
      }
      // A document base ending in "course" gets a slash, so page "p7" with transcript "t.html"
      // ends in "course/output/p7/misc/t.html".
      String url = new StringBuffer().append(docBase).append("output/").append(currentPage.getId()).append("/misc/").append(currentPage.getTranscripts()).toString();

      PlayerContext.getInstance().showTranscript(url);
    }
  }

  public void actionPerformed(ActionEvent anEvent) {
    super.actionPerformed(anEvent);
    // Clicks always take the non-loading branch.
    openTranscript(false);
  }

  public void init(CourseTopic pageDef)
  {
    super.init(pageDef);
    if (!CourseSettings.isSessionReady()) {
      TextItem2 toolTipItem = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.ToolTipTextItem", "TranscriptNavButtonToolTip");

      if (toolTipItem != null) {
        setToolTip(toolTipItem);
      }
    }
    setActionListener(this);
    setOverrideModalDialog(true);
    setActive(false);
    this.winRunnerTag = "Transcript Button";
  }

  public TranscriptButtonItem()
  {
    // The player context must be a CcaPlayerContext, or this cast fails when the button is
    // constructed.
    this.navigation = ((CcaPlayerContext)PlayerContext.getInstance()).getCourseState();
  }
}
