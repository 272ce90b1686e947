/*
 * Base activity for this module: after the parent onCreate runs, each instance registers itself
 * through addActivity on the middleware application singleton, so subclasses must call
 * super.onCreate to be registered.
 */
package com.nordenia.wlbbossoffice;

import android.os.Bundle;

import com.nordenia.wlbmiddleware.ActivitySupportParent;
import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;

public class BossOfficeParent extends ActivitySupportParent{

	/*
	 * (non-Javadoc)
	 * @see com.nordenia.wlbmiddleware.ActivitySupportParent#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//注册Activity
		WlbMiddlewareApplication.getInstance().addActivity(this);
	}

}
