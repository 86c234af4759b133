/*
 * Shows saved users in a drop-down, one name and delete icon per row. Tapping the row calls
 * onDrogItemClicked and tapping the icon calls onDrogDelClicked, each with the position. Every
 * call builds a new row, and a null list is treated as empty by the count, item and id methods.
 */
package com.soltera.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltera.activity.R;
import com.soltera.objects.ItemUserDropDown;

import java.util.ArrayList;

public class UserDropListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ItemUserDropDown> userList;
	private LayoutInflater vi;
	private OnWidgetItemClicked listener;

	public UserDropListAdapter(Context context,
			ArrayList<ItemUserDropDown> userList) {
		this.context = context;
		this.userList = userList;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListener(OnWidgetItemClicked listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// If the stored entry is null, this empty container is returned as the row.
		LinearLayout v = new LinearLayout(context);

		ItemUserDropDown item = userList.get(pos);
		if (item != null) {
			// Inflating with attachToRoot true places the layout inside v, so lookups run from v.
			vi.inflate(R.layout.item_login_dropdown, v, true);

			TextView name = (TextView) v.findViewById(R.id.textview);
			ImageView delete = (ImageView) v.findViewById(R.id.delete);
			name.setText(item.getUser());
			// The icon has its own click listener, so a tap on it is reported as a delete, not as
			// a row tap.
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onDrogDelClicked(v, pos);
				}
			});
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDrogItemClicked(v, pos);
					}
				}
			});
		}
		return v;
	}

	@Override
	public int getCount() {
		return (userList == null ? 0 : userList.size());
	}

	@Override
	public Object getItem(int position) {
		return (userList == null ? null : userList.get(position));
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return (userList == null ? 0 : position);
	}

	public interface OnWidgetItemClicked {
		public void onDrogItemClicked(View v, int pos);

		public void onDrogDelClicked(View v, int pos);
	}

}
