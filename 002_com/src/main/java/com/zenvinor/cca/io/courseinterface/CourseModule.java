package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.util.CcaLocator;

import java.util.Hashtable;

/**
 * A page of a topic (Node): its stub data from the topic file (id, file, topic id, objective and
 * learning point ids), and what the page and template loaders build into it: the page type, items,
 * containers, child pages, child page groups and properties.
 */
public interface CourseModule
{

    public void setProperties(CoursePropertySet properties);

    public CoursePropertySet getProperties();

    /**
     * Looks up a container by id, depth first through the containers and their children.
     */
    public CourseTree findContainer(String id);

    public void setVisible(boolean v);

    public boolean isVisible();

    public boolean isEnabled();

    public void setEnabled(boolean b);

    /**
     * Returns the page to its defaults before reuse or disposal.
     */
    public void reset();

    public String toString();

    /** the page id (PageStub@id) */
    public void setId(String id);

    public String getId();

    /** the page file (PageStub@file), relative to the topic folder */
    public void setFileName(String f);

    public String getFileName();

    /** the page file name without its extension, the name of its dialogue file */
    public String getDialogName();

    /** the id of the topic the page belongs to */
    public void setCourseId(String id);

    public String getCourseId();

    public void setNodeId(String id);

    public String getNodeId();

    public void setTitle(String title);

    public String getTitle();

    /** the page type: the name of the template the page was built from */
    public void setTypeName(String type);

    public String getTypeName();

    public void setObjectiveId(String id);

    public String getObjectiveId();

    public void setLearningPointId(String id);

    public String getLearningPointId();

    public void setObjective(CourseLesson objective);

    public CourseLesson getObjective();

    public void setContentRoot(String path);

    public String getContentRoot();

    public void setParentPath(String path);

    public String getParentPath();

    public void setSoftwareSim(boolean b);

    public boolean isSoftwareSim();

    public void setLoaded(boolean b);

    public boolean isLoaded();

    public void setNodeType(int type);

    public int getNodeType();

    public void setNodeNumber(int index);

    public int getNodeNumberIndex();

    /** counts the items of the page and of its containers */
    public int countItems();

    public CourseTopic[] getItems();

    public CourseTree[] getContainers();

    public Hashtable getChildPageGroups();

    public CourseModule[] getChildPages();
    
    public CcaLocator getLocator();
    
    public void setLocator(CcaLocator ident);
    
    public void setAttribute(String name, Object value);

    /**
     * Sets the attribute on this page, its child pages and the pages of its child page groups.
     */
    public void setAttributeDeep(String name, Object value);

    public void setItems(CourseTopic[] items);
    public void setContainers(CourseTree[] containers);
    public void setChildPageGroups(Hashtable groups);
    public void setChildPages(CourseModule[] children);
}
