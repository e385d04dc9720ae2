package com.zenvinor.cca.awt.item;

/**
 * One input of a step of a skill try (a ChoiceItem): the item the learner acts on, paired with
 * the item the step checks. A hotspot is clicked; an input field ("linked" to the step's code
 * text, at its link index) is typed into and compared with its expected answer; the step's
 * submit button (id "skilltry_sb") sends the step.
 *
 * Attributes of the item: answer (the expected text), defaultValue (text put in the field when
 * it is enabled), selectOnFocus (the field takes the focus first), linkIndex (which input area of
 * a code text it is, counted from the end).
 */
public class ItemInputState
{
    /**
     * An item with this id is the submit button. It is never a linked field or a hotspot, even if
     * it is an input item.
     */
    static final String SUBMIT_ID = "skilltry_sb";

    private ChoiceItem owner;
    private PageItemAwt target;
    private PageItemAwt item;

    public ItemInputState(ChoiceItem owner, PageItemAwt target, PageItemAwt item)
    {
        this.owner = owner;
        this.target = target;
        this.item = item;
    }

    public PageItemAwt getItem()
    {
        return item;
    }

    /**
     * Static accessors for callers that hold only the state.
     */
    static PageItemAwt itemOf(ItemInputState state)
    {
        return state.item;
    }

    /**
     * An input field (a text input or an input area of a code text).
     */
    public boolean isLinked()
    {
        // The submit check comes first, so a submit button that is also an input item is not
        // treated as a field.
        return item != null && !isSubmitAction() && (item.isInputTextItem() || item.isCodeInputItem());
    }

    /**
     * A hotspot the learner clicks.
     */
    public boolean isNotLinked()
    {
        return item != null && !isSubmitAction() && !isLinked();
    }

    public boolean isSubmitAction()
    {
        return item != null && SUBMIT_ID.equals(item.getID());
    }

    /**
     * Every input but the submit button counts toward the step.
     */
    public boolean isAnswerable()
    {
        return !isSubmitAction();
    }

    public boolean isSelectOnFocus()
    {
        // Only linked fields can select on focus; an item without attributes gives false.
        return isLinked() && item.getAttributes() != null && item.getAttributes().getBool("selectOnFocus");
    }

    static boolean selectOnFocusOf(ItemInputState state)
    {
        return state.isSelectOnFocus();
    }

    public int getLinkIndex()
    {
        // With no item or no attributes the link index is 0.
        if(item == null || item.getAttributes() == null)
            return 0;
        return item.getAttributes().getIntValue("linkIndex");
    }

    static int linkIndexOf(ItemInputState state)
    {
        return state.getLinkIndex();
    }

    public String getDefaultValue()
    {
        if(item == null || item.getAttributes() == null)
            return null;
        return item.getAttributes().getString("defaultValue");
    }

    private String getAnswer()
    {
        if(item == null || item.getAttributes() == null)
            return null;
        return item.getAttributes().getString("answer");
    }

    /**
     * The field the learner types into: the item itself, or the input area of a code text.
     */
    private InputItemView getField()
    {
        if(item == null)
            return null;
        // For a code text, the field comes from the owner at the link index. A plain item that is
        // not an InputItemView has no field.
        if(item.isCodeInputItem())
            return owner.getInputItem(item, getLinkIndex());
        if(item instanceof InputItemView)
            return (InputItemView)item;
        return null;
    }

    /**
     * A field holds its expected answer (ignoring case and outer blanks); a hotspot is right when
     * it is the item the step was tried with; the submit button is always right.
     */
    public boolean isCorrect(String tryType)
    {
        if(isSubmitAction())
            return true;
        if(isLinked())
        {
            InputItemView field = getField();
            String answer = getAnswer();
            // With no expected answer, a field is always right. With an answer but no field to
            // read, it is wrong.
            if(field == null || answer == null)
                return answer == null;
            // Assumes every field is a TextItem2; any other InputItemView fails this cast.
            String typed = ((TextItem2)field).getText2();
            // For example, typed " Dir " matches the answer "dir". A null text is wrong.
            return typed != null && typed.trim().equalsIgnoreCase(answer.trim());
        }
        // A hotspot is right when the tried id names either the item or its target.
        return matchesItemId(tryType);
    }

    public boolean matchesItemId(String id)
    {
        // A null id never matches.
        if(id == null)
            return false;
        if(item != null && id.equals(item.getID()))
            return true;
        return target != null && id.equals(target.getID());
    }

    /**
     * Shows the expected answer in the field.
     */
    public void applyValue()
    {
        InputItemView field = getField();
        String answer = getAnswer();
        // Without a field or an answer, the field is left as it is.
        if(field != null && answer != null)
            field.setText(answer);
    }

    public void clearInput()
    {
        InputItemView field = getField();
        if(field != null)
            field.clearValue();
    }

    /**
     * Sends the step, as a click on the submit button does.
     */
    public void triggerAction()
    {
        // Only an item that is a zb can be sent; for other items nothing happens.
        if(item instanceof zb)
            ((zb)item).buttonClicked();
    }

    public void reset()
    {
        // After a reset every check sees no item: isLinked, isSubmitAction and matchesItemId give
        // false, and getLinkIndex gives 0.
        owner = null;
        target = null;
        item = null;
    }
}
