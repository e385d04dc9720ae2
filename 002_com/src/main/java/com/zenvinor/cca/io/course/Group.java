package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseLesson;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.util.CcaLocator;
import com.zenvinor.cca.util.CourseUtils;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Course Information data object.
 */
public class Group implements CourseLesson
{
    
    /** whether the group is enabled */
    private boolean enabled;
    
    /** The filename associated with this object */
    private String groupFilename;

    /** The lessons included in this group node. */
    private CourseLesson[] children;
    
    /** The topics included in this group node. */
    private CourseModule[] topics;
    
    /** The group name */
    private String groupName;
    
    /** The group type */
    private String groupType;

    /** The group title */
    private String groupTitle;
    
    private int preTestQuestionCount;
    
    private int postTestQuestionCount;
    
    private int topicTestQuestionCount;
    
    private Hashtable seen = null;

    /**
     * Pick a specified number of unseen topics from the candidates, passing over
     * them again until enough have been found.
     * 
     * @param need The number of topics to pick
     * @param candidates The topics to pick from
     * @return The picked topics
     */
    public Vector pickUnseen(int need, Vector candidates)
    {
        Vector foundTopics = new Vector();
        if (candidates != null && candidates.size() > 0)
        {
            // Keeps passing over the candidates until need topics are found. The seen record
            // clears itself once every group topic has been seen, which lets later passes pick
            // again. If a whole pass adds no topic, the loop stops with fewer than need topics.
            int before = -1;
            while (foundTopics.size() < need)
            {
                if (foundTopics.size() == before)
                {
                    break;
                }
                before = foundTopics.size();
                Enumeration iter = candidates.elements();
                while (foundTopics.size() < need && iter.hasMoreElements())
                {
                    CourseModule topic = (CourseModule) iter.nextElement();
                    // The page id is the seen key: every page of a topic carries the same course
                    // id, so keyed by it a second page could never be picked.
                    String id = topic.getId();
                    if (!isSeen(id) && !foundTopics.contains(topic))
                    {
                        foundTopics.addElement(topic);
                        markSeen(id);
                    }
                }        
            }
            
            return foundTopics;
        }
        return foundTopics;
    }
    
    
    /**
     * Tests whether all the topics have been seen.
     * 
     * @return Boolean indicating whether all the topics have been seen.
     */
    protected boolean isComplete()
    {
        // This assumes every marked id belongs to this group's topics; seen is null after reset,
        // and topics must be set.
        return topics.length == seen.size();
    }
    
    /**
     * Tests whether the specified id has been seen.
     * 
     * @param id The id of the module to test.
     * 
     * @return Boolean indicating whether or not the module with the specified id
     * has been viewed or not.
     */
    protected boolean isSeen(String id)
    {
        boolean result = false;
        if (seen.get(id) != null)
        {
            result = true;
        }
        return result;   
    }
    
    /**
     * Marks the specified id as seen; once all topics have been seen the record
     * is cleared.
     * 
     * @param id The id to mark
     */
    protected void markSeen(String id)
    {
        seen.put(id, id);
        // The record is cleared at once after the last unseen topic is marked, so isComplete is
        // only true briefly.
        if (isComplete())
        {
            seen.clear();
        }
    }

    
    /**
     * @return Returns the preTestQuestionCount.
     */
    public int getPreTestQuestionCount()
    {
        return preTestQuestionCount;
    }
    
    /**
     * @return Returns the postTestQuestionCount.
     */
    public int getPostTestQuestionCount()
    {
        return postTestQuestionCount;
    }
    
    /**
     * @return Returns the topicTestQuestionCount.
     */
    public int getTopicTestQuestionCount()
    {
        return topicTestQuestionCount;
    }
    
    /**
     * @param preTestQuestionCount The preTestQuestionCount to set.
     */
    public void setPreTestQuestionCount(int preTestQuestionCount)
    {
        this.preTestQuestionCount = preTestQuestionCount;
    }
    
    /**
     * @param postTestQuestionCount The postTestQuestionCount to set.
     */
    public void setPostTestQuestionCount(int postTestQuestionCount)
    {
        this.postTestQuestionCount = postTestQuestionCount;
    }
    
    /**
     * @param topicTestQuestionCount The topicTestQuestionCount to set.
     */
    public void setTopicTestQuestionCount(int topicTestQuestionCount)
    {
        this.topicTestQuestionCount = topicTestQuestionCount;
    }

    /**
     * @param enabled The enabled to set.
     */
    public void setTested(boolean enabled)
    {
        this.enabled = enabled;
    }    
    
    /**
     * @param topics The topics to set.
     */
    public void setPages(CourseModule[] topics)
    {
        this.topics = topics;
    }

    /**
     * @param groupName The groupName to set.
     */
    public void setId(String groupName)
    {
        this.groupName = groupName;
    }

    /**
     * @param groupType The groupType to set.
     */
    public void setObjectiveType(String groupType)
    {
        this.groupType = groupType;
    }

    /**
     * @param groupFilename The groupFilename to set.
     */
    public void setFilename(String groupFilename)
    {
        this.groupFilename = groupFilename;
    }

    /**
     * Sets the child lessons of this group.
     * 
     * @param children
     */
    public void setChildren(CourseLesson[] children)
    {
        this.children = children;
    }
    
    /**
     * @return Returns the enabled.
     */
    public boolean isTested()
    {
        return enabled;
    }    

    /**
     * Tests whether the group contains the current topic reference.
     * 
     * @param ref The locator of the topic
     * 
     * @return Whether a topic of this group, or one of its children, matches the reference
     */
    public boolean containsTopicRef(CcaLocator ref)
    {
        if (ref == null)
        {
            return false;
        }
        String topicId = ref.getTopicId();
        if (topics != null && topics.length > 0)
        {
            for (int i = 0; i < topics.length; i++)
            {
                // Checks each topic and its direct children only, not deeper descendants, ignoring
                // case. Child lessons of the group are not searched.
                if (topics[i].getCourseId().equalsIgnoreCase(topicId))
                {
                    return true;
                }
                
                CourseModule[] children = topics[i].getChildPages();
                if (children != null)
                {
                    for (int childPos = 0; childPos < children.length; childPos++)
                    {
                        if (children[childPos].getCourseId().equalsIgnoreCase(topicId))
                        {
                            return true;
                        }
                    }    
                }    
            }
        }
        else
        {
            return false;
        }
        return false;
    }

    /**
     * @param groupTitle The objective text to set.
     */
    public void setText(String groupTitle)
    {
        this.groupTitle = groupTitle;
    }

    public String getText()
    {
        return groupTitle;
    }
    
    public CourseLesson[] getChildren()
    {
        return children;
    }
    
    public String getFilename()
    {
        return groupFilename;
    }
    
    public String getObjectiveType()
    {
        return groupType;
    }

    public String getId()
    {
        return groupName;
    }
    
    public CourseModule[] getPages()
    {
        return topics;
    }
    
    public CourseModule[] getPagesCopy()
    {
        return CourseUtils.flattenPages(topics);
    }

    /**
     * Clears and releases the record of seen topics.
     */
    public void reset()
    {
        // After reset, seen is null, so pickUnseen, isSeen and markSeen throw until a new Group is
        // made.
        seen.clear();
        seen = null;
    }
    
    /**
     * Creates a new instance of the CourseLesson Data Object.
     */
    public Group()
    {
        // The counts default to 1, not 0.
        topicTestQuestionCount = postTestQuestionCount = preTestQuestionCount = 1;
        seen = new Hashtable();
    }
}
