/*
 * Holds the favourites list shown on the main screen as a static synchronized list, and every
 * method locks it for its whole body. Entries carry a device ID and an order. getMaxOrderInFavors
 * gives the base order for new entries, and write2FavorListByOrder renumbers entries from a
 * displayed device list and re-sorts them. getFavorDevsByFavorList resolves entries to devices in
 * list order.
 */
package com.soltera.appvars;

import com.soltera.business.Utils;
import com.soltera.devices.Devices;
import com.soltera.objects.FavorateDevices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 功能： 收藏设备显示列表 (即是在主界面的ListView显示的列表.)
 * 注意： 专门提供给业务逻辑处理层做增、删、改、查操作<br>
 * 传值： 对于back给app的指令，需要使用clone后的favorList<br>
 * 或用getFavorDevsByFavorList获取已转换为设备列表的收藏设备列表<br>
 * 
 */
public class SynListFavor {
    private final static String TAG = "SynListFavor"; 
    private static List<FavorateDevices> favorList = Collections.synchronizedList(new ArrayList<FavorateDevices>());
    
    
    /**
     * Sorts ascending by order, returning -1, 0 or 1. Collections.sort is stable, so entries with
     * equal order keep their relative position.
     */
    private static Comparator compByOrder = new Comparator(){
        @Override
        public int compare(Object o1, Object o2) {
            FavorateDevices d1 = (FavorateDevices)o1; 
            FavorateDevices d2 = (FavorateDevices)o2; 
            return (d1.getOrder() < d2.getOrder() ? -1 :(d1.getOrder() == d2.getOrder() ? 0:1));
        }
    };
    public static boolean isFavorListNullOrEmpty() {
        synchronized (favorList) {
            return ((favorList == null) || (favorList.size() < 1)) ? true : false;
        }
    }
    public static void clearFavorList() {
        synchronized (favorList) {
            if (favorList == null) {
                favorList = new ArrayList<FavorateDevices>();
            } else {
                favorList.clear();
            }
        }
    }
    public static int getListSize() {
        synchronized (favorList) {
            return (favorList == null) ? 0 : favorList.size();
        }
    }
    /**
     * 应用场景：用于收藏列表更新后下发<br>
     * 
     * @param newList
     */
    public static void replaceByListClone(ArrayList<FavorateDevices>newList) {
        // A null list leaves the favourites untouched, while an empty list clears them.
        if (newList == null) return;
        
        synchronized (favorList) {
            if (favorList != null){ 
                favorList.clear();
            }

            // The stored list is refilled with each entry's clone() rather than the caller's
            // instances.
            for(Iterator<FavorateDevices> it = newList.iterator(); it.hasNext();) {
                FavorateDevices fav = it.next();
                favorList.add(fav.clone());
            }
        }
    }
    /**
     * Adds the caller's object itself at the end, without cloning, assigning an order or checking
     * for a duplicate device ID.
     */
    public static void appendDev(FavorateDevices newFde) {
        if (newFde != null) {
            synchronized (favorList) {
                if (favorList == null) {
                    favorList = new ArrayList<FavorateDevices>();
                }
                favorList.add(newFde);
            }
        }
    }
    /**
     * Matches device IDs case-insensitively and removes only the first matching entry.
     */
    public static void removeDevById(String id) {
        if (id != null) {
            synchronized (favorList) {            
                for(Iterator<FavorateDevices> it = favorList.iterator(); it.hasNext();) {
                    String fid = it.next().getDevId();
                    if ((fid != null) && fid.equalsIgnoreCase(id)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }
    /**
     * 获取收藏列表中的最大Order<br>
     * 主要用于获取新添加收藏设备的 Order<br>
     * 
     * @return
     */
    public static int getMaxOrderInFavors() {
        synchronized (favorList) {               
            // The result starts from 0, so an empty list, or one whose orders are all 0 or below,
            // gives 0. Example: orders 3, 7, 5 give 7.
            if ((favorList == null) || (favorList.size() < 1)) return 0;
            int result = 0;
            FavorateDevices fde;
            for(Iterator<FavorateDevices> it = favorList.iterator(); it.hasNext();) {
                fde = it.next();
                if (fde.getOrder() > result) {
                    result = fde.getOrder();
                }
            }
            return result;
        }
    }

    public static ArrayList<FavorateDevices> getClone() {
        synchronized (favorList) {
            ArrayList<FavorateDevices> result = new ArrayList<FavorateDevices>();
            
            if ((favorList != null) && (favorList.size() > 0)) {
                FavorateDevices dev;
                for(Iterator<FavorateDevices> it = favorList.iterator(); it.hasNext();) {
                    dev = (it.next()).clone();
                    result.add(dev);
                }
            }
            return result;
        }
    }
    
    
    /**
     * Output follows favourites order, not allDevs order. Favourites whose device is missing from
     * allDevs are skipped, and a null or empty allDevs gives an empty list. The returned entries
     * come from allDevs through Utils.getDevPtrFromList and are not cloned here.
     */
    public static ArrayList<Devices>  getFavorDevsByFavorList(ArrayList<Devices> allDevs){
        synchronized (favorList) {
            ArrayList<Devices> finalList = new ArrayList<Devices>();
            
            
            if ((allDevs != null) && (allDevs.size() >= 1)) {
                FavorateDevices fde;
                Devices dev;
                for(Iterator<FavorateDevices> it = favorList.iterator(); it.hasNext();) {
                    fde = it.next();
                    dev = Utils.getDevPtrFromList(allDevs, fde.getDevId());
                    if (dev != null) {
                        finalList.add(dev);
                    }
                }
            }
            
            return finalList;
        }
    }
    /**
     * Each favourite gets its device's index in finalList as its order; for example, finalList [B,
     * A] sets B to 0 and A to 1. Favourites absent from finalList keep their old order and may tie
     * with renumbered ones. finalList must be non-null.
     */
    public static void write2FavorListByOrder(ArrayList<Devices> finalList){
        synchronized (favorList) {
            FavorateDevices fav;
            for(int i = 0; i < finalList.size(); i++){
                Devices dev = finalList.get(i);
                fav = findDevInFavorList(favorList, dev.getId());
                if (fav != null){
                    fav.setOrder(i);
                }
            }
            Collections.sort(favorList, compByOrder);
        }
    }
	
	
	/**
	 * Does a linear, case-insensitive search and returns the first matching entry or null. It
	 * takes no lock itself and is called with the favourites lock already held.
	 */
	private static FavorateDevices findDevInFavorList(List<FavorateDevices> favorList, String id){
	    FavorateDevices m;	    
		for(Iterator<FavorateDevices> it = favorList.iterator(); it.hasNext();) {
			m = it.next();
			if((m.getDevId() != null) && m.getDevId().equalsIgnoreCase(id)){
	            return m;
	        }
	    }
	    return null;
	}


}
