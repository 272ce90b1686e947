/*
 * Overlays a full-screen guide layout on an activity the first time a given preference key is
 * seen, and removes it when the overlay or its button is tapped. Each method first checks a guard,
 * then records the key in SharePreferenceUtil before finding the base view, so a guide is
 * attempted at most once per key. The PtypeDetail and Print variants call addGuideView from their
 * next button, giving a second page under a separate key.
 */
package com.nordenia.wlbmiddleware;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.nordenia.wlbmiddleware.common.WlbMiddlewareApplication;
import com.nordenia.wlbmiddleware.util.SharePreferenceUtil;

public class GuideTool {

	public static void addGuideView(final Activity activity, Context context,
			final int baseViewId, int guideView, int iknowId,
			String classNameKey) {
		// Two different string literals never compare equal, so this guard returns at once and
		// nothing below it runs as written; the same guard opens the other two variants.
		if (!"3.65".equals("3.76"))
			return;// 隐藏
		SharePreferenceUtil sp = new SharePreferenceUtil(context,
				WlbMiddlewareApplication.SAVE_FILENAME);
		// The key is saved before the view lookup, so if the parent is not a FrameLayout the guide
		// is skipped and still counts as shown.
		if (!sp.contains("firstin_" + classNameKey)) {
			sp.save("firstin_" + classNameKey, false);

			View baseView = activity.getWindow().getDecorView()
					.findViewById(baseViewId);
			ViewParent parent = baseView.getParent();

			// The overlay is added as a sibling of the base view, so it needs a FrameLayout parent
			// to stack on top.
			if (parent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) parent;
				final View shade = LayoutInflater.from(context).inflate(
						guideView, null);

				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				shade.setLayoutParams(lp);

				Button btnIKonw = (Button) shade.findViewById(iknowId);
				btnIKonw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						frameLayout.removeView(shade);
					}
				});

				// Tapping anywhere on the overlay dismisses it too, not only the button.
				shade.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						frameLayout.removeView(shade);
					}
				});

				frameLayout.addView(shade);
			}
		}
	}

	public static void addGuideViewForGathering(final Activity activity,
			final Context context) {
		// The key is the plain class name, the same key the other two variants use, so whichever
		// runs first for an activity class suppresses the others.
		addGuideView(activity, context, R.id.scrollView,
				R.layout.layout_guide_billdetail_config, R.id.btnIKonw,
				activity.getClass().getName());
	}

	public static void addGuideViewForPtypeDetail(final Activity activity,
			final Context context) 
	{
			if (!"3.65".equals("3.76"))
				return;// 隐藏
			SharePreferenceUtil sp = new SharePreferenceUtil(context,
					WlbMiddlewareApplication.SAVE_FILENAME);
			if (!sp.contains("firstin_" + activity.getClass().getName())) {
				sp.save("firstin_" + activity.getClass().getName(), false);

				View baseView = activity.getWindow().getDecorView()
						.findViewById(R.id.scrollView);
				ViewParent parent = baseView.getParent();

				if (parent instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) parent;
					final View guideView = LayoutInflater.from(context).inflate(
							R.layout.layout_guide_billdetail_change, null);

					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					guideView.setLayoutParams(lp);

					Button btnIKonw = (Button) guideView.findViewById(R.id.btnNext);
					btnIKonw.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) 
						{
							frameLayout.removeView(guideView);
							
							// Prefixing the class name with config_ gives the second page its own
							// key; dismissing the first page by tapping the overlay skips this
							// step.
							GuideTool.addGuideView(activity, context,
									R.id.scrollView, R.layout.layout_guide_billdetail_config, R.id.btnIKonw,
									"config_"+activity.getClass().getName());
							
						}
					});
	
					guideView.setOnClickListener(new View.OnClickListener() 
					{
	
						@Override
						public void onClick(View v) {
							frameLayout.removeView(guideView);
						}
					});
	
					frameLayout.addView(guideView);
				}
			}
	}

	public static void addGuideViewForPrint(final Activity activity,
			final Context context) 
	{
			if (!"3.65".equals("3.76"))
				return;// 隐藏
			SharePreferenceUtil sp = new SharePreferenceUtil(context,
					WlbMiddlewareApplication.SAVE_FILENAME);
			if (!sp.contains("firstin_" + activity.getClass().getName())) 
			{
				sp.save("firstin_" + activity.getClass().getName(), false);
	
				View baseView = activity.getWindow().getDecorView()
						.findViewById(R.id.base_scandevices);
				ViewParent parent = baseView.getParent();
	
				if (parent instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) parent;
					final View guideView = LayoutInflater.from(context).inflate(
							R.layout.layout_guide_print_scan, null);
	
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
					guideView.setLayoutParams(lp);
	
					Button btnIKonw = (Button) guideView.findViewById(R.id.btnNext);
					btnIKonw.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							frameLayout.removeView(guideView);
							// The scan_ prefix keeps this second page's key apart from the first
							// page's plain class-name key.
							GuideTool.addGuideView(activity, context,
									R.id.base_scandevices, R.layout.layout_guide_print_connect, R.id.btnIKonw,
									"scan_"+activity.getClass().getName());
						}
					});
	
					guideView.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							frameLayout.removeView(guideView);
						}
					});
	
					frameLayout.addView(guideView);
				}
			}
	}
}
