package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.LocatorIdFactory;
import java.util.Enumeration;
import java.util.Hashtable;

public class Node implements CourseModule
{
    
    private boolean enabledFlag = false;
    
    private boolean visible = false;
    
    private String id;
    
    private CourseModule[] children;
    
    private CourseTopic[] assets;
    
    private CoursePropertySet attributes;
    
    private String flag;
    
    private int nodeNumber;
    
    private CcaLocator locator;
    
    private CourseTree[] containers = null;
    
    private String pageId;
    
    private String title;
    
    private String nodeFile;
    
    private int nodeType;
    
    private String objectiveId;
    
    private String learningPointId;
    
    private CourseLesson objective;
    
    private String topicId;
    
    private Hashtable childPageGroups;

    /**
     * Searches the containers, and the containers below them, for the one with the given id.
     */
    public CourseTree findContainer(String id)
    {
        // Depth-first search: each item is checked before its own subtree, and the first match in
        // array order wins. An item with a null id throws.
        CourseTree found = null;
        if (containers != null)
        {
            for (int i = 0; i < containers.length; i++)
            {
                if (containers[i].getId().equals(id))
                {
                    return containers[i];
                }
                found = containers[i].findChild(id);
                if (found != null)
                {
                    return found;
                }
            }    
        }
        return found;
    }
    
    /**
     * @return Returns the visible.
     */
    public boolean isVisible()
    {
        return visible;
    }
    
    /**
     * @param visible The visible to set.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }
    
    /**
     * @return Returns the title.
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * @param title The title to set.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }
    
    /**
     * @return Returns the enabled access.
     */
    public boolean isEnabled()
    {
        return enabledFlag;
    }
    
    /**
     * @param enabled The enabled access to set.
     */
    public void setEnabled(boolean enabled)
    {
        this.enabledFlag = enabled;
    }
    
    /**
     * @param childPageGroups The childPageGroups to set.
     */
    public void setChildPageGroups(Hashtable childPageGroups)
    {
        this.childPageGroups = childPageGroups;
    }
    
    /**
     * @return Returns the childPageGroups.
     */
    public Hashtable getChildPageGroups()
    {
        return childPageGroups;
    }
    
    /**
     * @param id The id to set.
     */
    public void setNodeId(String id)
    {
        this.id = id;
    }

    /**
     * @return Returns the id.
     */
    public String getNodeId()
    {
        return id;
    }

    /**
     * @param objective The objective to set.
     */
    public void setObjective(CourseLesson objective)
    {
        this.objective = objective;
    }
    
    /**
     * @return Returns the objective.
     */
    public CourseLesson getObjective()
    {
        return objective;
    }
    
    /**
     * @param learningPointId The learningPointId to set.
     */
    public void setLearningPointId(String learningPointId)
    {
        this.learningPointId = learningPointId;
    }
    
    /**
     * @return Returns the learningPointId.
     */
    public String getLearningPointId()
    {
        return learningPointId;
    }
    
    /**
     * @param objectiveId The objectiveId to set.
     */
    public void setObjectiveId(String objectiveId)
    {
        this.objectiveId = objectiveId;
    }
    
    /**
     * @return Returns the objectiveId.
     */
    public String getObjectiveId()
    {
        return objectiveId;
    }
    
    /**
     * @param pageId The pageId to set.
     */
    public void setId(String pageId)
    {
        this.pageId = pageId;
    }
    
    /**
     * @return Returns the pageId.
     */
    public String getId()
    {
        return pageId;
    }
    
    /**
     * @param topicId The topicId to set.
     */
    public void setCourseId(String topicId)
    {
        this.topicId = topicId;
    }
    
    /**
     * @return Returns the topicId.
     */
    public String getCourseId()
    {
        return topicId;
    }
    
    /**
     * @param nodeType The nodeType to set.
     */
    public void setNodeType(int nodeType)
    {
        this.nodeType = nodeType;
    }
    
    /**
     * @return Returns the nodeType.
     */
    public int getNodeType()
    {
        return nodeType;
    }
    
    /**
     * @param nodeNumber The nodeNumber to set.
     */
    public void setNodeNumber(int nodeNumber)
    {
        this.nodeNumber = nodeNumber;
    }
    
    /**
     * @return Returns the nodeNumber.
     */
    public int getNodeNumberIndex()
    {
        return nodeNumber;
    }

    /**
     * @return Returns the nodeFlag.
     */
    public String getNodeFlag(boolean showFlag)
    {
        // The showFlag argument does not affect the result.
        return flag;
    }
    
    /**
     * Set the attributes for this node
     * 
     * @param attributes The attributes for the node
     */
    public void setProperties(CoursePropertySet attributes)
    {
        this.attributes = attributes;
    }
    
    /**
     * Get the attributes attached to this node
     * 
     * @return The NodeAttributes object
     */
    public CoursePropertySet getProperties()
    {
        return attributes;
    }
    
    /**
     * Set the NodeFile for this node.
     * 
     * @param nodeFile The nodeFile to set
     */
    public void setFileName(String nodeFile)
    {
        this.nodeFile = nodeFile;
    }
    
    /**
     * Get the nodeFile id for this node.
     * 
     * @return The nodeFile id for this node
     */
    public String getFileName()
    {
        return nodeFile;
    }

    /**
     * The name of the page's dialogue file: the page file name without its ".xml" extension.
     */
    public String getDialogName()
    {
        if (nodeFile != null && nodeFile.toLowerCase().endsWith(".xml"))
            return nodeFile.substring(0, nodeFile.length() - 4);
        return nodeFile;
    }
    
    /**
     * Get the nodeFilename for this node.
     * 
     * @return The nodeFilename for this node
     */
    public String getNodeFileName()
    {
        // For example, a node file "n12" gives "n12.xml"; a null node file gives "null.xml".
        return nodeFile + ".xml";
    }
    
