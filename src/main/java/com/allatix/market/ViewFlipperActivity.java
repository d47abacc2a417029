/*
 * Full-screen viewer for an app's screenshots. onCreate reads the AppItem and a starting position
 * from the intent and adds one ImageView per screenshot to a ViewFlipper, starting at that
 * position and wrapping around. Each image is loaded through AsyncImageLoader with a
 * ViewFlipperImageListener that gets a 90 degree rotation matrix. Horizontal swipes flip to the
 * previous or next child with slide animations, and currentIndex keeps the 1-based page number
 * shown next to the total.
 */
package com.allatix.market;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.allatix.market.model.AppItem;
import com.allatix.market.model.NameValue;
import com.allatix.market.util.AppParcelable;
import com.allatix.market.util.AppUtil;
import com.allatix.market.util.AsyncImageLoader;

import java.util.List;

public class ViewFlipperActivity extends BaseActivity {
	private AppItem app;
	private int position;
	/**
	 * 1-based number of the screenshot on screen, counted in the order of the screenshots list
	 * rather than the flipper's child order.
	 */
	private int currentIndex;
	private List images = null;
	private Button closeButton;
	private TextView currentText;
	private TextView totalText;
	/**
	 * Static, so once decoded it is shared by every view and by later instances of this activity.
	 */
	private static Drawable placeholderDrawable = null;
	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP x to pick the swipe direction.
	 */
	private float downX;
	ViewFlipper flipper;

	/**
	 * Appends a full-size ImageView for one screenshot, with the placeholder as its background and
	 * the screenshot's value as its tag. The same value is passed to loadDrawable in both of its
	 * first two arguments.
	 */
	private void addImageView(AsyncImageLoader asyncImageLoader,
			NameValue imageItem, Matrix matrix) {
		ImageView imageView = new ImageView(this);
		// Decoded only while the static field is null, so only the first view ever created pays
		// for the decode.
		if (placeholderDrawable == null) {
			Bitmap holder = BitmapFactory.decodeStream(this.getResources()
					.openRawResource(R.drawable.ic_image_loading));
			placeholderDrawable = new BitmapDrawable(holder);
		}
		imageView.setBackgroundDrawable(placeholderDrawable);
		imageView.setTag(imageItem.getValue());
		asyncImageLoader.loadDrawable(imageItem.getValue(),
				imageItem.getValue(), new ViewFlipperImageListener(this, matrix));
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		imageView.setLayoutParams(viewParams);
		flipper.addView(imageView);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.viewflipper_layout);
		currentText = (TextView) findViewById(R.id.detail_screenshot_paging_current);
		totalText = (TextView) findViewById(R.id.detail_screenshot_paging_total);

		closeButton = (Button) findViewById(R.id.btn_screenshot_close);
		closeButton.setOnClickListener(new ViewFlipperCloseListener(this));
		flipper = (ViewFlipper) findViewById(R.id.details);

		if (this.getIntent().getExtras() != null) {
			app = ((AppParcelable) this.getIntent().getParcelableExtra("app"))
					.getItem();
			// position arrives as a string extra and must parse as an int index into the
			// screenshots list.
			position = Integer.parseInt(this.getIntent().getStringExtra(
					"position"));
			currentIndex = position + 1;
		}
		images = app.getScreenshots();
		Matrix matrix = new Matrix();
		// One 90 degree rotation matrix is shared by every image's listener.
		matrix.postRotate(90);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		int count = images.size();
		if (count == 0) {
			return;
		}
		// Children are added from position to the end and then from 0 up to position, so the first
		// child, shown first, is the chosen screenshot. With 5 images and position 3 the child
		// order is 3, 4, 0, 1, 2, and the label starts at 4.
		for (int i = position; i < count; i++) {
			NameValue imageItem = (NameValue) images.get(i);
			this.addImageView(asyncImageLoader, imageItem, matrix);
		}
		for (int i = 0; i < position; i++) {
			NameValue imageItem = (NameValue) images.get(i);
			this.addImageView(asyncImageLoader, imageItem, matrix);
		}

		currentText.setText((position + 1) + "");
		// The total is the child count, which equals the number of screenshots.
		totalText.setText(flipper.getChildCount() + "");
	}

	@Override
	protected void onDestroy() {
		AppUtil.cancelFlag = false;
		// Each child's drawable is cleared before the views are removed. images.size() matches the
		// child count because every screenshot got one ImageView.
		for (int i = 0; i < images.size(); i++) {
			ImageView image = (ImageView) flipper.getChildAt(i);
			image.setImageDrawable(null);
		}
		flipper.removeAllViews();
		images.clear();
		images = null;
		flipper = null;
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			downX = event.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			float lastX = event.getX();

			// A swipe whose finger ends further right slides the previous child in from the left
			// and pushes the current one out to the right.
			if (downX < lastX) {
				Animation inAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				// Each animation lasts 350 ms with acceleration and moves one parent width.
				inAnimation.setDuration(350);
				inAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setInAnimation(inAnimation);
				Animation outAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				outAnimation.setDuration(350);
				outAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setOutAnimation(outAnimation);

				flipper.showPrevious();
				currentIndex--;
				// Going back from page 1 wraps to the last page, so with 5 images page 1 becomes
				// 5.
				if (currentIndex <= 0) {
					currentIndex = flipper.getChildCount();
				}
			}
			// A swipe ending further left mirrors the case above and shows the next child. Equal x
			// values take neither branch and only rewrite the same label.
			if (downX > lastX) {
				Animation inAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				inAnimation.setDuration(350);
				inAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setInAnimation(inAnimation);
				Animation outAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, -1.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f,
						Animation.RELATIVE_TO_PARENT, 0.0f);
				outAnimation.setDuration(350);
				outAnimation.setInterpolator(new AccelerateInterpolator());
				flipper.setOutAnimation(outAnimation);

				flipper.showNext();
				currentIndex++;
				// Going forward past the last page wraps to 1, so with 5 images page 5 becomes 1.
				if (currentIndex > flipper.getChildCount()) {
					currentIndex = 1;
				}
			}
			currentText.setText(currentIndex + "");
			break;
		}
		}

		// Returns false for every action, so the event is never reported as consumed.
		return false;
	}

}
