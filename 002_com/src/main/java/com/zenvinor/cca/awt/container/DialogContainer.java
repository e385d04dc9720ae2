/*
 * Lays out a dialog's numbered caption items in one grid-bag column and gives each linked label a
 * colour picked per speaker text. refreshItems rebuilds the layout. For each index from 1,
 * updateDialogItem colours the label, removes it from the children and attaches the marked caption
 * to it. A blank caption that takes all spare height goes last. colorMap remembers the colour each
 * label got, so labels with equal text2 share a colour; freePageResources drops the map and the
 * resize callback.
 */
package com.zenvinor.cca.awt.container;

import com.zenvinor.cca.awt.TextResetListener;
import com.zenvinor.cca.awt.item.ColorPalette;
import com.zenvinor.cca.awt.item.LabelItem;
import com.zenvinor.cca.awt.item.TextCaptionItem;
import com.zenvinor.cca.awt.item.TextItem2;
import com.zenvinor.cca.io.courseinterface.CourseTree;
import com.zenvinor.cca.player.CcaPlayerContext;
import com.zenvinor.shared.io.TextParser;
import com.zenvinor.shared.player.PlayerPaths;
import com.zenvinor.shared.util.ImageGraphics;
import com.zenvinor.shared.util.SkinUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Hashtable;

public class DialogContainer extends ContainerAwt implements TextResetListener, PlayerPaths {

   private Runnable resizeListener;
   /**
    * Keys are LabelItem objects and values are Integer colour numbers, where 1 to 6 select palette
    * colours and any other number gives grey.
    */
   private Hashtable colorMap;
   
   /**
    * Counts the linked items that updateDialogItem has coloured.
    */
   private int updateCount = 0;
   
   public DialogContainer() {
      colorMap = new Hashtable();
   }
   
   /**
    * Returns zero when no child is visible, and also when the layout's preferred height is no more
    * than the top and bottom insets. For example, with insetY 5 a preferred height of 10 holds
    * only insets and reports 0.
    */
   public int getDisplayHeight() {
      int minHeight = 0;
      
      if(!hasVisibleItems())
         return 0;
      
      LayoutManager lm = getLayout();
      if(lm != null) {
         minHeight = lm.preferredLayoutSize(this).height;
         
         // minHeight should never be less than default insets, if it is then
         // it is really zero
         if(minHeight <= insetY*2 )
            minHeight = 0;
      }
      
      return minHeight;
   }
   
   /**
    * Every child must be a TextItem2; any other child makes the cast fail.
    */
   protected boolean hasVisibleItems() {
      if(childComponents == null)
         return false;
      
      for(int i=0;i<childComponents.size();i++)
         if( ((TextItem2)childComponents.elementAt(i)).isVisible() )
            return true;
      
      return false;
   }
   
   /**
    * Holds only one callback: a later call replaces the earlier one, and resized() runs it on each
    * call.
    */
   public void queueRunnable(Runnable runnable) {
      resizeListener = runnable;
   }

   public boolean isTextReset() {
      return false;
   }
 
   public void resized() {
      if (resizeListener != null) {
         resizeListener.run();
      }
   }
   
   /**
    * Case studies, case study selectors and labels with null or empty text2 get a fixed colour:
    * black for the four caption templates named below, otherwise grey. Any other label starts from
    * its ID number, but takes the colour already stored for any label with the same text2. For
    * example, a label with ID 3 would be GREEN, yet if a stored "Nurse" label holds 1 then a new
    * "Nurse" label becomes MAROON.
    */
   protected Color getItemColor(LabelItem item) {
      Color c;
      
      if(CcaPlayerContext.getCourseInfo().isCaseStudySelector() || CcaPlayerContext.getCourseInfo().isCaseStudy() || item.getText2() == null || item.getText2().equals("")) { // case study selector color
         String key = getParentPage().getTemplateName();
         if (key.equalsIgnoreCase("case_study_simdia_video_caption") ||
               key.equalsIgnoreCase("enhanced_html_caption") ||
               key.equalsIgnoreCase("simdia_caption") ||
               key.equalsIgnoreCase("simdia_video_caption"))
            c = Color.decode("#000000");
         else
            c = Color.decode("#494B43");
         
         return c;
      }
         
      int idnum = new Integer(item.getIDNum()).intValue();
      int color = idnum; 
      
      if(colorMap.size() > 0) {
         Enumeration keys = colorMap.keys();
         while(keys.hasMoreElements()) {
            // When several stored labels match, the last one the enumeration yields wins.
            TextItem2 nextItem = (LabelItem) keys.nextElement();
            
            if(item.getText2().equals(nextItem.getText2())) {
               Integer colorInt = (Integer) colorMap.get(nextItem);
               color = colorInt.intValue();
            }
         }
      }
      
      // Storing each label makes its colour the one later labels with the same text copy.
      colorMap.put(item, new Integer(color));
      
      switch(color)
      {
         case 1:
            c = Color.decode(ColorPalette.MAROON);
            break;
         case 2:
            c = Color.decode(ColorPalette.BLUE);
            break;
         case 3:
            c = Color.decode(ColorPalette.GREEN);
            break;
         case 4:
            c = Color.decode(ColorPalette.PURPLE);
            break;
         case 5:
            c = Color.decode(ColorPalette.ORANGE);
            break;
         case 6:
            c = Color.decode(ColorPalette.ROYAL_BLUE);
            break;
         default:
            c = Color.decode("#494B43");
      }
      return c;
   }

