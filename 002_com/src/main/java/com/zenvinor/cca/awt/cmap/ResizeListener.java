/*
 * Each time the component it is registered on is resized, asks the course map page to update its
 * layout width and then validates the page so the new width takes effect.
 */
package com.zenvinor.cca.awt.cmap;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener extends ComponentAdapter
{
                private final CourseMapPage page;
                
                public void componentResized(ComponentEvent e)
                {
                    page.updateLayoutWidth();
                    page.validate();
                }
                
                ResizeListener(CourseMapPage page)
                {
                    this.page = page;
                }
            }
