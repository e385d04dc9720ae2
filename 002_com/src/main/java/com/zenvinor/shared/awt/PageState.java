package com.zenvinor.shared.awt;

/**
 * The state a layered panel keeps for the page it shows; a panel starts without one.
 */
public class PageState {
}
