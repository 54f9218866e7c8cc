// Stand-in for the ad service's ad request: the ad service cannot be had here.
package com.google.ads;

public class AdRequest
	{
	/**
	 * Empty here, while the ads library's ErrorCode has failure constants.
	 */
	public enum ErrorCode
		{
		}
	}
