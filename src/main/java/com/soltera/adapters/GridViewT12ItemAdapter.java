/*
 * Shows each ItemType12 as a grid cell with a description taken from a string resource, a text
 * value and an image resource. getView reuses recycled cells, and the T12ItemHolder stored in each
 * cell's tag saves looking up its three child views again.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.objects.ItemType12;

import java.util.ArrayList;

public class GridViewT12ItemAdapter extends BaseAdapter {
	private final static String TAG = GridViewT12ItemAdapter.class
			.getSimpleName();
	private Context mContext;

	private ArrayList<ItemType12> sceneList;
	private LayoutInflater inflater;

	public GridViewT12ItemAdapter(Context c, ArrayList<ItemType12> list) {
		mContext = c;
		sceneList = list;
		inflater = LayoutInflater.from(c);
	};

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		T12ItemHolder viewHolder;
		// A cell is inflated and its holder built only when no recycled view is passed in. A
		// recycled view is assumed to carry a T12ItemHolder tag set by this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_t12item, null);
			viewHolder = new T12ItemHolder();
			viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
			viewHolder.value = (TextView) convertView.findViewById(R.id.value);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (T12ItemHolder) convertView.getTag();
		}

		/*--- Set Description ---*/

		int descId = sceneList.get(position).getDesId();
		// getDesId returns a string resource id, resolved through the context, not text.
		viewHolder.desc.setText(mContext.getString(descId));

		/*--- Set Value ---*/

		String val = sceneList.get(position).getValue();
		viewHolder.value.setText(val);

		/*--- Set item image ---*/

		int imgId = sceneList.get(position).getImgId();
		// getImgId is used directly as a drawable resource id.
		viewHolder.image.setImageResource(imgId);

		return convertView;
	}

}
