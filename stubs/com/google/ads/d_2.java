// Stand-in for the ad service's banner request: the ad service cannot be had here.
package com.google.ads;

public class d_2
	{
	}
