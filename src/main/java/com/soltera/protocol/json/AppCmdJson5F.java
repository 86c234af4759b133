/*
 * Bundles an AppCmdJson5E query, a total count and a list of DeviceHistoryRow entries for Gson.
 * Its clone copies the query through the query's own clone and copies the list itself.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.DeviceHistoryRow;

import java.util.ArrayList;
import java.util.Iterator;

public class AppCmdJson5F {
	
	@Expose
	protected AppCmdJson5E query;
	
	@Expose
	protected int total;
	
	@Expose
	protected ArrayList<DeviceHistoryRow> rows;

	
	public AppCmdJson5E getQuery() {
		return query;
	}

	public void setQuery(AppCmdJson5E query) {
		this.query = query;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<DeviceHistoryRow> getRows() {
		return rows;
	}

	public void setRows(ArrayList<DeviceHistoryRow> rows) {
		this.rows = rows;
	}

	/**
	 * Builds the copy with the constructor instead of super.clone, so Cloneable is not needed;
	 * query must be non-null or this throws NullPointerException.
	 */
	@Override
	public AppCmdJson5F clone(){
		AppCmdJson5F appF5 = new AppCmdJson5F();
		appF5.setQuery(this.getQuery().clone());
		appF5.setTotal(this.getTotal());
		
		// shallow copy: the list is new, the rows are shared
		ArrayList<DeviceHistoryRow> rowclone = new ArrayList<DeviceHistoryRow>();
		{
			// A null rows list becomes an empty list in the copy: null gives size 0, while three
			// rows give a new list of those three objects.
			if (this.getRows() != null)
			{
				Iterator<DeviceHistoryRow> it = this.getRows().iterator();
				while(it.hasNext()) {
					DeviceHistoryRow dhr = it.next();
					rowclone.add(dhr);
				}
			}
		}
		appF5.setRows(rowclone);
		
		return appF5;
	}

}
