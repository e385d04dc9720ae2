/*
 * Abstract course-map panel that lays out its children with a GridBagLayout it creates and
 * installs in the constructor. It also keeps a constraints object that subclasses fill in before
 * adding each item. The course, refresh and activation hooks are empty here, and setShown only
 * forwards to the abstract hideContent, so subclasses supply the real behaviour. freeAllResources
 * runs the container's own cleanup first and then drops the stored references.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.player.NavigationMgr;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public abstract class CourseMapBase extends ContainerAwt
{
    protected zb headerItem = null;


    private NavigationMgr player = null;
    protected GridBagConstraints constraints;
    protected GridBagLayout layout3;
    protected double scale;
    protected TextItem2 scoreColumn;
    protected CourseDocument course;

    public void freeAllResources()
    {
        super.freeAllResources();
        course = null;
        layout3 = null;
        constraints = null;
        player = null;
    	scoreColumn = null;
    }

    protected NavigationMgr getPlayer()
    {
        return player;
    }


    protected GridBagLayout getLayout3()
    {
        return layout3;
    }

    public void setCourse(CourseDocument course)
    {

    }

    public void refresh()
    {

    }

    protected void setActive(boolean active)
    {

    }

    /**
     * The flag is ignored: even show = true only hides content unless a subclass overrides this.
     */
    public void setShown(boolean show)
    {
        hideContent();
    }

    public abstract void hideContent();


    public void setPlayer(NavigationMgr player) {
        this.player = player;
    }

    public CourseMapBase() {
        super();

        layout3 = new GridBagLayout();
        setLayout(layout3);

        constraints = new GridBagConstraints();



    }





}
