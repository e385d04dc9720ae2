package com.zenvinor.cca.awt.container;

/**
 * Updates the values of the titled container's scroll container: with 1 if
 * its parent page exists and is not in setup, otherwise with 0.
 */
class ResizeHandler implements Runnable
{
	private final TitledContainerAwt titledContainer;

	public void run()
	{
		// scrollOf is read on each run, so a freed container gives a null scroll container here.
		if ((TitledContainerAwt.scrollOf(titledContainer).getParentPage() != null)
				&& (!TitledContainerAwt.scrollOf(titledContainer).getParentPage().isInSetup()))
			TitledContainerAwt.scrollOf(titledContainer).updateValues(1);
		else
			TitledContainerAwt.scrollOf(titledContainer).updateValues(0);
	}

	ResizeHandler(TitledContainerAwt paramTitledContainerAwt)
	{
		this.titledContainer = paramTitledContainerAwt;
	}
}
