package com.nordenia.wlbmiddleware.common;

/**
 * The application. Its static fields are the ones of {@link Constants}, so that login, which
 * writes WlbMiddlewareApplication.*, and the classes that read Constants.* share each value.
 */
public class WlbMiddlewareApplication extends Constants {

	private static WlbMiddlewareApplication instance;

	public static WlbMiddlewareApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
