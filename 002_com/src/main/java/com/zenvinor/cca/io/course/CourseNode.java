/*
 * Builds and walks a tree of course nodes, each holding an array of topics, an array of child
 * trees and a property set created on first setAttribute. addItem grows the topic array by
 * copying, and clone copies properties, topics and children by calling clone on each. findChild
 * and countItems recurse depth-first through children, while clearLinks and release walk the same
 * tree to drop references.
 */
package com.zenvinor.cca.io.course;

import com.zenvinor.cca.io.courseinterface.CourseMetadata;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;

/**
 *
Tree node of a CCA course. A node holds items and child nodes.
 */
public class CourseNode implements Cloneable,CourseTree
{
   /**
    * Depth-first, pre-order search: a child's own id is checked before descending into it, and the
    * first match wins, so with duplicate ids the earliest in child order is returned; null when
    * there are no children or no match.
    */
   public CourseTree findChild(String id)
   {
      CourseTree node = null;
      if (children!=null)
      {
         for (int i=0;i<children.length;i++)
         {
            if (children[i].getId().equals(id))
            {
               node = children[i];

               break;
            }
            else
            {
               // A non-matching child is searched through fully before its next sibling is tried.
               node=children[i].findChild(id);
               if (node!=null)
                  break;
            }
         }
      }
      return node;
   }
   /**
    * Sets every topic's behaviors to null in this node and all descendants, while the topics and
    * children themselves stay in place.
    */
   public void clearLinks()
   {
      if (items!=null)
      {
         for (int i=0;i<items.length;i++)
            items[i].setBehaviors((CourseMetadata[])null);
      }
      if (children!=null)
      {
         for (int i=0;i<children.length;i++)
            children[i].clearLinks();
      }
   }
   public Object clone()
   {
      Object o = null;
      try
      {
         // The class implements Cloneable, so Object.clone does not throw here and o is a shallow
         // copy that shares this node's arrays and property set.
         o = super.clone();
      }
      catch (CloneNotSupportedException cnse)
      {
      }
      // Each shared reference is replaced with a fresh clone so that edits to the copy do not
      // reach the original node.
      if (attributes != null)
         ((CourseNode)o).attributes = (CoursePropertySet)attributes.clone();
      if (items!=null)
      {
         CourseTopic[] l = new CourseTopic[items.length];
         for (int i=0;i<items.length;i++)
            l[i]=(CourseTopic)items[i].clone();
         ((CourseNode)o).items=l;
      }
      if (children!=null)
      {
         CourseTree[] c = new CourseTree[children.length];
         for (int i=0;i<children.length;i++)
            c[i]=(CourseTree)children[i].clone();
         ((CourseNode)o).children=c;
      }
      return o;
   }
   /**
    * Each call copies the whole array: existing entries are replaced by clones, while the new link
    * is stored as given. Example: with two items, a three-slot array gets clones of both and link
    * in slot 2.
    */
   public void addItem(CourseTopic link)
   {
      if (items!=null)
      {
         CourseTopic[] l = new CourseTopic[items.length + 1];
         for (int i=0;i<items.length;i++)
         {
            l[i]=(CourseTopic)items[i].clone();
         }
         l[l.length-1] = link;
         items = l;
      }
      else
      {
         items = new CourseTopic[1];
         items[0]=link;
      }
   }
   public void setItems(CourseTopic[] items)
   {
      this.items=items;
   }
   public void setName(String name)
   {
      this.name=name;
   }
   public void setProperties(CoursePropertySet attributes)
   {
      this.attributes=attributes;
   }
   public void setChildren(CourseTree[] children)
   {
      this.children=children;
   }
   public void setId(String id) { this.id=id; }
   /**
    * Searches only this node's own items, not its children, by exact id; null if none match.
    */
   public CourseTopic findItem(String id)
   {
      CourseTopic item = null;
      if (items != null)
      {
         for (int i=0;i<items.length;i++)
         {
            if (items[i].getId().equals(id))
            {
               item=items[i];
               break;
            }
         }
      }
      return item;
   }
   public void setCategory(String category) { this.category=category; }
   public String getCategory() { return this.category; }
   public CourseTopic[] getItems() { return this.items; }
   public String getName() { return this.name; }
   public CourseTree[] getChildren() { return this.children; }
   public CoursePropertySet getProperties() { return this.attributes; }
   public String getId() { return this.id; }
   /**
    * Counts this node's items plus, recursively, those of every descendant. Example: 2 own items
    * and two children holding 3 and 0 give 5.
    */
   public int countItems()
   {
      int count = 0;
      if (items!=null && items.length>0)
         count+=items.length;
      if (children!=null && children.length>0)
      {
         for (int i=0;i<children.length;i++)
            count+=children[i].countItems();
      }
      return count;
   }
   public void setAttribute(String name, Object obj)
   {
      // Creates the property set on first use, so setAttribute works before any setProperties
      // call.
      if (attributes == null)
         attributes = new CourseProperties();
      attributes.setAttribute(name, obj);
   }
      /**
       * After this, getId, getName, getItems, getChildren and getProperties all return null;
       * non-null children are released before the array is dropped, and each topic is reset.
       */
      public void release()
   {
      if (attributes!=null)
      {
         attributes.clear();
         attributes=null;
      }
      if (children!=null)
      {
         for (int i=0;i<children.length;i++)
         {
            if (children[i]!=null)
               children[i].release();
         }
         children=null;
      }
      this.id=null;
      this.name=null;
      if (items!=null)
      {
         for (int i=0;i<items.length;i++)
            items[i].reset();
      }
      items=null;
   }


   private String id;
   private String name;
   private String category;


   /**
    * Topics directly under this node; null until set or until the first addItem.
    */
   private CourseTopic[] items;

   private CourseTree[] children;

   //attributes
   private CoursePropertySet attributes;
}
