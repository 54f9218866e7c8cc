// Stand-in for the ad service's ad: the ad service cannot be had here.
package com.google.ads;

public interface Ad
	{
	}
