/*
 * Declares a package-private class that has no fields, methods or explicit supertype.
 */
package com.zenvinor.cca.awt.item;

class EmptyHolder
{
}
