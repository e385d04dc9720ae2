/*
 * Runnable that, when run, asks the assessment toolbar state for the owner's host to refresh its
 * page.
 */
package com.zenvinor.cca.awt;

class PageRefreshTask implements Runnable {

    private final StartTaskListener owner;

    public void run() {
       AssessmentToolbar.getState(StartTaskListener.getHost(owner)).refreshPage();
    }

    PageRefreshTask(StartTaskListener startTaskListener) {
        owner = startTaskListener;
    }
}
