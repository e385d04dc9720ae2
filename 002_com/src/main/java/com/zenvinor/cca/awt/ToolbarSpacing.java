package com.zenvinor.cca.awt;

/**
 * A page whose show-me items FrameSequencer steps through, choice by choice.
 */
public interface ToolbarSpacing
{
	boolean hasNoSteps();
	void endShowMe(int i);
	void demonstrateChoice(int i);
	int getShowMeStartFrame();
	int getShowMeIndex();
}
