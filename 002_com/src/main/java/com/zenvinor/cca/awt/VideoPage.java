package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.item.VideoItemAwt;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

/**
 * A page whose clip is played through a video item.
 */
public class VideoPage extends PageHtml
{
    /**
     * Reads the dialogue lines of a page: each label_item of the XML file (its value element, or
     * else its text) becomes a label keyed "1", "2", ... in document order, the way the page's own
     * labels are keyed. A missing or unreadable file leaves the table as it is.
     */
    protected void loadDialogLabels( String path, java.util.Hashtable labels )
    {
        try
        {
            java.net.URL url = new java.net.URL( PlayerContext.getInstance().getDocBase(), path );
            java.io.InputStream in = url.openStream();
            org.w3c.dom.Document doc;
            try
            {
                doc = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
            }
            finally
            {
                in.close();
            }
            org.w3c.dom.NodeList lines = doc.getElementsByTagName( "label_item" );
            for( int i = 0; i < lines.getLength(); i++ )
            {
                org.w3c.dom.Element line = ( org.w3c.dom.Element )lines.item( i );
                org.w3c.dom.NodeList values = line.getElementsByTagName( "value" );
                String text = ( values.getLength() > 0 ? values.item( 0 ) : line ).getTextContent().trim();
                com.zenvinor.cca.awt.item.LabelItem label = new com.zenvinor.cca.awt.item.LabelItem();
                label.setID( line.getAttribute( "id" ) );
                label.setText( text );
                labels.put( String.valueOf( i + 1 ), label );
            }
        }
        catch( Exception e )
        {
            System.out.println( "Cannot read the dialogue file " + path + ": " + e );
        }
    }

    public boolean hasAudio()
    {
	return true;
    }

    public boolean stopClipWhenToggledOff()
    {
	return false;
    }

    public boolean allowsVideoDisable()
    {
		return false;
    }

    public boolean isVideoPage()
    {
	return true;
    }

    public boolean isVideoEnabled()
    {
		return hasVideo() && CourseSettings.isUserVideoEnabled();
    }

    /**
     * pageReset stays true for the whole reset so code run during resetPageForSetup and playback
     * reset can tell a reset is in progress.
     */
    public void resetPage()
    {
		pageReset = true;

		resetPageForSetup();

		// Only the video item has a playback to stop and rewind; an audio clip set by playWith is
		// halted.
		if (audioItem instanceof VideoItemAwt)
		{
			((VideoItemAwt) audioItem).stopPlayback();
			((VideoItemAwt) audioItem).resetPlayback();
		}
		else if (audioItem != null)
		{
			audioItem.refresh();
		}

		pageReset = false;
    }

	public void init (CourseModule module)
	{
	    super.init(module);
	    // The audio slot always holds a video item after init, so the play callbacks below drive
	    // video.
	    audioItem = new VideoItemAwt();
	}

    public void updatePlayEnded()
    {
	if (audioItem != null)
	{
	    ((CcaPlayerContext)PlayerContext.getInstance()).setVideoRequested(false);
	    if (audioItem instanceof VideoItemAwt)
	        ((VideoItemAwt) audioItem).playEnded();
	}
    }

    public void updatePlayStarted()
    {
		if (audioItem != null)
		{
			// A non-video item is replaced only while the user has video enabled.
			if (!(audioItem instanceof VideoItemAwt) && CourseSettings.isUserVideoEnabled())
				audioItem = new VideoItemAwt();

	    	((CcaPlayerContext)PlayerContext.getInstance()).setVideoRequested(true);
	    	if (audioItem instanceof VideoItemAwt)
	    	    ((VideoItemAwt) audioItem).playStarted();
		}
    }
}
