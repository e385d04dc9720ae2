/*
 * Toggles navigation audio from a button whose label offers the opposite action: it shows the "on"
 * text while inactive and the "off" text while active. update follows NavigationAudioEvents from
 * an observed source and calls setActive to match. setActive also re-enables the button when audio
 * is enabled but audio navigation is not. Clicking calls the controller's toggleAudio, and init
 * picks dialogue-specific or plain on/off texts.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.NavigationAudioEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.event.ActionEvent;
import java.util.Observable;

public class AudioToggleItem extends ObserverItem
{
  String onText;
  String offText;

  public void update(Observable o, Object arg)
  {
    // Arguments of other types, and statuses other than toggled on or off, leave the item
    // unchanged.
    if ((arg instanceof NavigationAudioEvent))
      switch (((NavigationAudioEvent)arg).getStatus())
      {
      case NavigationAudioEvent.TOGGLED_ON:
        setActive(true);
        break;
      case NavigationAudioEvent.TOGGLED_OFF:
        setActive(false);
      }
  }

  public void showOnLabel()
  {
    setLabelText(this.onText);
    this.winRunnerTag = "Turn Audio On";
  }

  public void showOffLabel() { setLabelText(this.offText);
    this.winRunnerTag = "Turn Audio Off";
  }

  public void setActive(boolean state)
  {
    super.setActive(state);

    // A disabled button is switched back on only when course audio is enabled and audio navigation
    // is not; in every other case its enabled state is kept.
    if ((!isEnabled()) && (CourseSettings.getInstance().isAudioEnabled()) && (!CourseSettings.getInstance().isAudioNavigationEnabled()))
    {
      setEnabled(true);
    }

    // The label names the action a click would take, so an inactive state offers "on".
    if (!state)
      showOnLabel();
    else {
      showOffLabel();
    }

    clippedPaint();
  }

  public void actionPerformed(ActionEvent anEvent) {
    super.actionPerformed(anEvent);
    NavigationAudioController.getInstance().toggleAudio();
  }

  public void init(CourseTopic pageDef)
  {
    super.init(pageDef);
    setSelected(true);
    // In a dialogue launch, the dialogue-specific properties are looked up, with the plain
    // M_AudioOff and M_AudioOn resources passed as second arguments.
    if (CourseSettings.getInstance().isCcaDialogueLaunch()) {
      this.offText = PlayerContext.getInstance().lookupProperty("M_DialogueAudioOff", PlayerContext.getInstance().getResource("M_AudioOff"));

      this.onText = PlayerContext.getInstance().lookupProperty("M_DialogueAudioOn", PlayerContext.getInstance().getResource("M_AudioOn"));
    }
    else
    {
      this.offText = PlayerContext.getInstance().getResource("M_AudioOff");
      this.onText = PlayerContext.getInstance().getResource("M_AudioOn");
    }

    this.winRunnerTag = "Turn Audio Off";
  }
}
