/*
 * Holds an enabled flag, a RolePlayPage and the RoleplayScoring built for it. setPage must come
 * before createState because the scoring reads the page when constructed. resetState needs
 * createState to have run first.
 */
package com.zenvinor.cca.awt.container.templatePage;

public class RoleplayController
{
    // state infromation
    private boolean enabled = true;

    private RoleplayScoring roleplayState;
    private RolePlayPage page;

    
    public void setEnabled( boolean b ) {
        this.enabled = b;
    }
    
    public boolean canShowRoleplay()
    {
        // Role play shows only when enabled and course settings report neither a ready session nor
        // active tracking.
        return enabled && 
            !com.zenvinor.shared.util.CourseSettings.isSessionReady() && !com.zenvinor.shared.util.CourseSettings.isTrackingActive();
    }
    
    public RoleplayScoring getState() {
        return this.roleplayState;
    }
    
    public void createState() {
        this.roleplayState = new RoleplayScoring( page );
    }
    
    public RolePlayPage getPage() {
        return this.page;
    }
    
    public void setPage( RolePlayPage rp ) {
        this.page = rp;
    }
    
    
    public void resetState()
    {
        roleplayState.reset();
    }
    
    /**
     * Clean up as much as possible to enable garbage collection.
     */
    public void dispose() 
    {
        if ( roleplayState != null ) 
        {
            roleplayState.dispose();
            roleplayState = null;
        }
        // After dispose, createState must run again before getState returns scoring.
        page = null;
    }
}
