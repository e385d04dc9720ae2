/*
 * Receives string commands from the browser page hosting the player applet and turns them into
 * player actions: page navigation, audio playback, toolbar button states, captions, video mode,
 * role-play navigation, focus handling and exit. processRequest picks a branch by the command's
 * prefix and stores the request's tokens in the shared parameters field, which the branches and
 * the toolbar update in run consume in order. Work that touches the UI is usually wrapped in a
 * task passed to UiLockTask.lock and waited on with waitUntilReady when no lock task is running;
 * when one already is, the same work runs directly on the calling thread. Commands not handled
 * here fall through to GenericRemoteControl.processRequest.
 */
package com.zenvinor.cca.player;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.templatePage.BranchPageHost;
import com.zenvinor.cca.awt.item.AudioItem2;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.ItemBase;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.EnhancedVideoPageAwt;
import com.zenvinor.cca.awt.NavBarController;
import com.zenvinor.cca.awt.NavigationAudioController;
import com.zenvinor.cca.awt.UiLockTask;
import com.zenvinor.cca.awt.VideoPageAwt;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import com.zenvinor.shared.awt.BufferedContainer;
import com.zenvinor.shared.awt.LockUiTask;
import com.zenvinor.shared.awt.item.ItemControl;
import com.zenvinor.shared.player.GenericRemoteControl;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseFileUtil;
import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.VmInfo;

import java.applet.Applet;
import java.util.StringTokenizer;
import java.util.Vector;

import com.zenvinor.cca.host.BrowserWindow;

import netscape.javascript.JSObject;

public class RemoteControl extends GenericRemoteControl implements Runnable {
	/**
	 * Tokens of the request being handled, replaced on every processRequest call; run reads
	 * whatever tokens the e3ToolbarData branch left, so it depends on being called after that
	 * assignment.
	 */
	StringTokenizer parameters;

	/**
	 * Runs directly when a video-started request arrives while a lock task is running; otherwise
	 * DeferredRemoteTask is queued.
	 */
	void processVideoStarted() {
		com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
		((CcaPlayerContext) playerAppletContext).getCourseState().currentPage.updatePlayStarted();
		// In compact or high-contrast mode, or while display media is pending, navigation audio is
		// stopped so it does not play over the video.
		if (((CcaPlayerContext) playerAppletContext).isCompactMode() || ((CcaPlayerContext) playerAppletContext).isHighContrast() || (((CcaPlayerContext) playerAppletContext).getCourseState().getDisplay().isMediaPending())) {
			NavigationAudioController.stopCurrentAudio();
			// The pending-media flag is cleared only on the plain-display path; in compact or
			// high-contrast mode it stays set even though audio was stopped.
			if (((CcaPlayerContext) playerAppletContext).getCourseState().getDisplay().isMediaPending() && !((CcaPlayerContext) playerAppletContext).isCompactMode() && !((CcaPlayerContext) playerAppletContext).isHighContrast()) {
				((CcaPlayerContext) playerAppletContext).getCourseState().getDisplay().clearMediaPending();
			}
		}
	}

