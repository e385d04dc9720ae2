/*
 * Declares an empty package-private class that holds no fields, methods or state.
 */
package com.zenvinor.cca.awt;

class Placeholder
{
}
