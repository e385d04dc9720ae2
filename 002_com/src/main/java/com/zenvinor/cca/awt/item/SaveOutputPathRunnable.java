/*
 * Stops any playing narration, then builds the transcript location for the current page under the
 * document base and asks the player context to show it; the owning transcript button supplies the
 * navigation that gives the current page.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.io.courseinterface.CoursePage;
import com.zenvinor.shared.player.PlayerContext;

/**
 * SaveOutputPathRunnable stops the current narration and shows the transcript of the current page
 *
 */
class SaveOutputPathRunnable
    implements Runnable
{

  public void run(){
  	//Stop any current narration
  	NavigationAudioController.stopCurrentAudio();

    String stringDocBase = PlayerContext.getInstance().getDocBase().toString();
    CoursePage cp = owner.navigation.getCourseState().getCurrentInterface();

    // A slash is added only when missing, so both ".../course" and ".../course/" yield
    // ".../course/output/<id>/misc/<transcripts>".
    if (!stringDocBase.endsWith("/")){
      stringDocBase += "/";
    }
    stringDocBase = stringDocBase + "output/" + cp.getId() + "/misc/" + cp.getTranscripts();
    PlayerContext.getInstance().showTranscript(stringDocBase);

         
  }

  SaveOutputPathRunnable(TranscriptButtonItem owner)
  {
    this.owner = owner;
  }
  private final TranscriptButtonItem owner;
}
