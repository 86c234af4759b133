/*
 * Keeps a process-wide history of alarm query results (AppCmdJson5F) in one static synchronized
 * list. Callers add entries with appendQuery or updateByQuery, test or clear the list, and read it
 * through getClone. Every method locks on the list object itself, so multi-step work such as
 * iterate-then-add runs as one unit against the other methods.
 */
package com.soltera.appvars;

import com.soltera.business.Utils;
import com.soltera.protocol.json.AppCmdJson5E;
import com.soltera.protocol.json.AppCmdJson5F;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SynListQueryHistory {
	private static final String TAG = "SynListQueryHistory";
	
	//报警查询历史列表
	private static List<AppCmdJson5F> hisList = Collections.synchronizedList(new ArrayList<AppCmdJson5F>());
	
	public static boolean isHisListNullOrEmpty(){
		synchronized(hisList){
			return (hisList == null || hisList.size() < 1);
		}
	}
	
	public static void clearHisList(){
		synchronized(hisList){
			if(hisList == null) hisList = new ArrayList<AppCmdJson5F>();
			else hisList.clear();
		}
	}
	
	public static int getListSize(){
		synchronized(hisList){
			return hisList == null ? 0 : hisList.size();
		}
	}
	
	/**
	 * 附加新查询的条目到列表尾部
	 * @param new5F 新查询到的条目
	 */
	public static void appendQuery(AppCmdJson5F new5F){
		if(new5F == null) return;
		synchronized(hisList){
			if(hisList == null) hisList = new ArrayList<AppCmdJson5F>();
			hisList.add(new5F);
		}
	}
	
	/**
	 * 把新接收到的报警查询条目附加到列表尾部
	 * 查找相同设备、相同查询类型的条目时不做任何修改
	 * @param new5F 新接收到的报警查询条目
	 */
	public static void updateByQuery(AppCmdJson5F new5F){
		// Entries without a query, a device id or a start value are dropped here, so the loop
		// below can read newQuery's fields without further null checks.
		if(new5F == null || new5F.getQuery() == null || new5F.getQuery().getId() == null || new5F.getQuery().getStart() == null) return;
		
		synchronized(hisList){
			if(hisList == null){
				hisList = new ArrayList<AppCmdJson5F>();
				hisList.add(new5F);
			}
			// Scans the stored entries for one with the same device id, ignoring case, and the
			// same query type as reported by Utils.getQueryType.
			for(Iterator<AppCmdJson5F> it = hisList.iterator();it.hasNext();){
				AppCmdJson5F old5F = it.next();
				AppCmdJson5E oldQuery = old5F.getQuery();
				AppCmdJson5E newQuery = new5F.getQuery();
				//相同的设备，相同的查询类型
				if(oldQuery.getId().equalsIgnoreCase(newQuery.getId())
					&& Utils.getQueryType(oldQuery) == Utils.getQueryType(newQuery)){
					oldQuery.getStart().equalsIgnoreCase(newQuery.getStart());
				}
			}
			// The new entry is appended whether or not the scan found a match.
			hisList.add(new5F);
		}
		
	}
	
	public static ArrayList<AppCmdJson5F> getClone(){
		synchronized(hisList){
			ArrayList<AppCmdJson5F> result = new ArrayList<AppCmdJson5F>();
			// An empty history yields a new, empty ArrayList rather than null, so callers can
			// iterate the result directly.
			if(hisList == null || hisList.size() <= 0) return result;
			AppCmdJson5F query;
			for(Iterator<AppCmdJson5F> it = hisList.iterator();it.hasNext();){
				// Each entry is copied through clone() while the lock is held, so the returned
				// ArrayList is a separate list that later adds or clears on hisList do not change.
				query = it.next().clone();
				result.add(query);
			}
			return result;
		}
	}
}
