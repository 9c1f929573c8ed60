/*
 * Shows a non-cancelable loading dialog with a spinning image. In onCreate it inflates the loading
 * layout, finds the container and the image by resource name in the application's package, starts
 * the loading animation on the image, and sets the container as content filling the window. Either
 * constructor may be used; the theme one passes the style through to Dialog.
 */
package com.almevia.platform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class BekkoProgressDialog extends Dialog{

	private Context context;
	private ImageView loadingImage;
	private Animation loadingAnimation;
	
	public BekkoProgressDialog(Context context) {
		super(context);
		this.context=context;
	}

	public BekkoProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(BekkoResourcesManager.getLayoutId(context, "bekko_dialog_loading"), null);
		// The ids are looked up by name at runtime, so the layout must contain views named
		// dialog_view and img; otherwise these lookups return null.
		LinearLayout layout = v.findViewById(context.getResources().getIdentifier("dialog_view", "id", context.getApplicationContext().getPackageName()));
		loadingImage = v.findViewById(context.getResources().getIdentifier("img", "id", context.getApplicationContext().getPackageName()));
		loadingAnimation = AnimationUtils.loadAnimation(context, BekkoResourcesManager.getAnimId(context, "bekko_loading_animation"));
		loadingImage.startAnimation(loadingAnimation);
		// Back presses and outside touches cannot close it, so the caller must dismiss it.
		setCancelable(false);
		setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
