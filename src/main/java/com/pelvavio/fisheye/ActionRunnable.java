package com.pelvavio.fisheye;

class ActionRunnable implements Runnable
	{
	private final int code;
	private final String title;
	private final String message;
	final CamActivity activity;

	ActionRunnable(CamActivity _activity, int _code, String _title, String _message)
		{
		activity = _activity;
		code = _code;
		title = _title;
		message = _message;
		}

	@Override
	public void run()
		{
		activity.onPictureSaved(code, title, message);
		}
	}
