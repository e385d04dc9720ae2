package com.zenvinor.cca.io.courseinterface;

import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.util.CcaLocator;

import java.util.Hashtable;

/**
 * A node of the course structure holding assets, child modules, trees and a name-to-node map.
 */
public interface CourseModule
{

    /**
     * Takes the concrete CourseProperties, while getProperties returns the wider CoursePropertySet
     * interface.
     */
    void setProperties(CourseProperties properties);

    /**
     * Looks up a tree by key, presumably through the node map.
     */
    CourseTree findItem(String key);

    public abstract void setVisible(boolean v);

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract void setEnabled(boolean b);

    /**
     * Returns the module to its defaults before reuse or disposal.
     */
    public abstract void reset();

    public String toString();

    public void setNodeId(String uri);

    public abstract void setLesson(CourseLesson lesson);

    public abstract void setNodeAttributes(String paramval);

    public abstract void setNodeFile(String f);

    public abstract void setNodeFilename(String categoryFilename);

    public abstract void setNodeTitle(String title);

    public abstract void setNodeType(String type);

    public abstract void setNodeLang(String a);

    public abstract String getNodeAttributes();

    public abstract String getNodeFile();

    public abstract int getNodeType();

    public abstract CourseLesson getLesson();

    public abstract String getNodeUnit();

    public abstract String getNodeResources();

    public abstract String getNodeTitle();

    public abstract String getNodeFilename();

    public abstract String getNodeLang();

    public abstract int countAssets();

    public abstract CourseTopic[] getAssets();

    public abstract int getNodeNumberIndex();

    public abstract CourseTree[] getNodes();

    public abstract Hashtable getNodeMap();

    public abstract CourseModule[] getChildren();
    
    public abstract CcaLocator getLocator();
    
    public abstract void setLocator(CcaLocator ident);
    
    public abstract CoursePropertySet getProperties();
    public abstract void setAttribute(String name, Object value);

    /**
     * Differs from setAttribute; which store each one writes is up to the implementation.
     */
    public abstract void setNodeAttribute(String name, Object value);

    /**
     * Both setNodeNumber and setIndex exist; getNodeNumberIndex reads the node number.
     */
    public abstract void setNodeNumber(int index );
    public abstract void setIndex( int index) ;
    
    
    public abstract void  setAssets(CourseTopic[] assets);
    public abstract void  setNodes(CourseTree[] nodes) ;
    public abstract void  setNodeMap(Hashtable nodeMap);
    public abstract void  setChildren(CourseModule[] children);
}
