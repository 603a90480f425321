/*
 * Holds a billing response code; isSuccess is true only for 0.
 */
package com.melbetor.inapp;

public class IabResult {
	int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == 0;
	}
}
