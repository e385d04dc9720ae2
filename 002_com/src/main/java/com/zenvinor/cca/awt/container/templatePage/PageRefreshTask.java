/*
 * A screen refresh listener whose run submits the answers of the assessment page given at
 * construction.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.ScreenRefreshListener;

public class PageRefreshTask extends ScreenRefreshListener{

    private final AssessmentPage target;

    public void run(){
        target.submitAnswers();
    }

    protected PageRefreshTask(AssessmentPage target){
        this.target = target;
    }

}
