/*
 * Builds and sizes a header row with a stretching item column on the left, followed by optional
 * type, status, current-score and test columns, each switched on by a course setting. The columns
 * are built once: from setCourse when the table of contents is not displayed, or otherwise on the
 * first setShown(true), with itemItem staying null until then. All columns share row 0 of the
 * inherited GridBagLayout and one reused constraints object, so settings made for one column carry
 * over to the next. resizeColumns later copies each column's laid-out width into its width
 * attribute.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Vector;

public class CourseMapHeader extends CourseMapBase
{

    /**
     * Taken from the table-of-contents setting in the constructor; when false, setCourse builds
     * the columns straight away instead of waiting for setShown(true).
     */
    boolean loaded = true;

    protected TextItem2 currentScoreItem;
    protected TextItem2 statusItem;
    protected TextItem2 typeItem;
    TextItem2 courseTestItem;
    protected TextItem2 itemItem;

    /**
     * Copies each column's on-screen width into its width attribute when that width is positive
     * and differs, and invalidates the column so it reflows. For example, bounds width 80 with
     * attribute 60 sets the attribute to 80, while a column not yet laid out (width 0) is skipped.
     * The test column is only synced when headerItem is null.
     */
    public void resizeColumns()
    {
        double newWidth = 0.0;
        if ((typeItem != null) &&
            ((newWidth = typeItem.getBounds().width) > 0.0) &&
            (newWidth != typeItem.getAttrWidth()) )
        {
            typeItem.setAttrWidth( newWidth );
            typeItem.invalidate();
        }
        if ((currentScoreItem != null) &&
            ((newWidth = currentScoreItem.getBounds().width) > 0.0) &&
            (newWidth != currentScoreItem.getAttrWidth()) )
        {
            currentScoreItem.setAttrWidth( newWidth );
            currentScoreItem.invalidate();
        }
        if ( headerItem != null )
        {
            if( ((newWidth=headerItem.getBounds().width) > 0.0) &&
                (newWidth != headerItem.getAttrWidth()) )
            {
                headerItem.setAttrWidth( newWidth );
                headerItem.invalidate();
            }
        }
        else if ( courseTestItem != null )
        {
            if( ((newWidth = courseTestItem.getBounds().width) > 0.0) &&
                (newWidth != courseTestItem.getAttrWidth()) )
            {
                courseTestItem.setAttrWidth( newWidth );
                courseTestItem.invalidate();
            }
        }
        // Lays the panel out again after any of the invalidations above.
        validate();
    }

	@Override
    public void freeAllResources() {
    	super.freeAllResources();
    	currentScoreItem = null;
    	courseTestItem = null;
    	itemItem = null;
    	typeItem = null;
    	statusItem = null;
    }

    /**
     * show = false hides the header, and show = true makes it visible and
     * builds the columns on first use.
     */
    public void setShown( boolean show )
    {
        if( !show )
        {
            this.setVisible(false);
        }
        else
        {
            this.setVisible(true);
            // itemItem is only created by buildColumns, so null here means the columns have not
            // been built yet.
            if (itemItem == null)
            {
                buildColumns();
            }
            this.setVisible(true);
        }
    }

    public void hideContent()
    {
        setShown(false);
    }

    protected void buildColumns()
    {
        // Starts a new child list, so only the columns built below are tracked in it.
        childComponents = new Vector<>();

        constraints = getGridBagConstraints();

        layout3 = getLayout3();

		int padX = getPadX();
        Insets padXIns = new Insets( 0, padX, 0, 0 );

        // RELATIVE places each added column just after the previous one, all on row 0.
        constraints.gridx = GridBagConstraints.RELATIVE;
        constraints.gridy = 0;

        constraints.weighty = 1.0;

        constraints.gridwidth = 1;
        constraints.gridheight = 1;

        constraints.fill = GridBagConstraints.NONE;

        constraints.insets = padXIns;

        itemItem = (TextItem2)ItemFactory.createDefaultValueItem("com.zenvinor.cca.awt.item.TextItem2", "ItemItem");
        // The item column anchors west and takes all spare width (weightx 1), which pushes every
        // later column to the east edge.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.weightx = 1.0;

        layout3.setConstraints(itemItem, constraints);
        add(itemItem, constraints);
        childComponents.addElement(itemItem);

        // Later columns keep these settings, with an east anchor, no extra width and the padX left
        // inset, until the test column replaces the insets.
        constraints.anchor = GridBagConstraints.EAST;
        constraints.weightx=0;

		// Each optional column is added only when its own setting allows it, with true passed as
		// the fallback value.
		if ( CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_TYPE",true)  )
		{
	        typeItem = (TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemType" );
	        typeItem.setFocusTraversable(false);
	        layout3.setConstraints(typeItem, constraints);
	        add(typeItem, constraints);
	        childComponents.addElement(typeItem);
		}

		if ( CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_STATUS",true)  )
		{
	        statusItem = (TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemStatus" );
	        statusItem.setFocusTraversable(false);
	        layout3.setConstraints(statusItem, constraints);
	        add(statusItem, constraints);
	        childComponents.addElement(statusItem);
		}


        if ( CourseSettings.getInstance().getBooleanProperty("CMAP_DISPLAY_CURR_SCORE",true)  )
        {
            currentScoreItem = (TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "ItemCurrentScoreCM" );
            currentScoreItem.setText( PlayerContext.getResource( "M_ItemScore" ) );
            currentScoreItem.setFocusTraversable(false);
            layout3.setConstraints(currentScoreItem, constraints);
            add(currentScoreItem, constraints);
            childComponents.addElement(currentScoreItem);
        }


        if ( CourseSettings.isAnyTestingAllowed() )
        {
            courseTestItem=(TextItem2)ItemFactory.createDefaultValueItem( "com.zenvinor.cca.awt.item.TextItem2", "CourseTestColumn" );
            // The test column is added last, so its symmetric offsetX insets and its maximum
            // length taken from item.insetX do not touch the other columns; its text starts empty.
            courseTestItem.setMaxLength( courseTestItem.getAttributes().getIntValue("item.insetX") );
            constraints.insets = new Insets( 0, courseTestItem.getOffsetX(), 0, courseTestItem.getOffsetX() );
            courseTestItem.setText( "" );
            layout3.setConstraints(courseTestItem, constraints);
            add(courseTestItem, constraints);
            childComponents.addElement(courseTestItem);
        }
    }

    /**
     * Stores the course; when loaded is true, the columns are left for setShown(true) to build.
     */
    public void setCourse(CourseDocument course)
    {
        this.course = course;
        if (loaded == false)
        {
            buildColumns();
        }
    }

    public CourseMapHeader() {
    	loaded = CourseSettings.getInstance().isDisplayTableOfContents();
	}




}
