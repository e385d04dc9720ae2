/*
 * Sizes the scroll pane of a summary container so the summary fits within the page. init finds two
 * containers by category among the child components, and setupPage uses them after the base setup
 * has run. The scroll pane height is set from the first text item's display height plus the
 * vertical insets of the center and scroll containers. It is then reduced by however much the
 * center container's display height exceeds the page's inner preferred height, and the scroll bar
 * is reset to the top.
 */
package com.zenvinor.cca.awt.container.templatePage;

import com.zenvinor.cca.awt.PageAwt;
import com.zenvinor.cca.awt.container.ContainerAwt;
import com.zenvinor.cca.awt.container.TitledContainerAwt;
import com.zenvinor.cca.awt.item.PageItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseModule;
import com.zenvinor.cca.util.CourseUtils;

import java.awt.Container;
import java.util.Vector;

public class SummaryTemplatePage extends PageAwt {

		protected TitledContainerAwt summaryContainer = null;
		protected ContainerAwt centerContainer4 = null;

		/**
		 * Retrieve the (vertical) offset of insets for the container, ie the sum of border widths
		 * @param container
		 * @return int inset
		 */
		private int getVerticalInsets(Container container){
			int inset = 0;

			if(container != null && container.getInsets() != null){
				// Returns 0 when the container or its insets are null.
				inset = container.getInsets().top + container.getInsets().bottom;
			}

			return inset;
		}


		public void setupPage(boolean redisplayCompletionMessage) {
			super.setupPage(redisplayCompletionMessage);

			int excessHeight = 0;
			int extra_padding = 0;
			// Page height available for content, without the page's own top and bottom borders.
			int preferred_height_ish = getPreferredHeight() - getVerticalInsets((Container)this);

			//	Use preferred height of first text item to size scroll container
			int preferred_height = 0;

			if(summaryContainer != null){
				Vector items = summaryContainer.getCenterContainer().getPageItems();
				extra_padding = getVerticalInsets(summaryContainer.getCenterContainer()) + getVerticalInsets(summaryContainer.getScrollContainer());

				for(int i=0; i < items.size(); i++){
					PageItem item = (PageItem)items.elementAt(i);
					if(item instanceof TextItem2){
						int itemHeight = ((TextItem2)item).getDisplayHeight();
						item.setAttrHeight(itemHeight);
						// Example: a text item 300 high, center insets 4 and scroll insets 6 give
						// a pane height of 310.
						preferred_height = itemHeight + extra_padding;
						summaryContainer.getScrollContainer().getScrollPane().setAttrHeight(preferred_height);
						break; // stop after first text item
					}
				}

				// 	Check for excess height and align at top
				if(centerContainer4 != null){
					// Lays out the center container before its display height is read.
					centerContainer4.validate();
					int center_height = centerContainer4.getDisplayHeight();

					if(center_height > preferred_height_ish){
						// Example: center height 500 against 450 available gives an excess of 50,
						// so the pane goes from 310 to 260.
						excessHeight = center_height - preferred_height_ish;
						summaryContainer.getScrollContainer().getScrollPane().setAttrHeight(preferred_height - excessHeight);
						summaryContainer.getScrollContainer().getScrollBar().setValue(0);
					}
				}
				summaryContainer.validate();

			}
		}

		public void init(CourseModule cs) {
			super.init(cs);

			Container container = CourseUtils.findContainerByCategory(childComponents, "center_container");
			// A match of any other type is ignored, leaving the field null so setupPage skips the
			// excess-height step.
			if(container instanceof ContainerAwt){
				centerContainer4 = (ContainerAwt)container;
			}

			container = CourseUtils.findContainerByCategory(childComponents, "summary2_container");
			if(container instanceof TitledContainerAwt){
				summaryContainer = (TitledContainerAwt) container;
			}

		}

	}