   protected void incrementCount() {
      updateCount++;
   }

   /**
    * Does nothing when the label is null. The label is dropped from childComponents so it is not
    * laid out on its own; a marked caption, which must be a TextCaptionItem, carries it instead
    * with the same colour and the shared width.
    */
   protected void updateDialogItem(TextItem2 captionItem, LabelItem linkedItem, int maxWidth) {
      if(linkedItem != null) {
         Color color = getItemColor(linkedItem);

         String colorHex = SkinUtil.colorToTag(color);
         linkedItem.setForegroundColorName(colorHex);

         incrementCount();
         
         childComponents.removeElement(linkedItem);
         
         if (captionItem.isMarked() && linkedItem != null) {
            ((TextCaptionItem)captionItem).attachTo(linkedItem, colorHex);
            ((TextCaptionItem)captionItem).setBaseSize(maxWidth);
            captionItem.setForegroundColorName(colorHex);
            captionItem.setEnabled(true);
         }
      }
   }
   
   /**
    * If dialogItems is null the container is left empty, without even the filler.
    */
   private void rebuildLayout(Hashtable dialogItems, Hashtable captionItems) {
      removeAll();
      
      GridBagConstraints gbc = getGridBagConstraints();
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.weighty= 0;
   
      if(dialogItems != null) {
         int maxWidth = getMaxTextWidth(dialogItems);
         
         // The loop runs over keys "1" to "n" of the caption table, so labels beyond its size are
         // ignored and a missing key passes null.
         for(int i=1;i<=captionItems.size();i++) {
            LabelItem linkedItem = (LabelItem) dialogItems.get(String.valueOf(i));
            TextItem2 captionItem = (TextItem2) captionItems.get(String.valueOf(i));
            
            updateDialogItem(captionItem, linkedItem, maxWidth);
            
            // cheap manual fix after reordering children to set 
            // dialog item 2 first and always seeing first again last
            if(i==2) {
               // This top padding stays set for every row after row 2.
               gbc.insets = new Insets(padY,0,0,0);
            }
            if (i > 1) {
               // From row 2 on, RELATIVE stacks each caption under the previous one; row 1 keeps
               // the gridy from getGridBagConstraints.
               gbc.gridy = GridBagConstraints.RELATIVE;
            }
            
            if(captionItem != null) {
               captionItem.addToParent(this,gbc);
            }
         }
         
         // With weighty 1 this blank row takes all the spare height, which keeps the captions
         // packed at the top.
         TextCaptionItem empty = new TextCaptionItem();
         empty.setText("");
         empty.setCaptionText("", SkinUtil.colorToTag(Color.white));
         empty.setVisible(true);
         gbc.weighty= 1;
         
         empty.addToParent(this, gbc);
         validate();
      }
   }   

   /**
    * Returns the widest measured label over keys "1" to "n". Null labels and empty text count as
    * 0, so a null or empty table gives 0.
    */
   public int getMaxTextWidth(Hashtable dialogItems) {
      int maxWidth = 0;
      if(dialogItems != null) {
         TextItem2 dialogItem;
         
         for(int i=1;i<=dialogItems.size();i++) {
            dialogItem = (LabelItem) dialogItems.get(String.valueOf(i));
            int textWidth = 0;
            if(dialogItem != null) {
               if(dialogItem.getText2().length() > 0 ) {
                  textWidth = dialogItem.getStringWidth(TextParser.parseFontWithDefault(dialogItem.getText2(), dialogItem.getFont()),
                        ImageGraphics.getInstance(),
                        dialogItem.getText2()+ (dialogItem.getOffsetX() * 2));
                  // Linux adds one pixel so that the text is not clipped at the edge.
                  if(System.getProperty("os.name").equalsIgnoreCase("Linux")) // in Linux, widths are cut off at edge
                    textWidth++;
                }
            }
            
            if(textWidth > maxWidth) {
               maxWidth = textWidth;
            }
         }
      }
      return maxWidth;
   }

   public void paint(Graphics g) {
      super.paint(g);
   }

   /**
    * Always reports visible, whatever setVisible was given.
    */
   public boolean isVisible() {
      return true;
   }
   
   /**
    * Note the order: rebuildLayout takes the dialog labels first and the captions second.
    */
   public void refreshItems(Hashtable captionItems, Hashtable dialogItems) {
      rebuildLayout(dialogItems, captionItems);
   }
   
   
   public void init(CourseTree courseTree) {
      super.init(courseTree);
   }
   
   public void freePageResources() {
	   if(colorMap != null) {
		   colorMap.clear();
		   colorMap = null;
	   }
	   resizeListener = null;
      
   }
}
