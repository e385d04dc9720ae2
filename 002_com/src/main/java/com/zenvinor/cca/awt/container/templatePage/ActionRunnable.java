/*
 * Runs the inherited screen refresh first, then tells the owning ChallengeReflectionPage, fixed at
 * construction, to go to its next child page.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class ActionRunnable extends ScreenRefreshListener {
	/**
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		super.run();
		owner.goNextChildPage();
	}

	protected ActionRunnable(ChallengeReflectionPage corret)	{
		owner = corret;
	}
	final private ChallengeReflectionPage owner;
}
