/*
 * Switches between two named cards, a center panel and a work-in-progress panel, through a
 * CardLayout. It records the name last shown, because CardLayout has no getter for the visible
 * card. Enabling or disabling the container cascades to every child component.
 */
package com.zenvinor.cca.awt;

import com.zenvinor.cca.awt.container.ContainerAwt;

import java.awt.CardLayout;

public class CardContainer extends ContainerAwt
{
	private	String		centerCardName;
	private	String		wipCardName;
	private	String		currentCard;
	CardLayout		cardLayout;
	private	final	PageSection		page;

	public void setEnabled( boolean enabled )
	{
		super.setEnabled( enabled );
		for( int x = 0; x < getComponentCount(); x++ )
			getComponent( x ).setEnabled( enabled );
	}

	private void showCard( String card )
	{
		currentCard = card;
		cardLayout.show( this, card );
	}

	public boolean isWipShowing()
	{
		// True only after showWipCard and until the next showCenterCard; false at first, since
		// currentCard starts as the center name.
		return currentCard.equals( getWipCardName() );
	}

	public void showWipCard()
	{
		showCard( getWipCardName() );
	}

	public void showCenterCard()
	{
		showCard( getCenterCardName() );
	}

	public String getWipCardName()
	{
		return wipCardName;
	}

	public String getCenterCardName()
	{
		return centerCardName;
	}

	public CardContainer( PageSection page )
	{
		this.page = page;
		cardLayout = new CardLayout();

		centerCardName = "CenterPanel";
		wipCardName = "WipPanel";
		currentCard = centerCardName;

		setLayout( cardLayout );
	}
}
