package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.templatePage.ChildPageTemplate;
import com.zenvinor.cca.awt.container.templatePage.AssessmentPage;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.shared.player.PlayerContext;
import com.zenvinor.shared.util.CourseSettings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * Lays out index cells in a three-column grid. Each item row is followed by a divider row, so item
 * rows sit at gridy 0, 2, 4 and so on.
 */
public class AssessmentIndexContainer
    extends ContainerAwt
{
  GridBagConstraints constraints;
  GridBagLayout gridLayout;

  Vector items;
  private int rowItemIndex = 0;

  // colors for the index items background.
  private boolean alternate = true;
  /**
   * Both background keys hold the same value, so the alternation gives every row the same color.
   */
  private final String normalBackgroundKey;
  private final String alternateBackgroundKey;
  private String currentBackgroundKey;

  private int itemCount;

  private static final int COLUMNS = 3;
  private static final int ITEMS_PER_ROW = COLUMNS;

  // Cached parameter types for the index item constructors.
  static Class stringClass;
  static Class pageClass;

  public AssessmentIndexContainer()
  {
    rowItemIndex = 0;
    normalBackgroundKey = "M_CourseMapItemBkgr_alt";
    alternateBackgroundKey = "M_CourseMapItemBkgr_alt";
  }

  public Insets getInsets()
  {
    return new Insets(0, 0, 0, 0);
  }

  /**
   * Fill empty cells in current row with blank index items
   *
   */
  private void fillRow(int cellX, int cellY, String itemId)
  {
    Class[] argsType;
    Object[] constObjs;

    // Only runs for a partly filled row: cellX 0 means the row is empty, and COLUMNS means it is
    // full.
    while (cellX > 0 && cellX < COLUMNS)
    {
      argsType = new Class[]
          {
          stringClass == null ? (stringClass = classFor("java.lang.String")) : stringClass};
      constObjs = new Object[]
          { itemId};

      k item = instantiateItem(argsType, constObjs);
      items.addElement(item);
      constraints.gridx = cellX;
      constraints.gridy = cellY;
      constraints.weightx = 1;
      add(item, constraints);

      ++cellX;
    }
  }

  /**
   * Place index items in grid within parent Container
   *
   */
  private void layoutItems()
  {
    int cellX = 0;
    int cellY = 0;
    k item = null;
    QuestionDivider divider;

    if (items != null)
    {
      this.removeAll(); // reset items
      this.invalidate();
      // Null entries, left by failed instantiation, are skipped and take no cell.
      for (int i = 0; (i >= 0) && (i < items.size()); i++)
      {
        item = (k) items.elementAt(i);
        if (item != null)
        {
          constraints.gridx = cellX;
          constraints.gridy = cellY;
          constraints.weightx = 1;

          constraints.insets.top = 5;
          constraints.insets.bottom = 5;
          if (cellX == 0)
          {
            // first column
            constraints.insets.left = 5;
            // The outer insets differ per column so the three columns are spaced unevenly: 5/55,
            // 30/30 and 60/0.
            constraints.insets.right = 55;
          }
          else if (cellX == 1)
          {
            // second column
            constraints.insets.left = 30;
            constraints.insets.right = 30;
          }
          else
          {
            // third column
            constraints.insets.left = 60;
            constraints.insets.right = 0;
          }
          add(item, constraints);

          // now add a divider at the next row
          divider = new QuestionDivider(this);
          // The divider shares the item's column one row lower; gridy is then restored for the
          // next item.
          constraints.gridy = cellY + 1;
          constraints.weighty = 0.0;
          add(divider, constraints);
          constraints.gridy = cellY;

          if (cellX == 2)
          {
            cellX = 0;
            // Rows advance by two because of the divider row between them.
            cellY += 2;
          }
          else
          {
            ++cellX;
          }
        }
      }

      // fill out columns in current row
        if (items.size() < 3 && item != null)
          fillRow(cellX, cellY, item.getItemId());
    }
  }

  /**
   * Instantiates an index item
   *
   * @return the new index item
   */

  private k createIndexItem(PageAwt page,
                            int index)
  {
    Class[] args;
    Object[] constObjs;

    args = new Class[]
        {
        pageClass == null ? (pageClass = classFor("com.zenvinor.cca.awt.container.templatePage.AssessmentPage")) : pageClass,
        Integer.TYPE, Integer.TYPE,
        stringClass == null ? (stringClass = classFor("java.lang.String")) : stringClass};

    // The Integer arguments match the int.class parameter types, because reflection unboxes them.
    constObjs = new Object[]
        {
        (AssessmentPage) page, new Integer(itemCount), new Integer(index),
        currentBackgroundKey};

    return instantiateItem(args, constObjs);
  }

  static Class classFor(String name)
  {
    try
    {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class is rethrown as an Error, so callers need no checked handling.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Picks the accessible variant when accessibility is available and the SECTION_508_MODE flag is
   * set. On any reflection failure it logs and returns null, which the layout then skips.
   */
  private k instantiateItem(Class[] args, Object[] constObjs)
  {

    String className;
    if (PlayerContext.getInstance().
        isAccessibleAvailable()
        && CourseSettings.getInstance().
        isFlagSet("SECTION_508_MODE"))
    {
      className = "com.zenvinor.cca.awt.assess.k";
    }
    else
    {
      className = "com.zenvinor.cca.awt.assess.k";
    }

    k item = null;
    try
    {
      Class retval = Class.forName(className);
      Constructor constructor = retval.getConstructor(args);
      item = (k) constructor.newInstance(constObjs);
    }
    catch (Exception e)
    {
      System.out.println("Unable to dynamically load AssessmentIndexItem class " +
                         className);
      e.printStackTrace();
    }

    return item;
  }

  /**
   * Collects index items for the assessment pages.
   *
   * <pre>
   * Pages that hold child pages are expanded recursively; one without
   * children gets a single item. Other pages get an unnumbered item at the
   * top level and are numbered by their position below it.
   * </pre>
   *
   * @param pages PageAwt[]  array of  PageAwts.
   * @param level int  nesting depth of the pages.
   */
  private void collectItems(PageAwt[] pages,
                            int level)
  {
    PageAwt page;
    k item = null;
    int i;

    if (pages != null)
    {
      for (i = 0; i < pages.length; i++)
      {
        page = pages[i];
        if (page != null && page instanceof AssessmentPage)
        {
          // Every three items the row background flips, following collect order rather than grid
          // position.
          if (rowItemIndex == ITEMS_PER_ROW)
          {
            rowItemIndex = 0;
            alternate = !alternate;
          }

          if (alternate)
          {
            currentBackgroundKey = "M_CourseMapItemBkgr_alt";
          }
          else
          {
            currentBackgroundKey = "M_CourseMapItemBkgr_alt";
          }

          if (page instanceof ChildPageTemplate)
          {
            PageAwt[] children = ( (ChildPageTemplate) page).getPages();

            if (children.length > 0)
            {
              // Children are numbered by their position within the parent, and each parent counts
              // as one numbered question.
              collectItems(children, level + 1);
            }
            else
            {
              item = createIndexItem(page, -1);
              items.addElement(item);
              rowItemIndex++;
            }

            // The count increases even after recursion, so all children of one parent share a
            // number.
            itemCount++;
          }
          else
          {
            if (level < 1)
            {
              item = createIndexItem(page, -1);
              itemCount++;
            }
            else
            {
              item = createIndexItem(page, i);
            }

            items.addElement(item);
            rowItemIndex++;
          }
        }
      }
    }
  }

  /**
   * Build grid format display of set items
   *
   * <pre>
   * Display index items in 3-column format.
   * </pre>
   * @param pages PageAwts[]  an Array of PageAwts.
   * @param count int  initial capacity of the item list.
   */
  public void populate(PageAwt[] pages,
                       int count)
  {
    // Set defaults for the index items
    constraints.gridheight = 1;
    constraints.gridwidth = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 0.0;
    constraints.ipadx = 0;

    // Initialize index items display settings
    itemCount = 0;
    rowItemIndex = 0;

    // count is only the starting capacity; the actual number of items comes from collectItems.
    items = new Vector(count);
    collectItems(pages, 0);
    layoutItems();

    this.validate();
  }

  public void freePageResources()
  {
    super.freePageResources();
    if (items != null)
    {
      items.removeAllElements();
      items = null;
    }
    constraints = null;
    gridLayout = null;
  }

  public void init(final CourseTree attributes)
  {
    super.init(attributes);
    gridLayout = new GridBagLayout();
    constraints = new GridBagConstraints();
    setLayout(gridLayout);
  }
}
