/*
 * Holds one audio clip for a page item. It derives the clip path from topic properties, an asset
 * name or a topic path, downloads the bytes into audioData, and wraps them in an audio player
 * object made through DynamicClassHelper. Paths ending in .spx are rewritten to their _16b.spx
 * form before the type is set, and only .we and .spx files count as supported. highlight loads the
 * player on first use, reloads it when it reports a zero clip size, and plays it only when
 * UiLockTask.trackObject returns 0. The parent page, taken in addToParent, decides the player's
 * pause-flash flag; the free methods clear data, handle and path.
 */
package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.awt.AccessibleItem;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.VmInfo;

import java.awt.Container;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaItemBase extends PageItemAwt
  implements AccessibleItem
{
  public final String speex16Suffix;
  public final String speex8Suffix;
  PageAwt parentPage;
  String audioType;
  String audioPath;
  /**
   * Null until loadAudio fills it; loadAudio returns early once it is set, so a clip is downloaded
   * at most once until it is cleared.
   */
  protected transient byte[] audioData;
  /**
   * Player object returned by load, or null; freePageResources frees it only when it is not an
   * ItemControl2.
   */
  protected Object audioHandle;

  public void showItem() {
  }

  public void hideItem() {
  }

  /**
   * The check ignores case, so "clip.SPX" gives "SPX"; null or any other suffix leaves
   * "unsupported".
   */
  protected void setAudioTypeFromPath(String paramString) {
    this.audioType = "unsupported";
    if ((paramString != null) && (isSupportedAudioFile(paramString))) {
      String str = paramString.toLowerCase();
      if (str.endsWith(".we"))
        this.audioType = "WE";
      else if (str.endsWith(".spx"))
        this.audioType = "SPX";
    }
  }

  /**
   * For example, "media/audio/a.spx" becomes "media/audio/a_16b.spx"; null and other suffixes are
   * returned unchanged.
   */
  protected String toSixteenBitPath(String paramString)
  {
    String str = paramString;
    if ((paramString != null) && (paramString.toLowerCase().endsWith(".spx"))) {
      paramString = paramString.substring(0, paramString.lastIndexOf('.'));
      str = new StringBuffer().append(paramString).append("_16b.spx").toString();
    }
    return str;
  }

  protected boolean isSupportedAudioFile(String paramString) {
    boolean bool = false;
    if (paramString != null) {
      paramString = paramString.toLowerCase();
      if ((paramString.endsWith(".we")) || (paramString.endsWith(".spx")))
        bool = true;
    }
    return bool;
  }

  /**
   * Returns null when course audio is disabled or the path is unsupported; otherwise it downloads
   * any missing bytes and builds the player from bytes, type and pause flag.
   */
  public Object load()
    throws IOException
  {
    if (!CourseSettings.getInstance().isAudioEnabled()) {
      return null;
    }
    if (isSupportedAudioFile(this.audioPath)) {
      if (this.audioData == null) {
        loadAudio(this.audioPath);
      }
      boolean bool = false;
      PageAwt localPageAwt = getParentPage();
      // The pause flag is true only for an HTML page with captions that is neither a video nor a
      // Flash lab page; a missing pauseFlashSupport attribute then counts as true.
      if ((localPageAwt != null) && (localPageAwt.isPageHtml()) && (localPageAwt.hasCaptions()) && (!localPageAwt.isVideoPage()) && (!localPageAwt.isFlashLabPage()))
      {
        bool = localPageAwt.getPageAttributes().getBooleanOrDefault("pauseFlashSupport", true);
      }

      return DynamicClassHelper.newSSAudio(new Class[] { byte[].class, String.class, Boolean.class },
        new Object[] { this.audioData, this.audioType, new Boolean(bool) });
    }

    System.out.println(new StringBuffer().append("Invalid audio file: ").append(getName()).toString());
    return null;
  }

  public void loadAudio(String paramString)
    throws IOException
  {
    URL localURL;
    boolean bool;
    // Skips the download when the session is ready, or when DISABLE_AUDIO is set and neither audio
    // navigation nor a dialogue launch is on.
    if ((CourseSettings.isSessionReady()) || ((CourseSettings.getInstance().isFlagSet("DISABLE_AUDIO")) && (!CourseSettings.getInstance().isAudioNavigationEnabled()) && (!CourseSettings.getInstance().isDialogueLaunch())))
    {
      return;
    }

    bool = com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed();
    if ((!bool) || (null != this.audioData))
    {
      return;
    }

    // Paths resolve against the document base, or against the code base when the isAsset attribute
    // is true.
    localURL = new URL(PlayerContext.getInstance().getDocBase(), paramString);
    if ((null != getAttributes()) && (getAttributes().getBoolean("isAsset"))) {
      localURL = new URL(PlayerContext.getInstance().getCodeBase(), paramString);
    }

    URLConnection localURLConnection = localURL.openConnection();
    if (null != localURLConnection) {
      int i = 0;
      if (!VmInfo.isJava15)
      {
        localURLConnection.getContentType();
      }
      int j = localURLConnection.getContentLength();
      if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
        System.out.println(new StringBuffer().append(localURLConnection.getURL()).append(": ").append(j).append(" [getContentLength()]").toString());
      }
      BufferedInputStream localBufferedInputStream;
      // A length of zero or less, such as -1 when the length is unknown, means the stream is read
      // to its end in 8 KB chunks; i counts the bytes only for the debug line.
      if (j <= 0) {
        // Length unknown: read until the end of the stream
        InputStream localInputStream1 = localURLConnection.getInputStream();
        localBufferedInputStream = new BufferedInputStream(localInputStream1);
        ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(8192);
        byte[] arrayOfByte1 = new byte[8192];
        int m = 0;
        while ((m = localBufferedInputStream.read(arrayOfByte1)) != -1) {
          i += m;
          localByteArrayOutputStream.write(arrayOfByte1, 0, m);
        }

        if (CourseSettings.getInstance().isFlagSet("DEBUG")) {
          System.out.println(new StringBuffer().append(localURLConnection.getURL()).append(": ").append(i).append(" [byteArray[]]").toString());
        }
        this.audioData = localByteArrayOutputStream.toByteArray();
        localBufferedInputStream.close();
        localInputStream1.close();
        localByteArrayOutputStream.close();
      } else {
        InputStream localInputStream2 = localURLConnection.getInputStream();
        // The buffer size comes from the audio class's DEFAULT_BUFFER_SIZE field.
        int k = DynamicClassHelper.getSSAudioIntField(null, "DEFAULT_BUFFER_SIZE", "AudioFileID.downLoadAudio()");
        localBufferedInputStream = new BufferedInputStream(localInputStream2, k >= 0 ? k : 0);
        this.audioData = new byte[j];
        int n = 0;
        int i1 = this.audioData.length;
        // Reads into the array at offset n with i1 bytes still wanted: for a length of 1000 read
        // as 600 and then 400, n becomes 600 and i1 becomes 400, and the second read equals i1, so
        // the loop stops.
        while (true) {
          int i2 = localBufferedInputStream.read(this.audioData, n, i1);
          if ((i2 == -1) || (i2 == i1))
          {
            break;
          }
          n += i2;
          i1 -= i2;
        }

        localBufferedInputStream.close();
        localInputStream2.close();
      }
    }
  }

  /**
   * Clears the path and parent page, so init or an init method must run again before the next
   * load.
   */
  public void freePageResources()
  {
    super.freePageResources();
    this.data = null;

    if ((this.audioHandle != null) && (!(this.audioHandle instanceof ItemControl2))) {
      DynamicClassHelper.invokeSSAudioMethod(this.audioHandle, "freeResources", null, null, "IntAudioItem.freeAwtResources()");
      this.audioHandle = null;
    }
    this.audioPath = null;
    this.parentPage = null;
  }

  /**
   * Drops the handle without calling freeResources on it.
   */
  public void freeAllResources()
  {
    super.freeAllResources();
    this.data = null;
    this.audioHandle = null;
  }

  public void reset() {
    freeAllResources();
  }

  /**
   * The new handle, possibly null, is handed to the controller; if load throws, the message is
   * printed and the old handle stays in place.
   */
  public void loadAudioHandle() {
    try {
      this.audioHandle = load();
      NavigationAudioController.getInstance().replaceClipPlayer(this.audioHandle);
    }
    catch (Exception localException) {
      System.out.println("Error loading audio");
    }
  }

  /**
   * Halts the player when one exists; otherwise it only prints a message.
   */
  public void refresh() {
    if (this.audioHandle != null) {
      DynamicClassHelper.invokeSSAudioMethod(this.audioHandle, "halt", null, null, "IntAudioItem.halt()");
    } else {
      PrintStream localPrintStream = System.out;
      localPrintStream.println(PlayerContext.getInstance().getResource("M_NoAudioToStop"));
    }
  }

  public void highlight()
  {
    // Nothing plays once the session is ready.
    if (CourseSettings.isSessionReady()) {
      return;
    }
    if (com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed()) {
      if (this.audioHandle == null) {
        loadAudioHandle();
      }
      if (this.audioHandle != null) {
        DynamicClassHelper.invokeSSAudioMethod(this.audioHandle, "StopCurrentAudioStat", null, null, "IntAudioItem.play()");

        // A clip size of zero makes it load a fresh handle before playing.
        Long localLong = (Long)DynamicClassHelper.invokeSSAudioMethod(this.audioHandle, "getClipSize", null, null, "IntAudioItem.play()");
        if (localLong.longValue() == 0L) {
          loadAudioHandle();
        }
        // Play is invoked only when tracking returns 0; any other value leaves the clip unplayed.
        int lockState = UiLockTask.trackObject(this.audioHandle);
        if (lockState == 0)
          DynamicClassHelper.invokeSSAudioMethod(this.audioHandle, "play", null, null, "IntAudioItem.play()");
      }
      else {
        PrintStream localPrintStream = System.out;
        localPrintStream.println(PlayerContext.getInstance().getResource("M_NoAudioToPlay"));
        // With no player, the controller's status code is set to 0.
        NavigationAudioController.getInstance().setStatusCode(0);
      }
    }
  }

  public PageAwt getParentPage()
  {
    return this.parentPage;
  }

  /**
   * The container must be a PageAwt or a ContainerAwt; any other type fails the cast.
   */
  public void addToParent(Container paramContainer, Object paramObject) {
    if ((paramContainer instanceof PageAwt)) {
      this.parentPage = ((PageAwt)paramContainer);
    } else {
      ContainerAwt localContainerAwt = (ContainerAwt)paramContainer;
      this.parentPage = localContainerAwt.getParentPage();
    }
  }

  /**
   * Hands the current handle to the controller and then turns the controller's audio off.
   */
  public void freeResources() {
    NavigationAudioController.getInstance().replaceClipPlayer(this.audioHandle);

    NavigationAudioController.getInstance().setAudioEnabled(false);
  }

  /**
   * For example, "beep.spx" becomes "assets/audio/beep_16b.spx" and is marked isAsset, so it
   * resolves against the code base; an IOException leaves audioData null.
   */
  public void initAsset(String audioName)
  {
    this.audioPath = new StringBuffer().append("assets/audio/").append(audioName).toString();
    this.audioPath = toSixteenBitPath(this.audioPath);

    setAudioTypeFromPath(this.audioPath);
    if (this.attributes == null) {
      this.attributes = new CourseProperties();
    }
    this.attributes.setAttribute("isAsset", "true");
    try
    {
      loadAudio(this.audioPath);
    } catch (IOException localIOException) {
    }
  }

  /**
   * topicPath is joined with no separator, so "topics/t1/" plus "a.spx" gives
   * "topics/t1/media/audio/a_16b.spx".
   */
  public void initFromPath(String audioName, String topicPath) {
    String str = new StringBuffer().append(topicPath).append("media/audio/").toString();

    this.audioPath = new StringBuffer().append(str).append(audioName).toString();
    this.audioPath = toSixteenBitPath(this.audioPath);
    setAudioTypeFromPath(this.audioPath);
    try {
      loadAudio(this.audioPath);
    }
    catch (IOException localIOException) {
    }
  }

  /**
   * Uses the same derivation from the topic's "isAsset", "file" and "topicPath" properties; a null
   * topic or null properties leaves the path unset.
   */
  public void init(CourseTopic topic) {
    super.init(topic);
    if ((topic != null) && (topic.getProperties() != null)) {
      if (topic.getProperties().getBoolean("isAsset")) {
        this.audioPath = new StringBuffer().append("assets/audio/").append((String)topic.getProperties().getObject("file")).toString();
      }
      else {
        String str = (String)topic.getProperties().getObject("topicPath");
        str = new StringBuffer().append(str).append("media/audio/").toString();

        this.audioPath = new StringBuffer().append(str).append((String)topic.getProperties().getObject("file")).toString();
      }
      this.audioPath = toSixteenBitPath(this.audioPath);

      setAudioTypeFromPath(this.audioPath);
      try {
        loadAudio(this.audioPath);
      }
      catch (IOException localIOException) {
      }
    }
  }

  /**
   * setAudioTypeFromPath and the constructor always assign a value, so audioType is not null here.
   */
  public boolean isSpeexAudioItem() {
    return this.audioType.equalsIgnoreCase("SPX");
  }

  public boolean isAudioItem()
  {
    return true;
  }

  public byte[] getAudioData() {
    return this.audioData;
  }

  public void focus()
  {
  }

  public void select()
  {
  }

  public void dispose()
  {
  }

  public MediaItemBase()
  {
    this.audioPath = null;

    this.audioType = "unsupported";
    this.parentPage = null;

    this.speex8Suffix = "_8b.spx";
    this.speex16Suffix = "_16b.spx";
  }
}
