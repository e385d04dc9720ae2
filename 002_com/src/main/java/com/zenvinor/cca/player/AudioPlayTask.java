package com.zenvinor.cca.player;

/**
  * Task for playing an audio file that has been requested from JavaScript.
  *
  *
  */
class AudioPlayTask implements Runnable
{
  // The remote control from with this runnable was invoked.
  private final RemoteControl remote;
  String audioFile;

  /**
   * Run the task to call on the controller to play an audio file.
   */
  public void run()
  {
    try {    
        // Any failure is logged and swallowed so the calling thread continues.
        remote.playRequestedAudio(audioFile);
    }catch (Exception e){
        System.out.println("Exception playing audio");
    }
  }

  /**
   * Construct a audio play task.
   *
   * @param remote the remote control that plays the audio.
   * @param audioFile the requested audio file
   */
  AudioPlayTask(RemoteControl remote, String audioFile)
  {
    this.remote = remote;
    this.audioFile = audioFile;
  }
}
