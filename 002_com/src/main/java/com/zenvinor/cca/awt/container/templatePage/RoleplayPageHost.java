/*
 * Declares what a page must supply for roleplay scoring: its location id, visit state, completion
 * and current item, plus hooks to reload items, advance, and take a page or multi-page state.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.item.PageItemAwt;

import java.util.Vector;

/**
 * State data and callbacks required of a host for roleplay scoring.
 */
public interface RoleplayPageHost
{
    com.zenvinor.cca.util.CcaLocator getLocID();
    boolean isAssessmentPageMulti();
    int getVisitState();
    void reloadItems();
    boolean isComplete();
    
    PageItemAwt getCurrentItem();
    void setPage( PageAwt page );
    void setState( MultiPageTemplate state );
    
    Vector getPageItems2();
    void advance();
}
