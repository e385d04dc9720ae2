package com.zenvinor.shared.util;

/**
 * Static class that builds predetermined sequences of indices,
 * so that each execution produces identical results.
 */
public class SequenceTables {
	
	// 10 x 10 table of sequences, indexed by length - 1 and
	// starting position.
	private static int[][][] table;
	private static boolean initialized = false;
	
	/* 
	 * Builds a sequence that starts at the center and alternates
	 * between the upper half and the lower half.
	 */
	public static int[] buildCenterSequence(int length) {
		int[] output = new int[length];
		int pos = 1;
		int out = 0;
		int n = length / 2;
		int ndx = 0;
		while (ndx < length - 1) {			
			output[ndx] = n;
			output[ndx + 1] = out;
			ndx += 2;
			out += pos;
			n += pos;
		}
		// For an odd length the loop stops one short and the last value comes from the upper half.
		if (ndx == length-1) output[ndx] = n;
		return output;
	}
	/*
	 * For building a sequence where any position can be
	 * the starting point and needing to visit all positions
	 * once. Odd starting points run backwards, even ones
	 * forwards, wrapping around at either end.
	 */
	public static int[] rotateIndices(int length, int from) {
		int[] output = new int[length];
		int d = 1;
		// Wraps out-of-range starts, so 12 with length 10 starts at 2. Negative starts are not
		// wrapped and are emitted as given.
		if (from > length - 1) {
			from = from % length;
		}
		if (from % 2 == 1) d = -1;
		for (int x = 0; x < length; x++) {
			output[x] = from;
			from += d;
			if (from >= length) from = 0;
			if (from < 0) from = length - 1;			
		}
		return output;
	}	

	/**
	 * Used to retrieve the appropriate sub-array based on the parameters passed.
	 * @param	length	the number of elements (1 - 10)
	 * @param	from	the starting element (0 - 9)
	 * @return	a predetermined sequence of indices of the given length
	 */
	public static int[] getTable(int length, int from) {
		if (!initialized) buildTables();
		// Uses modulo 9, not 10, so 10 maps to 1 and 18 to 0. A length outside 1 to 10 throws
		// ArrayIndexOutOfBoundsException.
		if (from > 9) from = from % 9;
		return table[length-1][from];
	}
	/*
	 * Table is of this type:
	 * 0	0
	 * 1	0,0
	 * 2	0,0,0
	 * 3	0,0,0,0
	 * 4	0,0,0,0,0
	 * 5	0,0,0,0,0,0
	 * 6	0,0,0,0,0,0,0
	 * 7	0,0,0,0,0,0,0,0
	 * 8	0,0,0,0,0,0,0,0,0
	 * 9	0,0,0,0,0,0,0,0,0,0
	 */	
	private static void buildTables() {
		int h = 0;
		int j = 0;
		int high = 0;
		int x = 0;
		int z = 0;
		table = new int[10][10][];
		for (int r = 0; r < 10; r++) {
			h = r;
			for (int rr = 9; rr >= 0; rr--) {
				x = h;
				h -= 1;
				if (h < 0) h = r;
				// j alternates direction on each starting position. Because it is not reset
				// between lengths, the direction for a given start depends on how many tables were
				// built before it.
				j = (j == -1) ? 1 : -1;
				int[] xx = new int[r+1];
				for (int s = 0; s <= r; s++) {
					xx[s] = x;
					x += j;
					if (x < 0) x = r;
					// For length 1 the only index is 0.
					if (r == 0) x = r;
					if (x > r) x = 0;
				}
				table[r][rr] = xx;
			}
		}
		initialized = true;
	}
	
	//--------------------------------------------------------------

	/**
	 * Static class, no instances.
	 */
	private SequenceTables() {
	}	
}
