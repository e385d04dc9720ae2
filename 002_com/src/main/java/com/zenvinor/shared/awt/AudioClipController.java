/*
 * Plays a sequence of audio clips one after another on its own thread, driving each clip object
 * only through reflective calls by method name. playClips skips the clips already counted in
 * clipIndex and starts the first remaining one. Every clip except the last gets an
 * AudioPlayDoneObserver, and when that observer reports play done, continueToNextClip sets
 * clipFinished. The run loop polls that flag every interval milliseconds while the task is not
 * running and then calls playNextClip. The last clip, or an empty sequence, resumes the task and
 * clears the paused state on NavigationAudioController.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.CourseSettings;
import com.zenvinor.shared.util.DynamicClassHelper;
import com.zenvinor.shared.util.PausableTask;

import java.util.Enumeration;

public class AudioClipController extends PausableTask {
    private Enumeration clips;

    private Object currentClip;

    private int clipIndex = 0;

    private boolean clipFinished = false;

    private AudioPlayDoneObserver clipObserver;

    /**
     * Cached java.util.Observer class, loaded on first use and passed as the parameter type of the
     * reflective addObserver and deleteObserver calls.
     */
    static Class observerClass;

    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an Error, so callers need no checked exception
            // handling.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    public void detachObserver() {
        clipFinished = false;
        if (clipObserver != null) {
            DynamicClassHelper.invokeSSAudioMethod(
                currentClip,
                "deleteObserver",
                new Class[] { observerClass == null ? (observerClass = loadClass("java.util.Observer")) : observerClass },
                new Object[] { clipObserver },
                "AudioObserverE3.performAudioCall()");
        }
    }

    public void playNextClip() {
        detachObserver();
        if (started) {
            pause();
        }
        if (clips.hasMoreElements()) {
            currentClip = clips.nextElement();
            NavigationAudioController.getCurrent().setClipPlayer(currentClip);
            NavigationAudioController.getCurrent().setPaused(true);
            DynamicClassHelper.invokeSSAudioMethod(currentClip, "play", null, null, "AudioObserverE3.performAudioCall()");
            // An observer is attached only when another clip follows. The last clip plays with no
            // observer, so its completion never increments clipIndex, and the task is resumed at
            // once instead.
            if (clips.hasMoreElements()) {
                clipObserver = new AudioPlayDoneObserver(this, this);
                DynamicClassHelper.invokeSSAudioMethod(
                    currentClip,
                    "addObserver",
                    new Class[] { observerClass == null ? (observerClass = loadClass("java.util.Observer")) : observerClass },
                    new Object[] { clipObserver },
                    "AudioObserverE3.performAudioCall()");
            } else {
                NavigationAudioController.getCurrent().setPaused(false);
                resume();
            }
        } else {
            resume();
        }
    }

    public void resetBookmark() {
        clipIndex = 0;
        DynamicClassHelper.invokeSSAudioMethod(null, "resetClipBookmark", null, null, "GenericAudioController.resetClipBookmark()");
        NavigationAudioController audioController = NavigationAudioController.getCurrent();
        if (audioController != null) {
            audioController.setPaused(false);
        }
    }

    public void continueToNextClip() {
        if (CourseSettings.getInstance().isFlagSet("DEBUG")) System.out.println("AudioThreadE3 : continueToNextClip");
        clipFinished = true;
        clipIndex++;
    }

    public synchronized void run() {
        running = false;
        started = true;
        try {
            while (true) {
                finished = true;
                wait();

                if (stopRequested) {
                    NavigationAudioController audioController = NavigationAudioController.getCurrent();
                    if (audioController != null) {
                        audioController.setPaused(false);
                    }
                    return;
                }

                // While not running, each pass checks whether the observer has reported play done
                // and then sleeps interval milliseconds; the loop ends only once running is set by
                // other code.
                while (!running) {
                    if (clipFinished) {
                        playNextClip();
                    }
                    Thread.sleep(interval);
                }

                started = true;
                running = false;
            }
        } catch (InterruptedException e) {
            NavigationAudioController audioController = NavigationAudioController.getCurrent();
            if (audioController != null) {
                audioController.setPaused(false);
            }
        }
    }

    public void playClips(Enumeration newClips) {
        clips = newClips;
        // skip the clips that were already played
        for (int i = 0; i < clipIndex; i++) {
            clips.nextElement();
        }
        playNextClip();
    }

    public static Thread startThread(int waitInterval, String label, int priority, AudioClipController runnable) {
        runnable.setInterval(waitInterval);
        Thread t = new Thread(runnable, label);
        t.setPriority(priority);
        t.start();
        // awaitFinished is called only after the thread starts; run sets finished to true just
        // before each wait.
        runnable.awaitFinished();
        return t;
    }

    public void resume() {
        if (!running) {
            super.resume();
            detachObserver();
        }
    }
}
