/*
 * Worker loop behind PreviewView. It blocks on the view's frameQueue and, for each frame message,
 * renders the camera data into whichever of the two bitmaps is not on screen. It then publishes
 * that index, asks for a redraw and hands the buffer back to the camera. A quit message, or any
 * exception, ends the thread.
 */
package com.pelvavio.fisheye;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelvavio.lib.Capture;

class CaptureDriver implements Runnable
	{
	final PreviewView view;

	CaptureDriver(PreviewView v)
		{
		view = v;
		}

	@Override
	public void run()
		{
		try
			{
			// Repeat the loop once for each camera preview or capture image, until 
			// the Quit message is received.
			boolean quit = false;
			while (!quit)
				{
				final FrameHolder holder = view.frameQueue.take();
				switch (holder.type)
					{
					// frame message
					case 1:
						{
						// Determine which buffer to use.
						final long startTime = System.currentTimeMillis();
						// Writes into the bitmap that is not on screen. Before the first frame,
						// displayIndex is -1, so bitmap 0 is used first.
						final int index = (view.displayIndex == 0) ? 1 : 0;
						final Bitmap bmap = view.bitmaps[index];
						// Capture the image into the proper bitmap.
						synchronized (bmap)
							{
							Capture.frame(view.previewSize.width, view.previewSize.height, holder.timestamp, holder.data, bmap, view.mirror);
							}
						// Notify the UI thread that the bitmap is ready to display.
						view.displayIndex = index;
						view.postInvalidate();
						// Locks the view, as setCamera does, so the camera cannot be swapped out
						// between the null check and the call. Giving the buffer back lets the
						// camera fill it again; without this, preview frames stop once both
						// buffers are used.
						synchronized (view)
							{
							if (null != view.camera)
								{
								view.camera.addCallbackBuffer(holder.data);
								}
							}
						} 
					break;

					// quit message
					case 9:
						{
						quit = true;
						}
					break;
					}
				}
			}
		catch (Exception ex)
			{
			// An interrupt from take() also lands here and ends the loop.
			Log.e("CamView", "CaptureDriver", ex);
			}
		}
	}
