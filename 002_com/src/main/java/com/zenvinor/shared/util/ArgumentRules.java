package com.zenvinor.shared.util;

/**
 * Interface for rules used by the ArgumentTokenizer.  The two things needed to be known
 * about rules are what options are specified and their requirements.
 */
public interface ArgumentRules {

	/**
	 * Gets an number of arguments that follow a given option.
	 * @param argument The option to get number of arguments for.
	 * @return The number of arguments defined for the given option.
	 */
	public int argumentCount(String argument);

	/**
	 * Retrieves a boolean as to whether or not an option stands alone,
	 * in which case argumentCount is not used.
	 * @param argument The name of the argument
	 */
	public boolean isStandalone(String argument);

	/** Whether the given argument is an option. */
	public boolean isOption(String argument);

}
