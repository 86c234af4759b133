/*
 * Keeps one process-wide list of cameras behind static methods, and each method locks on the list
 * while it reads or changes it. Callers can replace the whole list with clones, append an entry,
 * remove or update an entry by id, and read out a cloned copy. getClone hands out copies rather
 * than the stored objects.
 */
package com.soltera.appvars;

import com.soltera.objects.UnSyncCam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SynListCamara {
	private static List<UnSyncCam> camList=  Collections.synchronizedList(new ArrayList<UnSyncCam>());
	private static final String TAG = "SynListCamara";
	public static boolean iscamListNullOrEmpty(){
		synchronized (camList) {
			// True when the list has no entries.
			return !(camList != null && camList.size() >=1);
		}
	}
	public static void clearcamList(){
		synchronized (camList) {
			if(camList == null){
				camList = new ArrayList<UnSyncCam>();
			}else{
				camList.clear();
			}
		}
	}
	public static int getListSize(){
		synchronized (camList) {
			return camList ==null ? 0: camList.size();
		}
	}
	//将旧的移除，添加新的克隆
	public static void replaceByListClone(ArrayList<UnSyncCam> list){
		// A null argument leaves the stored list untouched; otherwise the old entries are
		// discarded and a clone of each element is stored.
		if(list == null) return;
		synchronized (camList) {
			if(camList != null)
				camList.clear();
			for(UnSyncCam d: list){
				camList.add(d.clone());
			}
		}
	}
	//直接添加
	public static void appendDev(UnSyncCam newDev){
		if(newDev == null) return;
		synchronized (camList) {
			if(camList == null){
				camList = new ArrayList<UnSyncCam>();
			}
			camList.add(newDev);
		}
	}
	/**
	 * Ids are matched ignoring case, and only the first match is removed, so removing "ab12" also
	 * drops an entry whose id is "AB12".
	 */
	public static void removeDevById(String  id){
		if(id == null) return;
		synchronized (camList) {
			Iterator<UnSyncCam> it = camList.iterator();
			String fid;
			while(it.hasNext()){
				UnSyncCam next = it.next();
				fid = next.getId();
				if(fid != null && fid.equalsIgnoreCase(id)){
					it.remove();
					break;
				}
			}
		}
	}
	public static ArrayList<UnSyncCam> getClone(){
		synchronized (camList) {
			ArrayList<UnSyncCam> result = new ArrayList<UnSyncCam>();
			if(camList != null && camList.size() > 0){
				for(UnSyncCam cl:camList ){
					UnSyncCam dev = cl.clone();
					result.add(dev);
				}
			}
			return result;
		}
	}
	/**
	 * Only sn and pwd are copied, onto the first stored entry whose id matches ignoring case.
	 * Other fields stay as they are, and nothing is added when no entry matches.
	 */
	public static void updateByCamara(UnSyncCam nSm){
		if(nSm == null ||nSm.getId() == null ) return;
		synchronized (camList) {
			if(camList != null && camList.size() > 0){
				for(UnSyncCam dev:camList ){
					if(dev.getId() != null&& dev.getId().equalsIgnoreCase(nSm.getId())){
						dev.setSn(nSm.getSn());
						dev.setPwd(nSm.getPwd());;
						break;
					}
				}
			}
		}
	}

}
