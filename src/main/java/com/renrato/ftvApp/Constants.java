/*
 * Header tap-region bounds in density-independent pixels and the address a top-region tap opens.
 */
package com.renrato.ftvApp;

public interface Constants {
	int headerTopCenterHorizontalDelta = 80;
	int headerBottomYFrom = 50;
	int headerBottomYTo = 80;
	String headerTopUrl = "http://www.newsportal.example";
	int headerTopVerticalCenterDelta = 20;
	
}
