/*
 * Message for PreviewView's frameQueue: type 1 carries a preview frame and its queue timestamp,
 * and type 9 asks the capture loop to quit.
 */
package com.pelvavio.fisheye;

class FrameHolder
	{
	int type;
	final PreviewView view;
	byte[] data;
	long timestamp;

	FrameHolder(PreviewView _view)
		{
		view = _view;
		}
	}
