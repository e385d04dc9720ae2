package com.zenvinor.cca.awt.item;

import com.zenvinor.cca.awt.event.MouseActionEvent;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * Launches the target of a hyperlink item when it is activated.
 */

class HyperlinkActionListener implements ActionListener
{

	protected URL toUrl(String withProtocol)
	{
		URL url = null;

		if (withProtocol != null)
		{
			String adjustedLink = null;

			// If it starts with a protocol (http:, https: or file:), use it as is.
			if (withProtocol.startsWith("http:")
				|| withProtocol.startsWith("https:")
				|| withProtocol.startsWith("file:"))
				adjustedLink = withProtocol;

			// If it starts with www. prepend http://
			else if (withProtocol.startsWith("www."))
				adjustedLink = "http://" + withProtocol;

			// If it ends with .com .net etc, then prepend "http://"
			else if (
				withProtocol.endsWith(".com")
					|| withProtocol.endsWith(".net")
					|| withProtocol.endsWith(".org")
					|| withProtocol.endsWith(".edu")
					|| withProtocol.endsWith(".us"))
				adjustedLink = "http://" + withProtocol;

			if (adjustedLink != null)
				try //in case http:// without a . style address or bogus
				{
					url = new URL(adjustedLink);
				}
				catch (Exception e)
				{
					e.printStackTrace(); //catch accidents
				}
		}
		return url;
	}

	private void launchHyperlink(String targetLink)
	{

		// A null or empty link is ignored.
		if (null != targetLink && !"".equals(targetLink))
		{

			// The link is URL-decoded and backslashes become slashes; each space is then
			// re-encoded as %20, so "a b c" becomes "a%20b%20c".
			String link = SkinUtil.urlDecode(targetLink).replace('\\', '/');
			if (link.indexOf(" ") != -1)
			{
				String tmp = link;
				link = "";
				int j;

				// Handle spaces in filenames by converting to %20
				while (tmp.indexOf(" ") != -1)
				{
					j = tmp.indexOf(" ");
					link =
						link + tmp.substring(0,j)
						+ "%20";
					tmp = tmp.substring(j + 1);
				}
				link = link + tmp;
			}
			PlayerContext context = PlayerContext.getInstance();
			String frameName = "";
			if (PlayerContext.defaultEnabled)
			{
				frameName = "_blank";
			}

			URL url = null;
			boolean found = false;
			String link2 = null;

			url = toUrl(link);

			if (url != null)
			{
				found = true;
			}
			// A link that is not a web address is treated as a local file: its address relative to
			// the document base is stored, and startwin.htm is loaded in the hidden frame.
			if (!found)
			{
				try
				{ //local
					// strip a leading "/" before appending to the document base
					link2 = link;
					if (link2.startsWith("/"))
					{
						link2 = link.substring("/".length());
					}

					frameName = "HiddenFrame";
					context.setOptionsTitle(
						PlayerContext.strings.getValue("M_ExtHTMLContentLinkOptions"));
					context.setCurrentPageUrl(
							context.getDocBase().toExternalForm() + link2);
					url = new URL(context.getCodeBase(), "startwin.htm");
					found = true; // Local file assumed.
				}
				catch (Exception e)
				{
					found = false;
					url = null;
					System.out.println(
						"HyperlinkItem.launchHyperlink(): Unable to display URL: "
							+ link2);
				}
			}
			if (found && url != null)
			{

				context.loadInFrame(url, frameName);
			}

		}

	}

	////////////////////////////////////////////////////////////////////
	//
	// class members
	//
	private final HyperlinkItem item;

	////////////////////////////////////////////////////////////////////
	//
	// Constructors.
	//
	HyperlinkActionListener(HyperlinkItem item)
	{
		this.item = item;
	}

	////////////////////////////////////////////////////////////////////
	public void actionPerformed(ActionEvent e)
	{
		boolean handleLink = true;

		// special handling for embedded text item bits
		if (e instanceof MouseActionEvent)
		{
			// A click outside this link's polygon is passed to an overlapping sibling link, if one
			// holds the point, and this link does not launch.
			MouseEvent ev = (((MouseActionEvent) e).getMouseEvent());
			Point p = ev.getPoint();
			if (!item.isInside(p))
			{ //other link inside
				HyperlinkItem hl = item.findItemAt(p);
				if (hl != null)
				{
					hl.actionListener3.actionPerformed(e);
				}
				handleLink = false;
			}
		}
		if (handleLink)
		{
			if (item.customLaunch)
			{
				runCustomAction();
			}
			else
			{
				launchHyperlink(item.link);
			}
		}
	}

	private void runCustomAction()
	{
		// A custom action other than the two known names does nothing.
		if (HyperlinkItem
			.getCustomAction(item)
			.equals(HyperlinkItem.COMPL_CRITERIA_ACTION))
		{
			PlayerContext.getInstance().showPrintOptions();
		}
		else if (
			HyperlinkItem.getCustomAction(item).equals(
				HyperlinkItem.TESTPREP_MODE_DESCRIPTIONS_ACTION))
		{
			PlayerContext context = PlayerContext.getInstance();
			context.setReviewMode(true);
			context.showHelp();
		}
	}

}
