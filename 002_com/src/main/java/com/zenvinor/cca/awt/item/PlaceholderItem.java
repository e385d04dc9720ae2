/*
 * Empty package-private class with no fields or methods.
 */
package com.zenvinor.cca.awt.item;

 class PlaceholderItem {

 }
