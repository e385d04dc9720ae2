/*
 * Paints a design grid over a component: light gray minor lines every cellSize pixels, gray major
 * lines every majorCellSize pixels, and black axes through the center. The setters clamp the
 * width, height and cell size and recompute the line offsets so that lines pass through the
 * center. paintGrid draws only while CourseSettings reports suspended and the grid is visible.
 * After detach, the setters and toggleGrid throw NullPointerException.
 */
package com.zenvinor.shared.awt;

import com.zenvinor.shared.util.CourseSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

public class GridOverlay {

    private int cellSize;

    private Component component;

    private boolean gridVisible = true;

    private int height;

    private int majorCellSize;

    private int majorOffsetX;

    private int majorOffsetY;

    private int minorOffsetX;

    private int minorOffsetY;

    private int width;

    private static final int DEFAULT_CELL_SIZE = 10;

    private static final int MAJOR_GRID_SPAN = 60;

    private static final int MIN_MARGIN = 2;

    private static final int MIN_CELL_SIZE = 2;

    private static final int MIN_SPACING = 2;

    private void updateYOffsets() {
        minorOffsetY = (height / 2) % cellSize;
        majorOffsetY = (height / 2) % majorCellSize;
    }

    private void updateXOffsets() {
        // The offsets make a line cross the center: width 305 and cellSize 10 give 152 % 10 = 2,
        // so lines fall at 2, 12, up to 152.
        minorOffsetX = (width / 2) % cellSize;
        majorOffsetX = (width / 2) % majorCellSize;
    }

    private int clampHeight(int value) {
        return Math.min(Math.max(value, MIN_MARGIN), component.getHeight());
    }

    private int clampWidth(int value) {
        // Keeps the value at least MIN_MARGIN but never wider than the component: 500 on a
        // 300-pixel component gives 300, and 0 gives 2.
        return Math.min(Math.max(value, MIN_MARGIN), component.getWidth());
    }

    private int clampCellSize(int value) {
        // The cell size is first limited to the width and then raised to MIN_CELL_SIZE, so it is
        // never below 2 and the modulo offsets never divide by zero.
        int cellSize = Math.max(Math.min(value, width), MIN_CELL_SIZE);
        // major grid lines fall on the largest multiple of the cell size within the span
        majorCellSize = cellSize * Math.max(1, MAJOR_GRID_SPAN / cellSize);
        return cellSize;
    }

    public void setCellSize(int size) {
        cellSize = clampCellSize(size);
        updateXOffsets();
        updateYOffsets();
        component.repaint();
    }

    public void paintGrid(Graphics g) {
        if (CourseSettings.isSuspended() && gridVisible) {
            int configuredSize = CourseSettings.getInstance().getIntPropertyWithDefault("GridCellSize", DEFAULT_CELL_SIZE);
            // The configured size is reread on every paint; a change goes through setCellSize,
            // which also repaints.
            if (this.cellSize != configuredSize) {
                this.setCellSize(CourseSettings.getInstance().getIntPropertyWithDefault("GridCellSize",
                                                                                        DEFAULT_CELL_SIZE));
            }

            // Works on a copy so the color changes do not reach the caller's Graphics; the copy is
            // disposed at the end.
            g = g.create();

            g.setColor(Color.lightGray);
            for (int x = minorOffsetX; x <= width + minorOffsetX; x += cellSize) {
                g.drawLine(x, 0, x, height);
            }

            for (int y = minorOffsetY; y <= height + minorOffsetY; y += cellSize) {
                g.drawLine(0, y, width, y);
            }

            g.setColor(Color.gray);
            for (int x = majorOffsetX; x <= width + majorOffsetX; x += majorCellSize) {
                g.drawLine(x, 0, x, height);
            }

            for (int y = majorOffsetY; y <= height + majorOffsetY; y += majorCellSize) {
                g.drawLine(0, y, width, y);
            }

            g.setColor(Color.black);
            g.drawLine(0, height / 2, width, height / 2);
            g.drawLine(width / 2, 0, width / 2, height);

            g.dispose();
        }
    }

    /**
     * @return Returns the cellSize.
     */
    public int getCellSize() {
        return cellSize;
    }

    public boolean isGridVisible() {
        return gridVisible;
    }

    public void toggleGrid() {
        if (gridVisible) {
            gridVisible = false;
        } else {
            gridVisible = true;
        }
        component.repaint();
    }

    public void setHeight(int height) {
        this.height = clampHeight(height);
        updateYOffsets();
    }

    public void setWidth(int width) {
        this.width = clampWidth(width);
        updateXOffsets();
    }

    /**
     * @param width
     * @param height
     */
    public void setSize(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
    }

    public void detach() {
        component = null;
    }

    public GridOverlay(Component c, int width, int height) {
        component = c;
        // The component is set first because the clamps read its size, and the width is set before
        // the cell size because clampCellSize caps the cell size at the width.
        this.width = clampWidth(width);
        this.height = clampHeight(height);
        cellSize = clampCellSize(CourseSettings.getInstance().getIntPropertyWithDefault("GridCellSize",
                                                                                        DEFAULT_CELL_SIZE));
        updateXOffsets();
        updateYOffsets();
        this.setCellSize(cellSize);
    }

    public GridOverlay(Component c) {
        this(c, c.getWidth(), c.getHeight());
    }

}
