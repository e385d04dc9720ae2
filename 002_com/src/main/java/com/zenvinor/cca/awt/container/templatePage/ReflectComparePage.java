/*
 * Reflective page that adds a compare panel. After the learner finishes, a compare text item is
 * filled with authored text or, failing that, with a stored response looked up by the item's
 * mneumonic_id attribute. init finds the compare and learner text items and hides the compare
 * text. finishPage and donePage compute the compare text, and donePage then calls
 * restoreCompareView, which hides the compare item but leaves the text enabled.
 * resetItemsVisibility reverses this by marking the text required and showing the compare item
 * again.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.item.InputItemView;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;

public class ReflectComparePage extends ReflectivePage
{
    private boolean hasReflectText=false;
    private TextItem2 compareTextItem;
    private String  compareText;
    private String  compareHeader;
    protected PageItemAwt compareItem;

    /**
     * Finishes the page before delegating to the parent, and returns true whatever the parent's
     * next returns.
     */
    public boolean next()
    {
        finishPage();
        super.next();
        return true;
    }

    public final String getCompareText()
    {
        return compareText;
    }

    public final  String getCompareHeader()
    {
        return compareHeader;
    }

    protected void restoreCompareView()
    {
        if (compareTextItem!=null)
        {
            compareTextItem.setRequired(false);
            compareTextItem.setEnabled(true);
            compareTextItem.repaint();
            compareTextItem.getScrollbarHelper().setScrollValue(compareTextItem.getScrollbarHelper().getScrollValue());
        }
        // The compare item is looked up by category the first time it is needed and then kept.
        if (compareItem==null)
           compareItem=getFirstItemByCategory("compare");
        if (compareItem!=null)
           compareItem.setVisible(false);
    }
    public void resetItemsVisibility()
    {
        super.resetItemsVisibility();
        if (compareTextItem!=null)
            compareTextItem.setRequired(true);
        if (compareItem!=null)
           compareItem.setVisible(true);
        if (learnerTextItem!=null)
            learnerTextItem.setEditable(true);
    }

    // Uses the authored compare text, else the stored response for the mnemonic id
    protected String computeCompareText()
    {
        compareTextItem.setRequired(false);
        String  result=null;
        // Authored text is used only if init found non-empty text on the item; an empty or null
        // result falls through to the stored response for the compare id.
        if ((compareTextItem!=null) && hasReflectText)
            result=getItemText("reflect_compare_text");
        String compareMnemonicId=getCompareMnemonicId();
        if (compareMnemonicId!=null && (result==null || result.length()==0))
            result=ReflectionBasePage.getResponseTextById(compareMnemonicId);
        if (compareTextItem!=null)
        {
            compareTextItem.setText(result);
            setItemsVisibility(compareTextItem,true);
            compareTextItem.setTextReset(true);
            compareTextItem.resized();
        }
        return result;
    }

    /**
     * Compare text is computed only when none is held yet, so authored text read in init is kept;
     * donePage, by contrast, always recomputes it.
     */
    public void finishPage()
    {
        if (compareText==null || compareText.length()==0)
            compareText=computeCompareText();
        super.finishPage();
    }

    public void donePage()
    {
        super.donePage();
        compareText=computeCompareText();
        restoreCompareView();
    }
    /**
     * Returns the compare item's mneumonic_id attribute, or null when there is no item or it has
     * no attributes.
     */
    protected String getCompareMnemonicId()
    {
        CoursePropertySet attr=null;
        if (compareTextItem!=null && compareTextItem.getAttributes()!=null)
        {
            attr=compareTextItem.getAttributes();
            return attr.getString("mneumonic_id");
        }
        return null;
    }
    /**
     * Returns the same attribute with "2" appended, so an id of r5 becomes r52. If the attribute
     * is null, string concatenation gives "null2".
     */
    protected String getMnemonicId()
    {
        CoursePropertySet attr=null;
        if (compareTextItem!=null && compareTextItem.getAttributes()!=null)
        {
            attr=compareTextItem.getAttributes();
            String id=attr.getString("mneumonic_id");
            id += "2";
            return id;
        }
        return null;
     }
    /**
     * pageReset is true only while firePlayWithBehaviors runs and is cleared straight afterwards.
     */
    public void resetPage()
    {
        pageReset = true;
        firePlayWithBehaviors();
        pageReset = false;
    }

    /**
     * The page needs a reflect_compare_text item, because it is cast to TextItem2 and used without
     * a null check. hasReflectText records whether that item carries authored text, and
     * computeCompareText checks this flag before reading it.
     */
    public void init(CourseModule module)
    {
        super.init(module);
        compareHeader=getItemText("reflect_compare_header");
        compareTextItem=(TextItem2)getFirstItemByCategory("reflect_compare_text");
        compareText=getItemText("reflect_compare_text");
        learnerTextItem= (InputItemView)getFirstItemByCategory("learner_entered_text");
        if(learnerTextItem!=null)
            learnerTextItem.setEditable(true);
        compareTextItem.setVisible(false);
        if (compareTextItem.getText2()!=null && compareTextItem.getText2().length()>0)
            hasReflectText=true;
    }
    public void freeAllResources()
    {
        super.freeAllResources();
        compareText=null;
        prompt=null;
        compareHeader=null;
        compareTextItem=null;
        compareItem=null;
    }
}
