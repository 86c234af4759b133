/*
 * Supplies sixteen fixed scene pictures to a Gallery. Each picture is stretched to fill a 120 by
 * 105 cell and sits inside a padded, colored frame. Both the item and its id are just the
 * position. The constructor reads one styled attribute resource id into mGalleryItemBackground.
 */
package com.soltera.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.soltera.activity.R;

public class GalleryAdapter extends BaseAdapter {
	private Context context;
	int mGalleryItemBackground;
	private Integer[] imgRes = { R.drawable.ic_scene0, R.drawable.ic_scene1,
			R.drawable.ic_scene2, R.drawable.ic_scene3, R.drawable.ic_scene4,
			R.drawable.ic_scene5, R.drawable.ic_scene6, R.drawable.ic_scene7,
			R.drawable.ic_scene8, R.drawable.ic_scene9, R.drawable.ic_scene10,
			R.drawable.ic_scene11, R.drawable.ic_scene12, R.drawable.ic_scene13,
			R.drawable.ic_scene14, R.drawable.ic_scene15 };

	public GalleryAdapter(Context c) {
		this.context = c;

		TypedArray attr = context.obtainStyledAttributes(R.styleable.HelloGallery);
		// Index 0 is the styleable's first attribute, and 0 comes back when it is unset. recycle
		// releases the TypedArray, so it must come after the read.
		mGalleryItemBackground = attr.getResourceId(0, 0);
		attr.recycle();
	}

	@Override
	public int getCount() {
		return imgRes.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		// The modulo keeps any position within the sixteen pictures; for example, position 17
		// shows picture 1.
		imageView.setImageResource(imgRes[position % imgRes.length]);
		imageView.setLayoutParams(new Gallery.LayoutParams(120, 105));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setBackgroundResource(R.drawable.ff_itemunselect);
		RelativeLayout borderImg = new RelativeLayout(context);
		// The 4-pixel padding leaves the frame's solid background visible around the image, so it
		// forms a border.
		borderImg.setPadding(4, 4, 4, 4);
		borderImg.setBackgroundColor((int) 0xFF696969);
		borderImg.addView(imageView);
		return borderImg;
	}
}
