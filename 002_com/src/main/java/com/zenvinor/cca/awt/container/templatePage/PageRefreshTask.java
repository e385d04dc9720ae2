package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

/**
 * Screen refresh task that submits the target page's answer when run.
 */
public class PageRefreshTask extends ScreenRefreshListener{

    private final ActionPage target;

    public void run(){
        target.submitAnswer();
    }

    protected PageRefreshTask(ActionPage target){
        this.target = target;
    }

}
