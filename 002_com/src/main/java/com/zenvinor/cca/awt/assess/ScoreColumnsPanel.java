/*
 * Header row of the score map. setCourse builds one grid-bag row holding a wide section label
 * followed by fixed-width cells (a scores spacer and first, best and current score headings), plus
 * a retake column. hideContent shows or hides the retake column for the current playback mode and
 * then calls syncColumnWidths, which writes each column's laid-out width back into its attribute
 * width. A resize listener is registered in the constructor, can be detached and reattached with
 * setActive, and is dropped for good in freeAllResources.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.cmap.CourseMapBase;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ComponentListener;
import java.util.Vector;

public class ScoreColumnsPanel
    extends CourseMapBase
{
    /**
     * Registered in the constructor; once freeAllResources sets it to null, setActive no longer
     * has anything to add or remove.
     */
    private ComponentListener resizeListener = null;

    /**
     * Column headings created in setCourse and nulled in freeAllResources; every method that
     * touches them checks for null first.
     */
    TextItem2 retakeColumn;
    TextItem2 currentScoreColumn;
    TextItem2 firstScoreColumn;
    TextItem2 bestScoreColumn;
    zb scoresColumn;

    /**
     * For each column that exists, the current on-screen width becomes its attribute width, but
     * only when positive and different: a column laid out 120 wide with attribute width 100 gets
     * 120, while a column not yet laid out (width 0) keeps its old value. Each column is
     * invalidated whether or not it changed, and the panel is validated once at the end.
     */
    public synchronized void syncColumnWidths() {

        double width;

        if (scoreColumn != null)
        {
            width = scoreColumn.getBounds().width;

            if ((width > 0.0) && (scoreColumn.getAttrWidth() != width))
            {
                scoreColumn.setAttrWidth(width);
            }
            scoreColumn.invalidate();
        }
        if(scoresColumn != null){
            width = scoresColumn.getBounds().width;
            if((width > 0.0) && scoresColumn.getAttrWidth() != width){
                scoresColumn.setAttrWidth(width);
            }
            scoresColumn.invalidate();
        }
        if (currentScoreColumn != null)
        {
            width = currentScoreColumn.getBounds().width;

            if ((width > 0.0) && (currentScoreColumn.getAttrWidth() != width))
            {
                currentScoreColumn.setAttrWidth(width);
            }
            currentScoreColumn.invalidate();
        }
        if (firstScoreColumn != null)
        {
            width = firstScoreColumn.getBounds().width;

            if ((width > 0.0) && (firstScoreColumn.getAttrWidth() != width))
            {
                firstScoreColumn.setAttrWidth(width);
            }
            firstScoreColumn.invalidate();
        }
        if (bestScoreColumn != null)
        {
            width = bestScoreColumn.getBounds().width;

            if ((width > 0.0) && (bestScoreColumn.getAttrWidth() != width))
            {
                bestScoreColumn.setAttrWidth(width);
            }
            bestScoreColumn.invalidate();
        }

        validate();
    }

    /**
     * Does nothing after freeAllResources, because the listener reference is null by then.
     */
    public void setActive(boolean active)
    {
        if (resizeListener != null)
        {
            if (active)
            {
                addComponentListener(resizeListener);
            }
            else
            {
                removeComponentListener(resizeListener);
            }
        }
    }

    private void setRetakeVisible(boolean visible)
    {
        if (retakeColumn != null)
        {
            retakeColumn.setVisible(visible);
        }
    }

    /**
     * One GridBagConstraints object is reused for every cell and changed between adds;
     * GridBagLayout keeps a copy for each component, so later changes do not move cells that are
     * already placed.
     */
    public void setCourse(CourseDocument course)
    {
        super.setCourse(course);
        this.course = course;

        //**  Set up layout manager and constraints
        constraints = getGridBagConstraints();
        layout3 = getLayout3();

        Insets cmInsets = new Insets(0, getPadX(), 0, 0);

        //**    Initialize gridbag constraints
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.insets = cmInsets;
        // The section cell alone gets weightx 1.0, so it takes all spare width and the score
        // columns keep their natural widths.
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = cmInsets;

        //**    Add section text
        TextItem2 section = (TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemSection" );

        layout3.setConstraints( section, constraints );
        add( section, constraints );
        childComponents.addElement(section);

        //**    Add spacer
        constraints.gridx--;
        constraints.weightx = 0.0;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.fill = GridBagConstraints.NONE;

        TextItem2 spacer = ((TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2","ItemScores") );
        ((PageItemAwt)spacer).setFocusTraversable(false);
        layout3.setConstraints( spacer, constraints );
        childComponents.addElement(spacer);
        add(spacer, constraints);

        //**    Add first score column
        firstScoreColumn = ((TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "ItemFirstScore") );
        // When pretests are allowed the first-score heading shows the pretest label instead of the
        // first-score label.
        firstScoreColumn.setText(CourseSettings.getInstance().isPreTestAllowed() ? PlayerContext.getResource("M_ItemPreTestScore") : PlayerContext.getResource("M_ItemFirstScore"));
        layout3.setConstraints( firstScoreColumn, constraints );
        childComponents.addElement( firstScoreColumn );
        firstScoreColumn.setFocusTraversable(false);
        add( firstScoreColumn, constraints );

        //**    Add best score column
        bestScoreColumn = ((TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemBestScore" ));
        bestScoreColumn.setText( PlayerContext.getResource("M_ItemBestScore") );
        layout3.setConstraints( bestScoreColumn, constraints );
        childComponents.addElement( bestScoreColumn );
        bestScoreColumn.setFocusTraversable(false);
        add( bestScoreColumn, constraints );

        //**    Add current score column
        currentScoreColumn = ((TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemCurrentScoreTS" ));
        currentScoreColumn.setText( PlayerContext.getResource("M_ItemCurrentScore") );
        layout3.setConstraints( currentScoreColumn, constraints );
        childComponents.addElement( currentScoreColumn );
        currentScoreColumn.setFocusTraversable(false);
        add( currentScoreColumn, constraints );

        //**    Add retake column
        retakeColumn = ((TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "RetakeTestColumn" ));
        // The retake column's maximum length comes from its item.insetX attribute, and its own x
        // offset is used as left and right padding around it.
        retakeColumn.setMaxLength( retakeColumn.getAttributes().getInt("item.insetX"));
        constraints.insets = new Insets(0, retakeColumn.getOffsetX(), 0, retakeColumn.getOffsetX());
        retakeColumn.setText( "" );
        layout3.setConstraints( retakeColumn, constraints );
        add( retakeColumn, constraints );
        childComponents.addElement( retakeColumn );

        validate();
   }

    /**
     * Playback mode 83 always hides the retake column; mode 84 shows it unless the session is in
     * review mode or the course is an assessment or test prep; any other mode leaves visibility as
     * it is and only lays the panel out.
     */
    public void hideContent()
    {
        int playbackMode = getPlayer().getCourseState().getPlaybackMode();

        if (playbackMode == 83)
        {
            setRetakeVisible(false);
            // doLayout runs before syncColumnWidths so the widths copied into the attributes
            // reflect the retake column's new visibility.
            doLayout();
            syncColumnWidths();
        }
        else if (playbackMode == 84)
        {
            if (getPlayer().getSessionManager().isReviewMode() || CourseSettings.getInstance().isAssessmentOrTestPrep())
            {
                setRetakeVisible(false);
            }
            else
            {
                setRetakeVisible(true);
            }

            doLayout();
            syncColumnWidths();
        }

        doLayout();
    }

    /**
     * The listener is removed before the superclass releases its resources, and the column
     * references are cleared so later calls to setRetakeVisible or syncColumnWidths skip them.
     */
    public void freeAllResources()
    {
        if (resizeListener != null)
        {
            removeComponentListener(resizeListener);
            resizeListener = null;
        }

        super.freeAllResources();

        scoresColumn = null;
        retakeColumn = null;
        bestScoreColumn = null;
        firstScoreColumn = null;
        currentScoreColumn = null;
    }

    public ScoreColumnsPanel()
    {
        super();
        // childComponents starts empty and is filled with the header cells in setCourse.
        childComponents = new Vector();

        resizeListener = new ResizeAdapter(this);
        addComponentListener(resizeListener);
    }
}
