/*
 * Builds page items from resource settings rather than from course data. A caller passes a
 * resource prefix. buildTextItemSpec or buildGraphicSpec reads each property by joining that
 * prefix, a dot and the property key, and copies the values into a new CourseProperties as styles
 * or attributes. createTextItem or createGraphicItem then wraps that set in an Asset with the
 * given item type, hands it to ItemFactory and casts the result to PageItemAwt.
 */
package com.zenvinor.cca.awt.assess;

import com.zenvinor.cca.awt.ItemFactory;
import com.zenvinor.cca.awt.item.PageItemAwt;
import com.zenvinor.cca.io.course.Asset;
import com.zenvinor.cca.io.course.CourseProperties;
import com.zenvinor.cca.io.courseinterface.CoursePropertySet;
import com.zenvinor.cca.io.courseinterface.CourseTopic;
import com.zenvinor.shared.player.PlayerContext;

public class PageItemFactory {

    //shared attributes
    private static final String FILE = "file";
    private static final String HEIGHT = "height";
    private static final String WIDTH = "width";

    //graphic attributes
    private static final String ORDER = "order";
    
    /**
     * Joins the caller's prefix to each property key, so prefix "testStatusPage.notAnsweredImage"
     * with key "file" looks up "testStatusPage.notAnsweredImage.file".
     */
    private static final String SEPARATOR = ".";
   
    private static final String PAINT_BACKGROUND = "paintBackground";
    private static final String BACKGROUND_DEFAULT_COLOR = "background.default.color";
    private static final String BACKGROUND_DEFAULT = "background.default";
    private static final String BACKGROUND_COLOR = "background.color";
    private static final String FOREGROUND_COLOR = "foreground.color";
    private static final String DROP_SHADOW_COLOR2 = "dropShadow.color2";
    private static final String DROP_SHADOW_COLOR1 = "dropShadow.color1";
    private static final String DROP_SHADOW_OFFSET_Y = "dropShadow.offset.y";
    private static final String DROP_SHADOW_OFFSET_X = "dropShadow.offset.x";
    private static final String DROP_SHADOW_WIDTH = "dropShadow.width";
    private static final String DROP_SHADOW = "dropShadow";
    
    private static final String BORDER_WIDTH = "border.width";
    private static final String BORDER_COLOR = "border.color";
    private static final String BORDER = "border";
    private static final String INSET_Y = "insetY";
    private static final String INSET_X = "insetX";
    
    private static final String FONT_STYLE ="font.style";
    private static final String FONT_SIZE = "font.size";
    private static final String FONT_FAMILY = "font.family";
   
    public PageItemFactory() {
        super();
        
    }

    private static final String IS_BACKGROUND = "isBackground";
    private static final String IS_ASSET = "isAsset";
    
    /**
     * Fills a text item's size, position, font, insets and foreground color from resources under
     * the name prefix, and stores value as the displayed text. Font and inset values are stored
     * under a "textItem." prefix and the color under "item.", but the resource keys carry no such
     * prefix. Whatever getResource returns for a key is stored as it is.
     */
    public static CoursePropertySet buildTextItemSpec(String name, String value) {
    	
    	final PlayerContext ctx = PlayerContext.getInstance();
    	final CourseProperties courseDef = new CourseProperties();
    	 courseDef.setStyle(WIDTH, ctx.getResource(name + SEPARATOR + WIDTH));
         courseDef.setStyle(HEIGHT, ctx.getResource(name + SEPARATOR + HEIGHT));
         courseDef.setStyle("x", ctx.getResource(name	+ SEPARATOR + "x"));
         courseDef.setStyle("y", ctx.getResource(name	+ SEPARATOR + "y"));
         courseDef.setStyle("textItem.font.family", ctx.getResource(name + SEPARATOR + FONT_FAMILY));
         courseDef.setStyle("textItem.font.size", ctx.getResource(name	+ SEPARATOR + FONT_SIZE));
         courseDef.setStyle("textItem.font.style", ctx.getResource(name	+ SEPARATOR + FONT_STYLE));
         courseDef.setStyle("textItem.insetX", ctx.getResource(name	+ SEPARATOR + INSET_X));
         courseDef.setStyle("textItem.insetY", ctx.getResource(name	+ SEPARATOR + INSET_Y));
         
         courseDef.setStyle("item.foreground.color", ctx.getResource(name  + SEPARATOR + "foreground.color"));
         courseDef.setAttribute("value", value);
         return courseDef;
    }
    
   /**
    * Reads the image file, the asset and background flags and the draw order as attributes, and
    * width and position as styles. No height or font is read for a graphic.
    */
   public static CoursePropertySet buildGraphicSpec(String name){
	   final PlayerContext ctx = PlayerContext.getInstance();
	   final CourseProperties courseDef = new CourseProperties();
    	 
       courseDef.setAttribute(FILE, ctx.getResource(name + SEPARATOR + FILE));
       courseDef.setAttribute(IS_ASSET, ctx.getResource(name + SEPARATOR + IS_ASSET));
       courseDef.setAttribute(IS_BACKGROUND, ctx.getResource(name + SEPARATOR + IS_BACKGROUND));
       courseDef.setAttribute(ORDER, ctx.getResource(name + SEPARATOR + ORDER));
       
       courseDef.setStyle(WIDTH, ctx.getResource(name + SEPARATOR + WIDTH));
       courseDef.setStyle("x", ctx.getResource(name	+ SEPARATOR + "x"));
       courseDef.setStyle("y", ctx.getResource(name	+ SEPARATOR + "y"));
      
       return courseDef;

   }
   
   /**
    * decoration is the resource prefix for the spec and name becomes the item type that
    * ItemFactory builds from. The cast requires that type to yield a PageItemAwt.
    */
   public static PageItemAwt createTextItem(String decoration,String name, String value){
	   final CourseTopic graphicItem = new Asset();
	   graphicItem.setProperties(buildTextItemSpec(decoration, value));
	   graphicItem.setItemType(name);
	   return (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(graphicItem);
   }
   public static PageItemAwt createGraphicItem(String decoration, String name){
	   final CourseTopic graphicItem = new Asset();
	   graphicItem.setProperties(buildGraphicSpec(decoration));
	   graphicItem.setItemType(name);
	   return (PageItemAwt)ItemFactory.createItemFromPropertiesOnly(graphicItem);
   }
}