	/**
	 * Rebuilds the toolbar from the remaining request tokens, either run directly or as a lock
	 * task from updateToolbar. It returns before beginButtonUpdate when the nav bar is not
	 * swapped, so the begin/end pair is never left unbalanced.
	 */
	public void run() {
		if (!NavBarController.getInstance().isSwapped())
			return;
		boolean skipRequested = false;
		boolean forwardEnabled = false;
		boolean backEnabled = false;
		boolean audioInProgress = false;
		((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().beginButtonUpdate();
		String text = "";
		PageAwt currentPage = ((CcaPlayerContext) CCAPlayer.getPlayerAppletContext()).getCourseState().currentPage;
		// While navigation audio is still playing, toolbar buttons are shown but not made active,
		// and forward navigation stays off.
		if (CourseSettings.getInstance().isAudioNavigationEnabled() && currentPage.isAudioDurationInProgress())
			audioInProgress = true;
		while (parameters.hasMoreTokens()) {
			String token = parameters.nextToken();
			if (token != null) {
				String buttonName = "";
				// Forward and back only set flags for the nav buttons; every other known word maps
				// to a toolbar button name, and an empty name means the token is ignored.
				if (token.equalsIgnoreCase("forward"))
					forwardEnabled = true;
				else if (token.equalsIgnoreCase("back"))
					backEnabled = true;
				else if (token.equalsIgnoreCase("tryagain"))
					buttonName = "TryAgainButton";
				else if (token.equalsIgnoreCase("skip")) {
					skipRequested = true;
					buttonName = "SkipButton";
				} else if (token.equalsIgnoreCase("showme"))
					buttonName = "ShowMeButton";
				else if (token.equalsIgnoreCase("steps"))
					buttonName = "StepsButton";
				else if (token.equalsIgnoreCase("done"))
					buttonName = "DoneButton";
				else if (token.equalsIgnoreCase("hint"))
					buttonName = "HintButton";
				else if (token.equalsIgnoreCase("task"))
					buttonName = "TaskButton";
				else if (token.startsWith("keyboard")) {
					token = "keyboard";
					buttonName = "KybdAltButton";
				}
				if (buttonName.length() > 0)
					if (token.equals("keyboard"))
						((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().setKeyButtonState(token, buttonName, token, true);
					else
						((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().setButtonState(buttonName, true, audioInProgress == false);
			}
		}
		// A skip request disables forward navigation; while audio still runs the skip is remembered on the page
		if (skipRequested) {
			// Example: tokens "forward skip" enable SkipButton but leave the next button disabled,
			// because skip overrides forward.
			forwardEnabled = false;
			if (audioInProgress) {
				// The page keeps the skip request so it can be applied once the audio duration
				// completes.
				currentPage.toolbarSkipButton = true;
			}
		}
		// Next is enabled only when "forward" was sent, "skip" was not, and no navigation audio is
		// running; back follows the "back" token alone.
		NavBarController.getInstance().getNavButtons().setNavigationEnabled(forwardEnabled != false && audioInProgress == false);
		NavBarController.getInstance().getNavButtons().getPrevButton().setEnabled(backEnabled);
		((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().endButtonUpdate();
	}

	public void updateToolbar() {
		// With no lock task running, this object itself is queued as the task and run() happens
		// under the lock; the caller blocks until the task is ready.
		if (!LockUiTask.running) {
			LockUiTask locktask = UiLockTask.lock(this);
			LockUiTask.setSuppressStop(true);
			locktask.waitUntilReady();
		} else {
			// A lock task is already active, so the toolbar is rebuilt directly on this thread.
			run();
		}
	}

	/**
	 * Builds a new audio item for a file that is not in the page's cache, loads it and starts
	 * playback right away.
	 */
	private void playUncachedFile(String location, String fileName) {
		AudioItem2 audioItem = new AudioItem2();
		audioItem.setSourceFile(fileName, location);
		audioItem.loadAudioFile();
		audioItem.playItem();
	}

	/**
	 * Plays audio named by the page, matching by the course file name obtained from
	 * courseNameFromPath rather than by the full path. The page's main audio is tried first, then
	 * its cached items, and only then is the file loaded fresh. Any exception is printed and
	 * swallowed.
	 */
	protected void playRequestedAudio(String audioFile) {
		try {
			if (audioFile != null && !audioFile.equals("")) {
				CcaPlayerContext playerContext = (CcaPlayerContext) CCAPlayer.getPlayerAppletContext();

				// Only HTML pages accept audio requests from the browser.
				if (!playerContext.getCourseState().currentPage.isPageHtml())
					return;

				PageAwt currentPage = playerContext.getCourseState().currentPage;
				String requestedName = CourseFileUtil.courseNameFromPath(audioFile);

				// A page without a main audio object plays nothing, not even from its cache.
				if (currentPage.getAudioObj() == null) {
					return;
				}

				String currentName = CourseFileUtil.courseNameFromPath(currentPage.getAudioObj().getName());
				if (requestedName.equals(currentName)) {
					if (jsCommDebug) {
						System.out.println("Playing Audio : " + currentPage.getAudioObj().getName());
					}

					((AudioItem2) currentPage.getAudioObj()).playItem();

					return;
				}
				boolean found = false;
				String itemName = "";
				Vector cachedItems = currentPage.getCachedAudioItems();
				// When the page has no cache list, nothing is played and the uncached fallback is
				// never reached.
				if (cachedItems != null) {
					for (int i = 0; i < cachedItems.size(); i++) {
						itemName = ((AudioItem2)cachedItems.elementAt(i)).getName();
						String cachedName = CourseFileUtil.courseNameFromPath(itemName);

						if (cachedName.equals(requestedName)) {
							if (jsCommDebug) {
								System.out.println("Playing Audio : " + itemName);
							}

							((AudioItem2)cachedItems.elementAt(i)).playItem();
							found = true;

							// Setting the index to the size ends the loop after the first match,
							// so a duplicate name plays only once.
							i = cachedItems.size();
						}
					}

					if (!found) {
						if (debugMode) {
							System.out.println("Audio not found in cache list " + audioFile);
						}

						String location = null;
						if (currentPage.isPageHtml())
							location = currentPage.getRelativeFileLocation();
						// Falls back to the player's output path when the page gives no relative
						// location or an empty one.
						if (location == null || location.equals(""))
							location = ((CcaPlayerContext) PlayerContext.getInstance()).getOutputPath();
						// The first two characters of the requested path are dropped before
						// loading; a 10-character request passes its last 8 characters as the file
						// name.
						playUncachedFile(location, audioFile.substring(2, audioFile.length()));
					}
				}
			}
		} catch (Exception exception) {
			System.out.println("Exception playing audio");
			exception.printStackTrace();
		}
	}

	/**
	 * Polls every 100 ms until painting is neither suppressed nor in progress, then plays the file
	 * through an AudioPlayTask under a UI lock. An interrupt during the wait just ends the polling
	 * early.
	 */
	private void playAudio(String fileName) {
		try {
			for (; BufferedContainer.suppressPaint || BufferedContainer.inPaintPass; Thread.sleep(100L));
		} catch (Exception exception) {
		}
		LockUiTask locktask = UiLockTask.lock(new AudioPlayTask(this, fileName), true);
		locktask.waitUntilReady();
	}

	public void updatePrintButton() {
	}

	public void forceRedraw() {
		((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().refreshDisplay();
	}

	/**
	 * If focus is on the nav bar or the extension helper, the applet takes focus and the nav bar
	 * is focused again unless a dialog is open; otherwise an HTML page gets flashFocus.
	 */
	public void setE3Focus(Applet applet) {
		com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
		if (NavBarController.getInstance().isFocusOnNavBar() || (((CcaPlayerContext) playerAppletContext).loadExtensionHelper().hasFocus())) {
			applet.requestFocus();
			if (!((CcaPlayerContext) playerAppletContext).loadExtensionHelper().isDialogShowing())
				NavBarController.getInstance().focusNavBar();
		} else {
			PageAwt currentPage = ((CcaPlayerContext) playerAppletContext).getCourseState().currentPage;
			if (currentPage.isPageHtml()) {
				currentPage.flashFocus();
			}
		}
	}

	/**
	 * Dispatches on the start of the request string, except callShowHelp and toggle10x7Mode, which
	 * must match exactly. Most branches return "", initComm returns "initialized", and
	 * RolePlayGradePage may return "true". A null request or context does nothing and returns "".
	 */
	public String processRequest(String request, PlayerContext context, Applet applet) {
		if (debugMode) {
			System.out.println("CCA remoteControlFunction: " + request);
		}
		if (context != null && request != null) {
			parameters = parseParameters(request);

			// The software-sim item is restored before moving on; goNext and goPrevious are called
			// with false.
			if (request.startsWith("e3moveToNextPage")) {
				com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
				((CcaPlayerContext) playerAppletContext).getCourseState().restoreSoftwareSimItem();
				((CcaPlayerContext) playerAppletContext).getCourseState().goNext(false);
				return "";
			}
			if (request.startsWith("e3moveToPreviousPage")) {
				com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
				((CcaPlayerContext) playerAppletContext).getCourseState().goPrevious(false);
				return "";
			}

			if (request.startsWith("e3playWeFile")) {
				// Nothing plays unless navigation audio is both allowed and enabled; any current
				// audio is stopped before the file named by the next token is played.
				if (com.zenvinor.shared.awt.NavigationAudioController.isAudioAllowed() && com.zenvinor.shared.awt.NavigationAudioController.isAudioEnabled()) {
					DynamicClassHelper.invokeSSAudioMethod(null, "StopCurrentAudioStat", null, null, "RemoteControl.doRemoteControlFunction(e3playWeFile)");
					if (parameters.hasMoreTokens()) {
						playAudio(parameters.nextToken());
					}
				}
				return "";
			}

			if (request.startsWith("e3ToolbarData")) {
				try {
					// A failure while updating the toolbar is printed but does not stop the focus
					// handling below.
					updateToolbar();
				} catch (Exception exception) {
					System.out.println("Exception in updateToolbar");
					exception.printStackTrace();
				}
				// Screen-reader users keep focus in the HTML page; otherwise nav-bar focus is
				// restored, except under the java13Fallback setting.
				if (CourseSettings.getInstance().isScreenReader()) {
					com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
					PageAwt currentPage = ((CcaPlayerContext) playerAppletContext).getCourseState().currentPage;
					if (currentPage.isPageHtml())
						currentPage.flashFocus();
				} else if(!VmInfo.java13Fallback) {
					setE3Focus(applet);
				}
				return "";
			}

			if (request.startsWith("displayFlashComplete")) {
				CCAPlayer.getPlayerAppletContext().markFirstFlashDone();
				return "";
			}
			if (request.startsWith("requestAppletFocus")) {
				com.zenvinor.shared.player.PlayerContext playerAppletContext = CCAPlayer.getPlayerAppletContext();
				NavigationMgr navigationMgr = null;
				PageAwt currentPage = null;
				navigationMgr = ((CcaPlayerContext) playerAppletContext).getCourseState();
				currentPage = navigationMgr.currentPage;

				// For a non-HTML page the applet's parent container is focused before the applet
				// itself.
				if (applet.getParent() != null) {
					if (currentPage != null && !currentPage.isPageHtml()) {
						applet.getParent().requestFocus();
					}
				}

				applet.requestFocus();

				if (currentPage != null)
					if (currentPage.isPageHtml()) {
						if (CourseSettings.getInstance().isScreenReader()) {
							boolean fromDisplayRequest = false;
							// An optional token equal to "isFromDisplayRequest" marks focus
							// requests triggered by the page display rather than by the user.
							if (parameters.hasMoreTokens()) {
								if (parameters.nextToken().equals("isFromDisplayRequest"))
									fromDisplayRequest = true;
							}
							// With captions, focus moves to the top nav bar only when the request
							// is not from the display, focus is not locked and no dialog is open;
							// a software-sim page reached from the display keeps focus in its HTML
							// instead.
							if (currentPage.hasCaptions()) {
								if (!fromDisplayRequest && !currentPage.getNavigationMgr().getDisplay().isFocusLocked() && !((CcaPlayerContext) playerAppletContext).loadExtensionHelper().isDialogShowing()) {
									transferFocusFromHtmlToTopNavBar();
								}
							} else if (currentPage.isSoftwareSim() && fromDisplayRequest) {
								if (currentPage.isPageHtml())
									currentPage.flashFocus();
							} else if (!((CcaPlayerContext) playerAppletContext).loadExtensionHelper().isDialogShowing()) {
								transferFocusFromHtmlToTopNavBar();
							}
						} else {
							if (!currentPage.getNavigationMgr().getDisplay().isFocusLocked() && !((CcaPlayerContext) playerAppletContext).loadExtensionHelper().isDialogShowing()) {
								transferFocusFromHtmlToTopNavBar();
							}
						}
					} else {
						// Non-HTML pages get nav-bar focus directly, and a screen reader has the
						// whole page read.
						NavBarController.getInstance().setFocusPage(currentPage, true);
						if (CourseSettings.getInstance().isScreenReader()) {
							((CcaPlayerContext) playerAppletContext).getCourseState().getCurrentPage().readAll();
						}
					}

			} else if (request.startsWith("flashAudioStart")) {
				return "";
			} else if (request.startsWith("flashAudioStop")) {
				return "";
			} else if (request.startsWith("flashAudioEnd")) {
				if (CourseSettings.getInstance().isFlagSet("AUTOADVANCE_DEBUG")) {
					System.out.println("Auto Advance: Audio Play Completed");
				}

				String text = null;
				NavigationMgr navigationMgr = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState();
				// The end of the audio marks playback complete and inactive before auto-advance,
				// so goAutoAdvance sees the audio as finished.
				NavigationAudioController.getInstance().setPlaybackComplete(true);
				NavigationAudioController.getInstance().setPlaybackActive(false);
				if (CourseSettings.getInstance().isAudioNavigationEnabled()) {
					PageAwt currentPage = navigationMgr.currentPage;
					// With audio navigation on, the page's duration items are released and the
					// buttons refreshed, which lifts the holds set by run.
					currentPage.setAudioDurationInProgress(false);
					currentPage.setStateAudioDurationItems(true);
					((CcaPlayerContext) PlayerContext.getInstance()).loadExtensionHelper().refreshButtons();
				}
				if (navigationMgr != null) {
					navigationMgr.goAutoAdvance();
				}
				text = null;
				navigationMgr = null;
				return "";
			} else if (request.startsWith("videoStarted")) {
				// Same pattern as the other deferred commands: queue DeferredRemoteTask under a
				// lock when none is running, otherwise handle it inline.
				if (!LockUiTask.running) {
					LockUiTask locktask = UiLockTask.lock(new DeferredRemoteTask(this), false);
					LockUiTask.setSuppressStop(true);
					locktask.waitUntilReady();
				} else {
					processVideoStarted();
				}
			} else {
				if (request.startsWith("videoComplete")) {
					com.zenvinor.shared.player.PlayerContext playerContext = CCAPlayer.getPlayerAppletContext();
					PageAwt currentPage = ((CcaPlayerContext) playerContext).getCourseState().currentPage;
					boolean debug = CourseSettings.getInstance().isFlagSet("DEBUG");

					// Wait a limited number of rounds for a running UI lock task to finish
					for(int i = 60;  LockUiTask.running; i--) {
						try {
							if (debug) {
								System.out.println("thread [" + Thread.currentThread().getName() + "]...... waiting for lockui task to finish ......" + i);
							}
							Thread.sleep(200L);
						} catch (InterruptedException interruptedException) {
						}
						if (i <= 0)
							break;
					}

					LockUiTask locktask = UiLockTask.lock(new PlayEndedTask(this, currentPage), false);
					LockUiTask.setSuppressStop(true);
					locktask.waitUntilReady();
					return "";
				}
				if (request.startsWith("showCaption")) {
					com.zenvinor.shared.player.PlayerContext playerContext = CCAPlayer.getPlayerAppletContext();
					int i = 0;
					if (parameters.hasMoreTokens()) {
						// Positions arrive zero-based and are passed one-based, so "0" becomes 1;
						// a non-numeric token makes Integer.parseInt throw NumberFormatException.
						i = Integer.parseInt(parameters.nextToken()) + 1;
					}
					String url = "";
					if (parameters.hasMoreTokens()) {
						url = parameters.nextToken();
						// The text "undefined" or "null" from the page becomes an empty URL here,
						// while hideVideoGroup turns the same values into null.
						if ("undefined".equals(url) || "null".equals(url)) {
							url = "";
						}
					}
					// Copied into locals so the task and the inline call both get the same
					// position and URL.
					final int adjustedCaptionPos = i;
					final String captionUrl = url;
					if (!LockUiTask.running) {
						LockUiTask locktask = UiLockTask.lock(new ShowCaptionTask(this, (CcaPlayerContext)playerContext, adjustedCaptionPos, captionUrl), false);
						LockUiTask.setSuppressStop(true);
						locktask.waitUntilReady();
					} else {
						((CcaPlayerContext) playerContext).getCourseState().getCurrentPage().showCaption(adjustedCaptionPos, captionUrl);
					}
				} else if (request.startsWith("hideCaption")) {
					com.zenvinor.shared.player.PlayerContext playerContext = CCAPlayer.getPlayerAppletContext();
					int i = 0;
					if (parameters.hasMoreTokens()) {
						i = Integer.parseInt(parameters.nextToken()) + 1;
					}
					final int adjustedCaptionPos = i;
					if (!LockUiTask.running) {
						LockUiTask locktask = UiLockTask.lock(new HideCaptionTask(this, (CcaPlayerContext)playerContext, adjustedCaptionPos), false);
						LockUiTask.setSuppressStop(true);
						locktask.waitUntilReady();
					} else {
						((CcaPlayerContext) playerContext).getCourseState().getCurrentPage().hideCaption(adjustedCaptionPos);
					}
				} else if (request.startsWith("hideVideoGroup")) {
					com.zenvinor.shared.player.PlayerContext playerContext = CCAPlayer.getPlayerAppletContext();
					String videoGroup = "";
					if (parameters.hasMoreTokens()) {
						videoGroup = parameters.nextToken();
						if ("undefined".equals(videoGroup) || "null".equals(videoGroup)) {
							videoGroup = null;
						}
					}
					final String netVideoGroup = videoGroup;
					if (!LockUiTask.running) {
						LockUiTask locktask = UiLockTask.lock(new HideVideoGroupTask(this, (CcaPlayerContext)playerContext, netVideoGroup), false);
						LockUiTask.setSuppressStop(true);
						locktask.waitUntilReady();
					} else {
						((CcaPlayerContext) playerContext).getCourseState().getCurrentPage().hideVideoGroup(netVideoGroup);
					}
				} else if (request.startsWith("switchToNonVideoMode")) {
					com.zenvinor.shared.player.PlayerContext playerContext = CCAPlayer.getPlayerAppletContext();
					PageAwt currentPage = ((CcaPlayerContext) playerContext).getCourseState().currentPage;
					// Disabling video records the user setting, tells listeners the mode changed,
					// locks both pages and reopens the current item so it is shown again without
					// video.
					if (!LockUiTask.running) {
						LockUiTask locktask = UiLockTask.lock(new DisableVideoTask(this, (CcaPlayerContext)playerContext, currentPage), false);
						locktask.waitUntilReady();
					} else {
						CourseSettings.getInstance().put("USER_VIDEO_ENABLED", "false");
						((CcaPlayerContext) playerContext).fireVideoModeChanged(false);
						NavBarController.getInstance().setBothPagesLocked(true);
						((CcaPlayerContext) playerContext).getCourseState().openItem(currentPage.getLocID());
					}
				} else if (request.equals("callShowHelp")) {
					// Help opens only when no lock task is running and no buffered repaint is
					// pending; otherwise the request is dropped.
					if (!LockUiTask.running && !BufferedContainer.dirty) {
						((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().refreshToolbar();
						NavigationAudioController.stopCurrentAudio();
						context.showHelp();
					}
					return "";
				} else if (request.equals("toggle10x7Mode")) {
					((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().toggle10x7Mode();
				} else if (request.startsWith("flashLoadComplete")) {
					// The setFlashLoadComplete call goes through reflection with a single Boolean
					// parameter, true only for the exact token "true".
					Class paramTypes[] = new Class[1];
					paramTypes[0] = Boolean.class;
					boolean loadComplete = false;
					if (parameters.hasMoreTokens()) {
						String value = parameters.nextToken();
						if (value != null && value.equals("true"))
							loadComplete = true;
					}
					Object args[] = new Object[1];
					args[0] = new Boolean(loadComplete);
					DynamicClassHelper.invokeSSAudioMethod(null, "setFlashLoadComplete", paramTypes, args, "RemoteControl.flashLoadComplete()");
				} else if (request.startsWith("gotopage")) {
					if (parameters.hasMoreTokens()) {
						String locatorId = parameters.nextToken();
						CcaLocator locator = LocatorIdFactory.parseLocatorId(locatorId);
						// Only top-level or page locators are opened, and nothing happens while a
						// lock task runs; current audio is stopped before the topic task is
						// queued.
						if (!(locator.isTopLevel() || locator.isPage()) || LockUiTask.running)
							return "";

						NavigationAudioController.getInstance();
						NavigationAudioController.stopCurrentAudio();

						LockUiTask locktask = UiLockTask.lock(new OpenTopicTask(this, locator), false);
						locktask.waitUntilReady();
					}
					return "";
				} else if (request.startsWith("RolePlayGradePage")) {
					BufferedContainer.resetIdleTimers();
					String firstParam = null;
					String secondParam = null;
					String thirdParam = null;
					String fourthParam = null;
					if (parameters.hasMoreTokens())
						firstParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						secondParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						thirdParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						fourthParam = parameters.nextToken();
					// All four navigation tokens are needed; with fewer, the request returns ""
					// without touching the page.
					if (firstParam != null && secondParam != null && thirdParam != null && fourthParam != null) {
						PageAwt currentPage = ((CcaPlayerContext) CCAPlayer.getPlayerAppletContext()).getCourseState().currentPage;
						if (currentPage.isRPPageHTMLVideo()) {
							((BranchPageHost) currentPage).setNavParams(firstParam, secondParam, thirdParam, fourthParam);
							((BranchPageHost) currentPage).recordItemProgress();
							// "true" tells the page that the role-play audio has finished;
							// otherwise the request ends with "".
							if (((BranchPageHost) currentPage).isAudioDurationComplete())
								return "true";
						}
					}
				} else if (request.startsWith("ContinueRolePlay")) {
					BufferedContainer.resetIdleTimers();
					LockUiTask locktask = UiLockTask.lock(new RemoteVideoTask(this), true);
					locktask.waitUntilReady();
				} else if (request.startsWith("ExitRolePlay")) {
					BufferedContainer.resetIdleTimers();
					LockUiTask locktask = UiLockTask.lock(new RemoteNextTask(this), false);
					locktask.waitUntilReady();
				} else if (request.startsWith("setRolePlayNextButton")) {
					BufferedContainer.resetIdleTimers();
					String firstParam = null;
					String secondParam = null;
					String thirdParam = null;
					String fourthParam = null;
					int j = 0;
					// The first token is read without a hasMoreTokens check, so a bare request
					// throws NoSuchElementException; Boolean.valueOf gives true only for "true" in
					// any case.
					boolean nextEnabled = Boolean.valueOf(parameters.nextToken()).booleanValue();
					if (parameters.hasMoreTokens())
						firstParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						secondParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						thirdParam = parameters.nextToken();
					if (parameters.hasMoreTokens())
						fourthParam = parameters.nextToken();
					if (firstParam != null && secondParam != null && thirdParam != null && fourthParam != null) {
						PageAwt currentPage = ((CcaPlayerContext) CCAPlayer.getPlayerAppletContext()).getCourseState().currentPage;
						if (currentPage.isRPPageHTMLVideo()) {
							((BranchPageHost) currentPage).setNavParams(firstParam, secondParam, thirdParam, fourthParam);
						}
					}
					NavBarController.getInstance().setNextButtonEnabled(nextEnabled);
				} else if (request.startsWith("setPrevButton")) {
					// Without a token the previous button keeps its current state.
					int k = 0;
					if (parameters.hasMoreTokens()) {
						boolean prevEnabled = Boolean.valueOf(parameters.nextToken()).booleanValue();
						NavBarController.getInstance().setPrevButtonEnabled(prevEnabled);
					}
				} else if (request.startsWith("displayNotes")) {
					((CcaPlayerContext) CCAPlayer.getPlayerAppletContext()).getCourseState().getCurrentPage().displayNotes();
				} else if (request.startsWith("returnToParentPage")) {
					LockUiTask locktask = UiLockTask.lock(new ReturnToParentTask(this), false);
					locktask.waitUntilReady();
				} else if (request.startsWith("enhancedWrapperLoaded")) {
					EnhancedVideoPageAwt.markStaticWrapperLoaded();
				} else if (request.startsWith("wrapperLoaded")) {
					VideoPageAwt.markWrapperLoaded();
				} else if (!request.startsWith("browserExitButton")) {
					if (request.startsWith("initComm")) {
						((CcaPlayerContext) context).setReadyFlag();
						return "initialized";
					} else {
						return super.processRequest(request, context, applet);
					}
				} else {
					NavigationAudioController.stopCurrentAudio();
				}
			}

			return "";
		} else {
			return "";
		}
	}

	/**
	 * Gives focus to the control the top nav bar reports as focused; nothing happens when it has
	 * none.
	 */
	protected void transferFocusFromHtmlToTopNavBar() {
		ItemControl itemControl = ((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().getDisplay().getTopNavBar().getFocusedControl();
		if (null != itemControl) {
			itemControl.requestFocus();
		}
	}

	/**
	 * Clears the highlight and hides the style of the focused item when it is a zb, then forgets
	 * the focused item in every case.
	 */
	public void initApplet(Applet applet) {
		PageItem focusedItem = PageItemAwt.getCurrentlyFocusedItem();
		if (focusedItem != null && focusedItem instanceof zb) {
			ItemBase button = (zb) focusedItem;
			button.setHighlightState(0);
			if (button.getItemStyle() != null)
				button.getItemStyle().setVisible(false);
		}
		PageItemAwt.setCurrentlyFocusedItem(null);
	}

	public String getHtmlFileToOpen() {
		return "";
	}

	/**
	 * Ignored while a lock task runs. Otherwise the page is told the exit dialog is open, the
	 * toolbar is refreshed and audio stopped, and ExitDialogOpenTask gets the exit flag.
	 */
	public void callExit(boolean exitFlag) {
		if (!LockUiTask.running) {
			callJSFunction("setExitDialogOpen", new Object[] { "true" });
			((CcaPlayerContext) PlayerContext.getInstance()).getCourseState().refreshToolbar();
			NavigationAudioController.stopCurrentAudio();
			
			LockUiTask locktask = UiLockTask.lock(new ExitDialogOpenTask(this, exitFlag), true);
			locktask.waitUntilReady();
		}
	}

	/**
	 * Calls a JavaScript function in the applet's browser window through JSObject.call. With no
	 * player context or window it does nothing, and any exception is printed rather than thrown.
	 */
	public static void callJSFunction(String functionName, Object functionParams[]) {
		try {
			com.zenvinor.shared.player.PlayerContext ccaPlayerContext = CCAPlayer.getPlayerAppletContext();
			if (ccaPlayerContext != null) {
				JSObject window = BrowserWindow.getWindow(((CcaPlayerContext) ccaPlayerContext).getApplet());
				if (window != null)
					window.call(functionName, functionParams);
			}
		} catch (Exception exception) {
			System.out.println("Unable to call javascript function of \"" + functionName + "\": " + exception.toString());
		}
	}
}
