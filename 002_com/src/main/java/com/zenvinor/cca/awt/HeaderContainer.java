package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.image.ImageItemAwt;
import com.zenvinor.cca.awt.item.zb;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseDocument;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.awt.EnableableListener;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

/**
 * used to hold the HeaderBar and HeaderContent objects to get
 * unification with the other pages.
 */
public class HeaderContainer extends LayeredPanel implements EnableableListener {

    /**
     * Created in the constructor and handed to the header bar's buildHeader; nulled by
     * releaseHeader, after which setTitle and the layout code cannot be used.
     */
    protected TitleContainer headerContent;
    /**
     * Cached list built lazily by getChildren; releaseHeader empties and nulls it so the next call
     * rebuilds it.
     */
    protected Vector components;
    protected HeaderPanel headerBar = null;

    /**
     * Kept so releaseHeader can detach the same listener the constructor attached.
     */
    private ComponentListener resizeListener = null;

    /**
     * Retrieve the header bar
     * @return HeaderBar The header bar
     */
    public HeaderPanel getHeaderBar() {
        return headerBar;
    }

    /** Enable state listener
     * @param enabled    pass true to enable, false to disable
     */
    public void setEnabled2(boolean enabled) {
        // Each border image is optional because loadHeaderImages sets one only when its resource
        // file name is non-empty, so each is null-checked.
        if (leftBorderImage != null) {
            leftBorderImage.setDisabled(!enabled);
        }

        if (rightBorderImage != null) {
            rightBorderImage.setDisabled(!enabled);
        }

        if (centerBorderImage != null) {
            centerBorderImage.setDisabled(!enabled);
        }

        // If the FrameSet is being enabled, change the background		
        // color accordingly
        if (enabled) {
            // The page name selects the background colour; when disabled it is cleared to null
            // instead.
            setPageName("headerBar.color");
        } else {
            setPageName(null);
        }
    }

    /**
     * Release anything we hold onto so it can get GC'd.
     */
    public void releaseHeader() {
        // The resize listener is detached first so a late resize cannot call refreshHeader and
        // reload images while the panel is being torn down.
        if( resizeListener != null ) {
            this.removeComponentListener( resizeListener );
            resizeListener = null;
        }
        super.dispose();
        
        // Clear navigation audio values
        NavigationAudioController.getInstance().release();
        
        // The bar and content are nulled after freeing, so the exit and help accessors return null
        // from then on.
        if (headerBar != null) {
            headerBar.freeAllResources();
            headerBar = null;
        }
        
        if (headerContent != null) {
            headerContent.freeAllResources();
            headerContent = null;
        }
        
        if (components != null) {
            components.removeAllElements();
            components = null;
        }
    }
    
    /**
     * Changes only take effect when the text's parent uses a GridBagLayout; the parent must be
     * non-null. GridBagLayout.getConstraints returns a copy, so every edit must be written back
     * with setConstraints.
     */
    private void applyHeaderLayout(TextItem2 text, boolean visible) {
        if (text == null) return;
        
        LayoutManager layout = text.getParent().getLayout();
        GridBagLayout gbLayout = null;
        if (layout instanceof GridBagLayout) {
            gbLayout = (GridBagLayout)layout;
        }
        
        if (visible) {
            if (gbLayout != null) {
                GridBagConstraints constraint = gbLayout.getConstraints(headerContent);
                // With the hint shown, the content box is pushed down by the alternate title-box
                // offset.
                constraint.insets.top = PlayerContext.getInt("M_8x6TitleBox_Y_alt");
                gbLayout.setConstraints(headerContent, constraint);
                
                // Without a custom header the hint is centred; with one, the hint goes west and
                // the custom header east so both share the row. headerBar must be non-null here.
                if( !CcaPlayerContext.getCourseInfo().isCustomized() ) {
                    GridBagConstraints kbConstraint = gbLayout.getConstraints(text);
                    kbConstraint.anchor = GridBagConstraints.CENTER;
                    gbLayout.setConstraints(text, kbConstraint);
                }
                else {
                    GridBagConstraints kbConstraint = gbLayout.getConstraints(text);
                    kbConstraint.anchor = GridBagConstraints.WEST;
                    gbLayout.setConstraints(text, kbConstraint);
                    
                    TextItem2 customHeader = headerBar.getCustomHeaderText();
                    GridBagConstraints custConstraint = gbLayout.getConstraints(customHeader);
                    custConstraint.anchor = GridBagConstraints.EAST;
                    gbLayout.setConstraints(customHeader, custConstraint);
                }
            }
        }
        else {
            if (gbLayout != null) {
                CourseDocument doc = 
                    CcaPlayerContext.getCourseInfo();
                // When hiding, the content's top inset returns to its own attrY only when there is
                // no custom header; with one, the custom header is re-centred instead.
                if (!doc.isCustomized()) {
                    GridBagConstraints constraint = gbLayout.getConstraints(headerContent);
                    constraint.insets.top = headerContent.getAttrY();
                    gbLayout.setConstraints(headerContent, constraint);
                }
                
                if (doc.isCustomized()) {
                    TextItem2 customHeader = headerBar.getCustomHeaderText();
                    GridBagConstraints custConstraint = gbLayout.getConstraints(customHeader);
                    custConstraint.anchor = GridBagConstraints.CENTER;
                    gbLayout.setConstraints(customHeader, custConstraint);
                }
            }
        }
    }
    
