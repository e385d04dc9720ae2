/*
 * Runnable that calls onDone on the drag-and-drop assessment page given to its constructor.
 */
package com.zenvinor.cca.awt.container.templatePage;

class DeferredCallback implements Runnable {
    private final DragAndDropAssessmentPage target;

    DeferredCallback(DragAndDropAssessmentPage t)
    {
        target = t;
    }

    public void run()
    {
        target.onDone();
    }
}
