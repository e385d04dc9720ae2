/*
 * Abstract course-map page that builds its layout in addContainersFromData. The header from
 * createHeader sits north, inside mapWrapper when this is the course-map page and the player
 * supports the navigation tour. A scroll container wrapping the panel from createContentPanel
 * fills the centre, and an optional side bar sits east. init reads the course model from the
 * navigation manager, marks the page properties resizeable, runs the page's own init and then
 * hands the course to the header and content panel. refresh, setActive, setContentVisible,
 * releasePageState and loadCourse use headerPanel and contentPanel without null checks, so they
 * need addContainersFromData to have run first.
 */
package com.zenvinor.cca.awt.cmap;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.PageLifecycle;
import com.zenvinor.cca.awt.container.ab;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.ScrollableContainerAwt;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.Vector;

public abstract class CourseMapPage2 extends PageAwt
    implements PageLifecycle
{

    protected double zoom;
    protected String badge;
    protected CourseDocument course;
    protected ScrollableContainerAwt scrollContainer;
    protected ab progressContainer2;
    protected ContainerAwt mapWrapper = null;
    
    protected CourseMapBase headerPanel;
    protected CourseMapContainer contentPanel;

    /**
     * Frees and drops each child container that exists; badge and course are only cleared.
     */
    public void freeAllResources()
    {
        super.freeAllResources();
        badge = null;
        course = null;

        if (headerPanel != null)
        {
            headerPanel.freeAllResources();
            headerPanel = null;
        }

        if (progressContainer2 != null)
        {
            progressContainer2.freeAllResources();
            progressContainer2 = null;
        }
        if (null != mapWrapper) {
        	mapWrapper.freeAllResources();
        	mapWrapper = null;
        }
        if ( contentPanel != null )
        {
            contentPanel.freeAllResources();
            contentPanel = null;
        }

        if ( scrollContainer != null )
        {
            scrollContainer.freeAllResources();
            scrollContainer = null;
        }
    }

    /**
     * Scrolls by the least amount that brings the row fully into view. Example with scroll value
     * 100 and view height 300: a row at y 50 scrolls to 50. A row at y 380 with height 40 ends at
     * 420, past 400, so the value becomes 120. A row already between 100 and 400 leaves the scroll
     * unchanged.
     */
    void scrollToItem(CourseMapItemRow item)
    {
        Rectangle r = item.getBounds();
        int val = scrollContainer.getScrollbarValue();
        int h = scrollContainer.getBounds().height;
        if(r.y < val)
        {
            scrollContainer.setScrollbarValue(r.y);
            scrollContainer.clippedPaint();
        }
        else
        {
            int i = r.y + r.height;
            if(i > h + val)
            {
                scrollContainer.setScrollbarValue(i - h);
                scrollContainer.clippedPaint();
            }
        }
    }

    public void initScroll()
    {
        if ( scrollContainer != null )
        {
            scrollContainer.initSize();
        }
    }

    public String getBadge()
    {
        return badge;
    }
    
    public boolean next()
    {
        return true;
    }
    
    public void setupPage(boolean launch)
    {
        setVisible(true);
    }
    
    public void refresh()
    {
        headerPanel.refresh();
        contentPanel.layoutRows();
    }
        
    public void setActive(boolean active)
    {
        headerPanel.setActive(active);
        contentPanel.setResizeEnabled(active);
    }
    
    /**
     * Created at most once, and only under the same condition that creates mapWrapper; ab.create
     * may return null, and a created container is inserted first, on the north side of mapWrapper.
     */
    private void addProgressContainer()
    {
        if (progressContainer2 == null && isCourseMapPage() && PlayerContext.getInstance().supportsNavTour() )
            {
            progressContainer2 = ab.create( "completion_criteria_progress_container" );
            if (progressContainer2 != null )
            {
            	if (null != mapWrapper) {
            		mapWrapper.addChildComponent( progressContainer2 );
                    mapWrapper.add( progressContainer2,  BorderLayout.NORTH, 0 ) ;
            	}
            }
        }
    }
    
    /**
     * show shows the header and hides the progress container. The progress container is created
     * lazily the first time content is hidden.
     */
    public void setContentVisible(boolean show)
    {
        headerPanel.setShown(show);

        if (!show && progressContainer2 == null )
        {
            addProgressContainer();
        }
        
        if( progressContainer2 != null )
        {
            // refreshView always gets show, but the container's visibility is only changed when it
            // lives in mapWrapper, where it is the opposite of the header's.
            progressContainer2.refreshView(show);
            if (null != mapWrapper)
            	progressContainer2.setVisible(!show);
        }       
        
        // The panel receives show unchanged; for a CourseMapLessonList this becomes each row's
        // collapsed flag.
        contentPanel.onVisibilityChange( show );
    }
    
    /**
     * Hides the header content, lays out the progress container again if one exists, and refreshes
     * the content rows.
     */
    public void releasePageState()
    {
        headerPanel.hideContent();
        if ( progressContainer2 != null )
        {
            progressContainer2.refreshLayout();
        }

        contentPanel.refreshRows();
    }
    
    /**
     * The header gets the course before the content panel builds its rows from it; the page title
     * comes from the course.
     */
    protected void loadCourse(CourseDocument course)
    {
        headerPanel.setCourse(course);
        contentPanel.setCourseTopic(course);
        setPageTitle(course.getTitle());                
    }
    
    protected ContainerAwt createSideBar()
    {
        return null;
    }
    
    protected abstract ContainerAwt createContainer();
    
    /**
     * childComponents is only created when still null, so earlier entries are kept.
     */
    protected void addContainersFromData(CourseTree children[])
    {
        if(childComponents == null)
            childComponents = new Vector<>();

        ContainerAwt coursemapContainer = createContainer();
        coursemapContainer.setLayout( new BorderLayout(0,0) );

        headerPanel = createHeader();
        
        // With navigation-tour support on the course-map page, the header goes into the south of
        // mapWrapper, leaving its north for the progress container added later.
        if (isCourseMapPage() && PlayerContext.getInstance().supportsNavTour() )
        {
            mapWrapper = new ContainerAwt();
            mapWrapper.setLayout( new BorderLayout() );
            mapWrapper.addChildComponent( headerPanel );
            mapWrapper.add( headerPanel,  BorderLayout.SOUTH ) ;

            coursemapContainer.addChildComponent( mapWrapper );
            coursemapContainer.add( mapWrapper,  BorderLayout.NORTH ) ;
        }
        else
        {
             coursemapContainer.addChildComponent( headerPanel );
             coursemapContainer.add( headerPanel,  BorderLayout.NORTH ) ;
        }

        scrollContainer = (ScrollableContainerAwt)ItemFactory.instantiate( "com.zenvinor.cca.awt.container.ScrollableContainerAwt" );

        contentPanel = createContentPanel();

        // The content panel is initialised from a styled container description marked scrollable
        // before the scroll container wraps it.
        containerData = CourseUtils.createStyledContainer2("map_container", "containerstyle_coursemap_table", "text_item_container");
        containerData.setAttribute( "scrollable", "true" );
        contentPanel.init( containerData );


        scrollContainer.init( contentPanel, true );
        coursemapContainer.addChildComponent( scrollContainer );
        coursemapContainer.add( scrollContainer,  BorderLayout.CENTER ) ;

        // optional side bar supplied by subclasses
        ContainerAwt sidebar = createSideBar();
        if ( sidebar != null )
        {
          	coursemapContainer.addChildComponent( sidebar );
           	coursemapContainer.add( sidebar,  BorderLayout.EAST ) ;
        }

    }

    public CourseMapContainer getContentPanel()
    {
    	return contentPanel;
    }
    

    /**
     * Creates a property set when none exists, so the resizeable style can always be set.
     */
    protected void configureResizable()
    {
        if(attributes == null)
            attributes = new CourseProperties();
        attributes.setStyle("resizeable", "true");
    }

    public boolean isSpecialPage()
    {
        return true;
    }

    public void init(CourseModule module)
    {
        // The course comes from the navigation manager's course state; module only supplies the
        // page data and its properties.
        course = getNavigationMgr().getCourseState().getCourseModel();
            
        pageData = module;
        attributes = pageData.getProperties();
        configureResizable();
        pageData.setProperties((CourseProperties)attributes);
        super.init(pageData);
        
        // Loading runs after super.init, and by then headerPanel and contentPanel must exist.
        loadCourse(course);
    }

    protected abstract CourseMapBase createHeader();

    protected abstract CourseMapContainer createContentPanel();
    
    public CourseMapPage2()
    {
        super();
        progressContainer2 = null;
    }
}