    public void setKeyboardHintVisible(boolean visible) {
        // headerBar must be non-null; calling this after releaseHeader throws.
        TextItem2 kbText = headerBar.getKeyboardHintText();
        if (kbText != null) {
            // The hint is shown only in keyboard access mode before the session is ready; in every
            // other case it is forced hidden whatever the argument says.
            if (CourseSettings.getInstance().isKeyboardAccessMode() &&
                !CourseSettings.isSessionReady()) {
                applyHeaderLayout(kbText, visible);
                kbText.setVisible(visible);
            }
            else {
                applyHeaderLayout(kbText, false);
                kbText.setVisible(false);
            }
            // Validation runs after the constraint changes so the new layout is applied.
            headerBar.getParent().validate();
        }
    }
    
    /**set title of the course
     * @param name title of the course
     */
    public void setTitle(String name) {
        // Impact and Challenge courses show no title in the header content.
        if (!CourseSettings.getInstance().isCcaBusImpact() && !CourseSettings.getInstance().isCcaBusChall()) {
            headerContent.setTitle(name);
        }
    }

    public void focusExitButton() {
        if (headerBar != null) {
            if (headerBar.getExitButton() != null) {
                headerBar.getExitButton().requestFocus();
            }
        }
    }

    public void focusHelpButton() {
        if (headerBar != null) {
            if (headerBar.getHelpButton() != null) {
                headerBar.getHelpButton().requestFocus();
            }
        }
    }

    public void setCustomHeaderVisible(boolean state) {
        if (headerBar != null) {
            if (headerBar.customHeaderText != null) {
                headerBar.customHeaderText.setVisible( state );
                headerBar.customHeaderText.setEnabled( state );
            }
        }
    }

    
    /**Get exit button AWT
     * @return ButtonItem exit button AWT
     */
    public zb getExitButtonItem() {
        // Returns null once releaseHeader has run.
        zb temp;
        if (headerBar != null) {
            temp = headerBar.getExitButton();
        } else {
            temp = null;
        }
        return temp;
    }

    /**Get help button AWT
     * @return ButtonItem help button AWT
     */
    public zb getHelpButtonItem()  {
        zb temp;
        if (headerBar != null) {
            temp = headerBar.getHelpButton();
        } else {
            temp = null;
        }
        return temp;
    }

    /**Get component children
     * @return Vector a list of component children
     */
    public Vector getChildren() {
        // Built once and cached; later changes to the bar's children are not picked up until
        // releaseHeader clears the cache. The contains check keeps the title component from being
        // added twice.
        if (components == null) {
            if (headerBar != null) {
                components = headerBar.getChildComponents();
            } else {
                components = new Vector();
            }
            if (headerContent!=null && headerContent.getTitleLabel() != null) {
                if (!components.contains(headerContent.getTitleLabel())) {
                     components.addElement(headerContent.getTitleLabel());
                }
            }
        }

        return components;
    }

