// Stand-in for the ad SDK, which no registry here serves: a request for an ad.
package com.google.ads;

public class AdRequest {
	/**
	 * Has no error codes here, unlike the SDK's enum.
	 */
	public enum ErrorCode {
	}
}
