/*
 * Surface view that draws nothing. Its holder registers callbacks that do nothing and uses the
 * push-buffer surface type, the type that camera preview displays need on older Android versions.
 */
package com.pelvavio.fisheye;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

// A placeholder surface view with no drawing of its own.
class PlaceholderSurface extends SurfaceView implements SurfaceHolder.Callback
	{
	SurfaceHolder holder;

	public PlaceholderSurface(Context context)
		{
		super(context);
		// initialize the holder
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
		{
		}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder)
		{
		}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder)
		{
		}
	}
