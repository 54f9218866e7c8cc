/*
 * Shows the processed camera preview. Once the surface exists, the camera sends raw frames into
 * two reusable buffers addressed to previewHolder. onPreviewFrame queues each frame, and a
 * CaptureDriver thread renders it into one of two square bitmaps. onDraw scales the most recently
 * finished bitmap to fill the view height and can draw a focus reticle on top. Starting and
 * stopping follow the surface callbacks: buffers, the capture thread and the preview are created
 * in surfaceCreated and torn down in surfaceDestroyed.
 */
package com.pelvavio.fisheye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

// The view that displays the camera preview.
class PreviewView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback
	{
	SurfaceHolder holder;
	SurfaceHolder previewHolder;
	/**
	 * Volatile because onPreviewFrame, onDraw and the capture thread read it while setCamera
	 * replaces it.
	 */
	volatile Camera camera;
	boolean previewing;
	Camera.Size previewSize;
	List<byte[]> frameBuffers;

	Thread captureThread;
	/**
	 * -1 means no frame has been rendered yet. After that it is 0 or 1 and selects the bitmap that
	 * onDraw shows.
	 */
	volatile int displayIndex = -1;

	/**
	 * Two bitmaps for double buffering: one is drawn while the capture thread writes into the
	 * other.
	 */
	Bitmap[] bitmaps;
	boolean mirror;
	int sizeUnit;
	boolean showFocus;

	Rect bounds = new Rect();
	/**
	 * Holds at most two messages, served in order to waiting threads. The queue is bounded so
	 * stale frames cannot pile up.
	 */
	BlockingQueue<FrameHolder> frameQueue = new ArrayBlockingQueue<>(2, true);
	Rect dest;
	int bufferSize;
	Paint paint;
	Rect src;

	public PreviewView(Context context, Camera _camera, Camera.Size _previewSize, int _bufferSize, SurfaceHolder _previewHolder, int _sizeUnit)
		{
		super(context);
		setWillNotDraw(false);
		previewHolder = _previewHolder;
		camera = _camera;
		previewSize = _previewSize;
		bufferSize = _bufferSize;
		sizeUnit = _sizeUnit;
		// initialize the holder
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// create the bitmaps
		final int capturedSize = (CaptureSettings.DEFAULT_CROP * previewSize.height) / 100;
		bitmaps = new Bitmap[2];
		bitmaps[0] = Bitmap.createBitmap(capturedSize, capturedSize, Bitmap.Config.ARGB_8888);
		bitmaps[1] = Bitmap.createBitmap(capturedSize, capturedSize, Bitmap.Config.ARGB_8888);
		dest = new Rect();
		src = new Rect();
		// create the "focus" reticle
		paint = new Paint();
		paint.setColor(Color.WHITE);
		// The stroke scales with density, using integer division: a sizeUnit of 320 gives 2 * 320
		// / 160 = 4 px.
		paint.setStrokeWidth(2 * sizeUnit / DisplayMetrics.DENSITY_DEFAULT);
		}

	void setPaintColor(int color)
		{
		paint.setColor(color);
		invalidate();
		}

	// Queues a message for the capture thread.
	void queueFrame(int type, byte[] data)
		{
		FrameHolder holder = new FrameHolder(this);
		holder.type = type;
		holder.data = data;
		holder.timestamp = System.currentTimeMillis();
		try
			{
			// offer does not block. When the queue already holds two messages it returns false and
			// this message is dropped.
			frameQueue.offer(holder);
			}
		catch (Exception ex)
			{
			Log.e("CamView", "offer", ex);
			}
		}

	void setCamera(Camera _camera)
		{
		// Uses the same lock as the capture thread's buffer return, so the camera is never swapped
		// during that call.
		synchronized (this)
			{
			camera = _camera;
			}
		}

	void setMirror(boolean _mirror)
		{
		mirror = _mirror;
		}

	// returns true if the focus reticle is shown
	boolean isShowingFocus()
		{
		return showFocus;
		}

	/**
	 * Returns true if the camera preview frame buffer is one of the buffers allocated for the preview.
	 * 
	 * @param buffer  the frame buffer.
	 * @return  true if the camera preview frame buffer is one of the buffers allocated for the preview.
	 */
	boolean ownsBuffer(byte[] buffer)
		{
		// Compares references, not contents, against the two preview buffers. It depends on
		// frameBuffers, which exists only between surfaceCreated and surfaceDestroyed.
		if (null != buffer)
			{
			for (int i = 0; i < 2; i += 1)
				{
				if (buffer == frameBuffers.get(i))
					{
					return true;
					}
				}
			}
		return false;
		}

	// create and set up the capture thread
	void startCaptureThread()
		{
		// Discards messages left from an earlier session so the new thread starts with an empty
		// queue.
		frameQueue.clear();
		captureThread = new Thread(new CaptureDriver(this));
		captureThread.start();
		}

	void setShowFocus(boolean show)
		{
		showFocus = show;
		invalidate();
		}

	// asks a running capture thread to quit
	void stopCaptureThread()
		{
		// Clearing first makes room, so the quit message is accepted even when the queue was full,
		// and the loop does not process leftover frames before it.
		frameQueue.clear();
		if ((null != captureThread) && captureThread.isAlive())
			{
			// 9: quit message
			queueFrame(9, null);
			}
		}

	// returns true if the surface is previewing
	public boolean isPreviewing()
		{
		return previewing;
		}

	// draw the proper bitmap buffer for canvas
	@Override
	protected void onDraw(Canvas canvas)
		{
		// Nothing is drawn until the first frame is ready, or while no camera is set.
		if ((null == camera) || (null == bitmaps) || (displayIndex < 0))
			{
			return;
			}
		// Copy the bitmap to the screen.
		final Bitmap bmap = bitmaps[displayIndex];
		synchronized (bmap)
			{
			// Figure out where to draw our bitmap.
			final int bmapWidth = bmap.getWidth();
			final int bmapHeight = bmap.getHeight();
			if ((bmapWidth > 0) || (bmapHeight > 0))
				{
				src.top = src.left = 0;
				src.right = bmapWidth;
				src.bottom = bmapHeight;
				dest.top = 0;
				dest.bottom = getHeight();
				// Fills the full view height and keeps the bitmap's aspect ratio, centred across
				// the width. For example, a 408x408 bitmap in a 1280x720 view gives a width of
				// 720, left = (1280 - 720) / 2 = 280 and right = 1000.
				final int bmapWidthPx = (bmapWidth * getHeight()) / bmapHeight;
				dest.left = (getWidth() - bmapWidthPx) / 2;
				dest.right = bmapWidthPx + dest.left;
				canvas.drawBitmap(bmap, src, dest, null);
				}
			}
		// show the focus reticle
		if (showFocus)
			{
			// The arm length scales with density: a sizeUnit of 320 gives 20 * 320 / 160 = 40 px.
			final int reticleLength = 20 * sizeUnit / DisplayMetrics.DENSITY_DEFAULT;
			// Integer division happens before the conversion to float, so an odd width is rounded
			// down to a whole pixel.
			final float xc = getWidth() / 2;
			final float yc = getHeight() / 2;
			// Eight segments make four corner brackets around the centre. Each corner has one
			// horizontal and one vertical stroke of half the arm length, pointing inward from the
			// corner.
			canvas.drawLines(
					new float[] 
							{ 
							xc - reticleLength, yc - reticleLength, xc - reticleLength / 2.0f, yc - reticleLength,
							xc - reticleLength, yc - reticleLength, xc - reticleLength, yc - reticleLength / 2.0f,
							xc + reticleLength, yc - reticleLength, xc + reticleLength / 2.0f, yc - reticleLength,
							xc + reticleLength, yc - reticleLength, xc + reticleLength, yc - reticleLength / 2.0f,
							xc - reticleLength, yc + reticleLength, xc - reticleLength / 2.0f, yc + reticleLength,
							xc - reticleLength, yc + reticleLength, xc - reticleLength, yc + reticleLength / 2.0f,
							xc + reticleLength, yc + reticleLength, xc + reticleLength / 2.0f, yc + reticleLength,
							xc + reticleLength, yc + reticleLength, xc + reticleLength, yc + reticleLength / 2.0f
							}, 
							paint);
			}
		}

	// This method is called when the camera has captured and delivered an image to us.
	@Override
	public void onPreviewFrame(byte[] frame, Camera previewCamera)
		{
		// Frames that arrive after the camera has been cleared are dropped, without being queued.
		if ((null == frame) || (null == camera))
			{
			return;
			}
		// 1: frame message
		queueFrame(1, frame);
		}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
		{
		}

	// set up the Camera preview
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
		{
		if (null == camera)
			{
			return;
			}
		try
			{
			// Raw preview goes to previewHolder, not to this view's own surface; this view only
			// draws the processed bitmaps.
			camera.setPreviewDisplay(previewHolder);
			// In buffer mode the camera delivers frames only into buffers that were added. Two
			// buffers let one frame be processed while the next is filled.
			camera.setPreviewCallbackWithBuffer(this);
			frameBuffers = new ArrayList<>(2);
			for (int i = 0; i < 2; i += 1)
				{
				final byte[] buffer = new byte[bufferSize];
				frameBuffers.add(buffer);
				}
			for (int i = 0; i < 2; i += 1)
				{
				camera.addCallbackBuffer(frameBuffers.get(i));
				}
			// The consumer thread starts before the preview, so it is ready for the first frame. A
			// failure anywhere in this block is only logged, and previewing stays false.
			startCaptureThread();
			camera.startPreview();
			previewing = true;
			}
		catch (Exception ex)
			{
			Log.e("CamView", "Start preview", ex);
			}
		}

	// destroy the Camera preview
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
		{
		// Teardown runs in order: mark not previewing, ask the capture thread to quit, stop the
		// camera, then drop the buffers.
		previewing = false;
		stopCaptureThread();
		if (null != camera)
			{
			camera.stopPreview();
			}
		if (null != frameBuffers)
			{
			frameBuffers.clear();
			frameBuffers = null;
			}
		}
	}
