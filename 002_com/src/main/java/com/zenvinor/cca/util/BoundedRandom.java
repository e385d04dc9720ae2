package com.zenvinor.cca.util;

import java.util.Random;

class BoundedRandom extends Random {

	@Override
	public int nextInt(int bound) {
		// Retry for invalid results to avoid bias
		int raw;
		int result;
		do {
			// next(31) gives a value in 0 to 2^31-1, so raw is never negative.
			raw = this.next(31);			
			result = raw % bound;
		} while ((raw - result + (bound-1)) < 0);
		return result;
	}

	public BoundedRandom(int seed) {
		super(seed);
	}
}
