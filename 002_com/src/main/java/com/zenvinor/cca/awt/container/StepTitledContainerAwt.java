/*
 * Variant of the titled container that moves its title into a separate title container placed at
 * BorderLayout.NORTH. initTitle creates that container before the superclass builds the title
 * item. addTitle then puts the title first inside it, and init puts the title container first
 * among this container's children. createSubmitButton right-aligns a submit button beside the
 * title.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.ButtonItem;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.util.CourseUtils;
import com.zenvinor.shared.player.PlayerContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Contains other CourseComponents and has a titlebar. Instead of placing the
 * title bar on the inside of the container, it is placed in a separate title
 * container at the top.
 */
public class StepTitledContainerAwt extends TitledContainerAwt
{
	/**
	 * Null until initTitle runs, and null again after freePageResources; createSubmitButton and
	 * resetTransform need it set.
	 */
	private ContainerAwt titleContainer;
	
	private ButtonItem submitButton = null;
	
	public void resetTransform()
	{
		super.resetTransform();
		titleContainer.transformComplete = true;
	}
	
	public ButtonItem createSubmitButton(ActionListener buttonListener)
	{
		submitButton = (ButtonItem) ItemFactory.createItemFromPropertiesOnly(CourseUtils.createStyledItem("button_item",
				"skilltrySubmit", "skilltry_sb", "itemstyle_skilltry_submit_button"));
		
		//set the text here
		String submitButtonText = PlayerContext.getResource("M_SkillTry_Submit_Button");

		submitButton.setTextWithFlag(submitButtonText, true);
		submitButton.updateContentWidth();
		// Example: a title width of 400, a button width of 80 and an offsetX of 10 give x = 400 -
		// 80 - 10 = 310, so the button sits offsetX in from the right edge.
		submitButton.setAttrX(titleContainer.getPreferredWidth() - submitButton.getPreferredSize().width - 
										submitButton.getOffsetX());
		submitButton.setAttrY(submitButton.getOffsetY());
		titleContainer.add(submitButton,0);
		if(title2!=null)
			title2.setTabAndReadOrder(0);
		submitButton.setTabAndReadOrder(1);
		submitButton.setBounds(submitButton.getAttrX(), submitButton.getAttrY()
										, submitButton.getPreferredSize().width
										, submitButton.getPreferredSize().height);
		
		submitButton.addActionListener(buttonListener);
		return submitButton;
	}


	protected void addTitle()
	{
		if (title2 != null)
		{
			// Without a title container the title is not added to any parent.
			if(titleContainer != null)
			{
				if (titleContainer.childComponents == null)
				{
					titleContainer.childComponents = new Vector<Component>();
					titleContainer.childComponents.addElement(title2);
  	  	  	  	}
				else titleContainer.childComponents.insertElementAt(title2, 0);
				title2.setAttrX(0);
				title2.setAttrY(0);
				title2.setAttrOrig();
			  	titleContainer.add(title2, 0);
			  	title2.setBounds(title2.getAttrX(), title2.getAttrY(), title2.getPreferredSize().width, title2.getPreferredSize().height);
		  	}
		}
	}
	

	protected void initTitle(CoursePropertySet attributes, String typeKey)
	{
		// Created and added at NORTH here, before the superclass builds the title, so that
		// addTitle can place the title inside it.
		titleContainer = (ContainerAwt) ItemFactory.createItemFromInfoOnly(CourseUtils.createStyledContainer("cont_title",
				"containerstyle_step_title", "text_item_container"));
		titleContainer.nullLayoutPaintEnabled = false;
		titleContainer.transformComplete = true;
		add(titleContainer, BorderLayout.NORTH);
		super.initTitle(attributes, typeKey);
	}

	public void setVisible(boolean b)
	{
		// Only a change from hidden to shown can show the title container; this method never hides
		// it.
		if(b && !isVisible())
		{
			// only the first child is checked
			if(childComponents !=null && childComponents.size() > 0)
			{
				if( ((Component) childComponents.elementAt(0)).isVisible())
					if(titleContainer != null && !titleContainer.isVisible())
					{
						titleContainer.setVisible(true);
					}
			}// if
		}
		super.setVisible(b);
	}
	
	public void freePageResources()
	{
		super.freePageResources();
		// Both parts are nulled after being freed, so a second call skips them.
		if (submitButton != null)
		{
			submitButton.freePageResources();
			submitButton = null;
		}
		if (titleContainer != null)
		{
			titleContainer.freePageResources();
			titleContainer = null;
		}
	}

	public void init(CourseTree xml)
	{
		// keep the title container as the first child component
		super.init(xml);
		// Non-null only when the superclass called initTitle, which it does only when
		// container.titlebar is true.
		if (titleContainer != null)
		{
			if (childComponents == null)
			{
				childComponents = new Vector<Component>();
				childComponents.addElement(titleContainer);
			}
			else childComponents.insertElementAt(titleContainer, 0);
		}
	}

}
