/*
 * Shows scene modes in a grid, each cell with its name, picture and 1-based order, plus a drag
 * handle that is visible only in reordering mode. Cells are recycled through a holder stored in
 * the view's tag, so a reused cell only has its values rebound. remove and insert edit the list
 * without redrawing, while exchange swaps two scenes, trades their order fields and redraws.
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
import com.soltera.business.Lol;
import com.soltera.objects.SceneMode;

import java.util.ArrayList;

public class GridViewSceneAdapter extends BaseAdapter {
	private static final String TAG = "AdapterGridViewScene";
	/**
	 * Kept as passed in; every method reads and edits this list directly.
	 */
	private ArrayList<SceneMode> sceneList;
	private LayoutInflater inflater;
	/**
	 * Picture for each image number from 0 to 15.
	 */
	private int[] imagesMap = { R.drawable.scene00, R.drawable.scene01,
			R.drawable.scene02, R.drawable.scene03, R.drawable.scene04,
			R.drawable.scene05, R.drawable.scene06, R.drawable.scene07,
			R.drawable.scene08, R.drawable.scene09, R.drawable.scene10,
			R.drawable.scene11, R.drawable.scene12, R.drawable.scene13,
			R.drawable.scene14, R.drawable.scene15 };

	/**
	 * getView reads this to show or hide the drag handle, so a change appears on a cell only when
	 * that cell is next bound.
	 */
	private boolean isReordering = false;

	public GridViewSceneAdapter(Context context, ArrayList<SceneMode> sceneList) {
		this.sceneList = sceneList;
		inflater = LayoutInflater.from(context);

	}

	public boolean isReordering() {
		return isReordering;
	}

	public void setReordering(boolean isReordering) {
		this.isReordering = isReordering;
	}

	@Override
	public int getCount() {
		return sceneList != null ? sceneList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return sceneList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void remove(SceneMode sm) {
		// Removes the first element equal to sm, and the grid is not refreshed here.
		sceneList.remove(sm);
		Lol.i(TAG, "SceneMode name: " + sm.getName());
	}

	public void insert(SceneMode sm, int dstPos) {
		// dstPos may be anything from 0 to the list size, and later scenes shift right; no redraw
		// follows.
		sceneList.add(dstPos, sm);
		Lol.i(TAG, "SceneMode name: " + sm.getName() + ", SceneMode dstPos:"
				+ dstPos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is built once per inflated cell, so later binds skip the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid_unit, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.dragbar = (ImageView) convertView
					.findViewById(R.id.dragbar);
			viewHolder.order = (TextView) convertView.findViewById(R.id.order);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(sceneList.get(position).getName());

		if (isReordering) {
			viewHolder.dragbar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.dragbar.setVisibility(View.GONE);
		}

		// Unknown image numbers fall back to the last image
		if (sceneList.get(position).getImageno() < imagesMap.length) {
			// Example: image number 3 shows scene03, while 20 falls back to scene15.
			viewHolder.image.setImageResource(imagesMap[sceneList
					.get(position).getImageno()]);
		} else {
			viewHolder.image.setImageResource(imagesMap[imagesMap.length - 1]);
		}
		// The order label counts from 1.
		viewHolder.order.setText((position + 1) + "");
		return convertView;

	}

	public void exchange(int startPosition, int endPosition) {
		// Puts the smaller index first; for example, exchange(5, 2) works on start 2 and end 5.
		if (startPosition > endPosition) {
			int temp = endPosition;
			endPosition = startPosition;
			startPosition = temp;
		}
		SceneMode endObject = (SceneMode) getItem(endPosition);
		SceneMode startObject = (SceneMode) getItem(startPosition);
		
		// The order values stay with the positions. If scene A at 2 has order 7 and scene B at 5
		// has order 9, afterwards B sits at 2 with order 7 and A sits at 5 with order 9.
		int tmp = endObject.getOrder();
		endObject.setOrder(startObject.getOrder());
		startObject.setOrder(tmp);
		

		Lol.i(TAG, startPosition + "========" + endPosition);
		sceneList.set(startPosition, endObject);	
		sceneList.set(endPosition, startObject);
		

		// Redraws so both cells show their new names, pictures and order numbers.
		notifyDataSetChanged();
	}

}
