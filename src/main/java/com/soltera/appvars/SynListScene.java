/*
 * Holds the app's scene list as a static synchronized list of SceneMode. replaceByListClone loads
 * clones of a given list and sorts them by each scene's order through compBySceOrder. appendDev
 * adds a scene, removeDevById deletes one by id, updateByScene edits one in place, and getClone
 * returns copies. Only replaceByListClone sorts, so appends and order edits keep the list sorted
 * only until the next replacement. Each method locks on the list object.
 */
package com.soltera.appvars;

import com.soltera.objects.SceneMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class SynListScene {
	private static final String TAG = "SynListScene";
	//场景列表
	private static List<SceneMode> sceneList = Collections.synchronizedList(new ArrayList<SceneMode>());
	//场景列表按顺序比较
	public static Comparator compBySceOrder = new Comparator(){
		@Override
		public int compare(Object o1, Object o2) {
			SceneMode d1 = (SceneMode) o1;
			SceneMode d2 = (SceneMode) o2;
			// Sorts ascending by getOrder: for orders 3 and 1 it returns 1, so the order-1 scene
			// comes first; equal orders return 0, and because Collections.sort is stable those
			// scenes keep their input order.
			return d1.getOrder() < d2.getOrder() ? -1 : (d1.getOrder() == d2.getOrder() ? 0 : 1);
		}
	};
	public static boolean isSceneListNullOrEmpty(){
		synchronized(sceneList){
			return (sceneList == null || sceneList.size() < 1);
		}
	}
	public static void clearSceneList(){
		synchronized(sceneList){
			if(sceneList == null) sceneList = new ArrayList<SceneMode>();
			else sceneList.clear();
		}
	}
	
	public static int getListSize(){
		synchronized(sceneList){
			return sceneList == null ? 0 : sceneList.size();
		}
	}
	
	/**
	 * A null list leaves the current scenes unchanged; otherwise the old contents are cleared, and
	 * every element must be non-null because clone() is called on it.
	 */
	public static void replaceByListClone(ArrayList<SceneMode> list){
		if(list == null) return;
		synchronized(sceneList){
			if(sceneList != null) sceneList.clear();
			for(Iterator<SceneMode> it = list.iterator();it.hasNext();){
				sceneList.add(it.next().clone());
			}
			Collections.sort(sceneList,compBySceOrder);
		}
	}
	/**
	 * 附加新场景到列表尾部
	 * @param newDev
	 */
	public static void appendDev(SceneMode newDev){
		if(newDev == null) return;
		synchronized(sceneList){
			if(sceneList == null) sceneList = new ArrayList<SceneMode>();
			sceneList.add(newDev);
		}
	}
	
	
	/**
	 * 删除指定id的场景
	 * @param id
	 */
	public static void removeDevById(String id){
		// Only the first scene whose id matches ignoring case is removed, and scenes with a null
		// id are skipped.
		if(id == null) return;
		
		synchronized(sceneList){
			for(Iterator<SceneMode> it = sceneList.iterator();it.hasNext();){
				String fid = it.next().getId();
				if(fid != null && fid.equalsIgnoreCase(id)){
					it.remove();
					break;
				}
			}
		}
	}
	
	public static ArrayList<SceneMode> getClone(){
		synchronized(sceneList){
			ArrayList<SceneMode> result = new ArrayList<SceneMode>();
			if(sceneList == null || sceneList.size() <= 0) return result;
			SceneMode dev;
			for(Iterator<SceneMode> it = sceneList.iterator();it.hasNext();){
				dev = it.next().clone();
				result.add(dev);
			}
			return result;
		}
	}
	
	/**
	 * 根据新的场景信息，更新列表中相同id的场景
	 * 仅仅更新：imageno ,name ,order
	 * @param nSm 新的场景信息
	 */
	public static void updateByScene(SceneMode nSm){
		if(nSm == null || nSm.getId() == null) return;
		
		synchronized(sceneList){
			if(sceneList == null || sceneList.size() <= 0) return;
			
			SceneMode sm;
			for(Iterator<SceneMode> itN = sceneList.iterator();itN.hasNext();){
				sm = itN.next();
				if(sm.getId() == null) continue;
				// Only the first matching scene is changed, and only its image number, name and
				// order are copied in; the list is not re-sorted, so a new order changes the
				// scene's position only after the next replaceByListClone.
				if(sm.getId().equalsIgnoreCase(nSm.getId())){
					sm.setImageno(nSm.getImageno());
					sm.setName(nSm.getName());
					sm.setOrder(nSm.getOrder());
					break;
				}
			}
		}
	}
}