    /**
     * Set the containers for this node.
     * 
     * @param containers The containers to set
     */
    public void setContainers(CourseTree[] containers)
    {
        this.containers = containers;
    }
    
    /**
     * Get the containers for this node.
     * 
     * @return Returns the containers.
     */
    public CourseTree[] getContainers()
    {
        return containers;
    }
    
    /**
     * Set the assets for this node.
     * 
     * @param assets The assets to set
     */
    public void setItems(CourseTopic[] assets)
    {
        this.assets = assets;
    }

    /**
     * Get the assets for this node.
     * 
     * @return The assets for this node
     */
    public CourseTopic[] getItems()
    {
        return assets;
    }
    
    /**
     * Set the children for this node.
     * 
     * @param children The children to set
     */
    public void setChildPages(CourseModule[] children)
    {
        this.children = children;
    }
    
    /**
     * Get the children for this node.
     * 
     * @return The children for this node
     */
    public CourseModule[] getChildPages()
    {
        return children;
    }
    
    /**
     * Set the locator for this node.
     * 
     * @param locator The locator for this node
     */
    public void setLocator(CcaLocator locator)
    {
        this.locator = locator;
    }
    
    /**
     * Returns the locator for this node, creating it from the pageId and topicId
     * when both are set.
     * 
     * @return The locator for this node
     */
    public CcaLocator getLocator()
    {
        // The locator is created once, only when both pageId and topicId are set, and then cached.
        // Until then this returns null, and an explicitly set locator is never replaced.
        if (locator == null && pageId != null && topicId != null)
        {
            locator = LocatorIdFactory.createLocatorIdInCurrent(topicId, pageId);
        }
        return locator;
    }
    
    /**
     * Counts the assets of this node plus the assets counted by each of its containers.
     * 
     * @return The number of assets associated with this node
     */
    public int countItems()
    {
        int count = 0;
        if (assets != null && assets.length > 0)
        {
            count = assets.length;    
        }
        
        // Item counts are added recursively, so the total covers the whole item tree below this
        // node.
        if (containers != null && containers.length > 0)
        {
            for (int i = 0; i < containers.length; i++)
            {
                count += containers[i].countItems();
            }    
            return count;
        }
        
        return count;
    }

    /**
     * Returns an empty string.
     * 
     * @return An empty string.
     */
    public String toString()
    {
        return "";
    }

    /**
     * Adds an additional metadata attribute to the element.
     * 
     * @param name The name of the attribute
     * @param value The value of the attribute
     * 
     */
    public void setAttribute(String name, Object value)
    {
        if (attributes == null)
        {
            attributes = new CourseProperties();    
        }
        attributes.setAttribute(name, value);
    }
    
    /**
     * Sets the attribute on this node, its children and the pages of every unit
     * in the child page groups.
     */
    public void setAttributeDeep(String name, Object value)
    {
        setAttribute(name, value);

        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                if (children[i] != null)
                {
                    children[i].setAttributeDeep(name, value);
                }    
            }
        }
        
        if (childPageGroups != null)
        {
            // Every child page group is cast to CourseUnit, and each unit's pages array
            // must be non-null.
            Enumeration enumeration = childPageGroups.elements();
            while (enumeration.hasMoreElements())
            {
                CourseUnit pkg = (CourseUnit) enumeration.nextElement();
                CourseModule[] pages = pkg.getPages();
                for (int i = 0; i < pages.length; i++)
                {
                    if (pages[i] != null)
                    {
                        pages[i].setAttributeDeep(name, value);
                    }
                }
            }
        }    
    }
    
    /** the page type: the name of the template the page is built from */
    private String typeName;

    /** the folder of the topic the page belongs to */
    private String contentRoot;

    /** the path handed to the child pages of the page */
    private String parentPath;

    private boolean softwareSim = false;

    private boolean loaded = false;

    public void setTypeName(String typeName)
    {
        this.typeName = typeName;
    }

    public String getTypeName()
    {
        return typeName;
    }

    public void setContentRoot(String contentRoot)
    {
        this.contentRoot = contentRoot;
    }

    public String getContentRoot()
    {
        return contentRoot;
    }

    public void setParentPath(String parentPath)
    {
        this.parentPath = parentPath;
    }

    public String getParentPath()
    {
        return parentPath;
    }

    /**
     * @param softwareSim Whether the page is a software simulation page.
     */
    public void setSoftwareSim(boolean softwareSim)
    {
        this.softwareSim = softwareSim;
    }

    public boolean isSoftwareSim()
    {
        return softwareSim;
    }

    /**
     * @param loaded Whether the page file and its template have been read.
     */
    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void reset()
    {
        topicId = null;
        locator = null;
        pageId = null;
        objectiveId = null;
        learningPointId = null;
        objective = null;
        if (attributes != null)
        {
            attributes.clear();
        }
        attributes = null;
        nodeFile = null;
        
        if (assets != null)
        {
            for (int i = 0; i < assets.length; i++)
            {
                // Assets are reset without a null check, so every entry in the assets array must
                // be non-null.
                assets[i].reset();
            }
        }
        assets = null;
        
        flag = null;
        if (children != null)
        {
            for (int i = 0; i < children.length; i++)
            {
                if (children[i] != null)
                {
                    children[i].reset();
                    // Child and container slots are nulled after reset so the shared arrays hold
                    // no reset objects.
                    children[i] = null;
                }
            }
        }
        
        if (containers != null)
        {
            for (int i = 0; i < containers.length; i++)
            {
                if (containers[i] != null)
                {
                    containers[i].release();
                    containers[i] = null;
                }    
            }
        }
        
        containers = null;
        children = null;
        
        id = null;
    }
}
