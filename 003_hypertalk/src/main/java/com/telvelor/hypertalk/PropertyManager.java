package com.telvelor.hypertalk;

/**
 * The settings of the program a settings panel is shown in. Panels receive
 * it when they are built and when they store their values
 * (ValidatablePanel.updateProperties).
 */
public class PropertyManager
{
}
