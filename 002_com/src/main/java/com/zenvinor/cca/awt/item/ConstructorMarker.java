/*
 * Empty marker type; ItemFocusListener takes one as a constructor argument and ignores it.
 */
package com.zenvinor.cca.awt.item;

class ConstructorMarker
{
}