    public void refreshHeader() {
        // The old centre image is released before reloading because its scale depends on the
        // current width.
        if (centerBorderImage != null) {
            centerBorderImage.releaseIfReady();
        }
        
        loadHeaderImages();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
     */
    public void componentResized(ComponentEvent event) {
        // Every resize rebuilds the header images so the centre strip keeps matching the new
        // width.
        super.componentResized(event);
        
        refreshHeader();
    }

    public void releaseContent() {
        if (headerContent != null) {
            headerContent.freeAllResources();
        }
    }

    /**
     * Returns the preferred size of the component.  The width of the
     * content will be used, or the width of the entire window if the
     * content is not available.  The height of the header bar will
     * be used.
     * 
     * @return preferred size of the component
     */
    public Dimension getPreferredSize() {
        // use width of window if width of content not available
        int width = PlayerContext.getInt("mainPanel.width");
        // The parent's width overrides the configured main panel width; the height always comes
        // from headerBar.height.
        if (getParent() != null) {
            width = getParent().getBounds().width;
        }
                
        Dimension size = new Dimension(width,
            PlayerContext.getInt("headerBar.height"));
                
        return size;
    }
    
    protected boolean loadHeaderImages() {
        
        // Once the session is ready no images are loaded and false is returned.
        if (CourseSettings.isSessionReady()) {
            return false;
        }
        ImageItemAwt imageItem = null;

        // The left and right images must load before the centre one, whose width is derived from
        // theirs.
        String fileName = PlayerContext.getResource("M_8x6HeaderImageFile_LEFT");
        if (fileName != null && !fileName.equals("")) {
            imageItem = CourseUtils.createAssetImage(fileName, false);
            leftBorderImage = imageItem.getSourceImage();

            if (leftBorderImage != null) {
                leftBorderWidth = leftBorderImage.getWidth();
            }
        }
        fileName = PlayerContext.getResource("M_8x6HeaderImageFile_RIGHT");
        if (fileName != null && !fileName.equals("")) {
            imageItem = CourseUtils.createAssetImage(fileName, false);
            rightBorderImage = imageItem.getSourceImage();

            if (rightBorderImage != null) {
                rightBorderWidth = rightBorderImage.getWidth();
            }
        }

        fileName = PlayerContext.getResource("M_8x6HeaderImageFile_CENTER");
        if (fileName != null && !fileName.equals("")) {
            imageItem = CourseUtils.createAssetImage(fileName, false);
            // Centre width is the header width minus both borders, e.g. 800 - 20 - 30 = 750; the
            // image is scaled only when its size differs.
            int width = getPreferredSize().width;

            centerBorderImage = imageItem.getSourceImage();

            if (centerBorderImage != null) {
                // make sure image is the width of the window
                if (imageItem.getSize().width != width - leftBorderWidth - rightBorderWidth) {
                    centerBorderImage.replicateScale(width - leftBorderWidth - rightBorderWidth,
                                    imageItem.getSize().height);
                }
                borderWidth = centerBorderImage.getWidth();
            }
        }
        // True only when a centre image is in place.
        return centerBorderImage != null;
    }
    
    /**
     * Set any child components enabled or disabled.
     * @param enabled Set to true to enable the component, or false to disable it.
     */
    public void setEnabled( boolean enabled ) {
        // TODO should this be going to the HeaderBar and Content only
        super.setEnabled( enabled );
        // Reaches direct children only, not nested components.
        for( int i=0; i<this.getComponentCount(); i++ ) {
            this.getComponent( i ).setEnabled( enabled );
        }
    }

    /**Creates a HeaderContainer and sets up the action listener
     */
    public HeaderContainer() {
        // The header bar's region name comes from a resource rather than a BorderLayout constant.
        setLayout(new BorderLayout());
        if (headerBar == null) {
            headerBar= (HeaderPanel)ItemFactory.instantiate("com.zenvinor.cca.awt.HeaderPanel");
            add(PlayerContext.getResource("headerBar.northContainer.layout"), headerBar);
        }
        if (CourseSettings.getInstance().isScreenReader() 
            && PlayerContext.getInstance().isAccessibleMode()) {
            // The accessibility variant (the title container's own class, as for every class the
            // accessibility table names) is used only when the screen reader setting and player
            // accessibility are both on.
            headerContent = (TitleContainer)ItemFactory.createInstance(
               "com.zenvinor.cca.awt.TitleContainer");
        } else {
            headerContent = new TitleContainer();
        }
        // Build the header around the info box
        if (headerBar != null) {
            // The header is built around the content before the images load and the listeners are
            // attached.
            headerBar.buildHeader(headerContent);
        }
        loadHeaderImages();
        resizeListener = new ResizeListener( this );
        addComponentListener(resizeListener);
        // Registering as a frame listener is how this receives setEnabled2 calls.
        PlayerContext.getInstance().addFrameListener(this);
    }
}
