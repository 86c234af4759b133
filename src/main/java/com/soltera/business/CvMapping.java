/*
 * Classifies device type numbers and maps numeric codes to Android string resource ids. A static
 * table is built once by getExcepMapList when the class initializes. getResIdByIdx searches that
 * table in order and falls back to exp_code_no006 when a code is absent. The two type checks test
 * a type against fixed int arrays through Utils.isInIntArray.
 */
package com.soltera.business;

import com.soltera.activity.R;

import java.util.ArrayList;

public class CvMapping {
	
	/**
	 * Filled once at class initialization; getExcepMapList creates a new list on every call, so
	 * this field keeps its own instance and later calls to that method do not affect it.
	 */
	private static ArrayList<CvInxResID> ExcepStrList = getExcepMapList();
	
	/**
	 * 过滤掉不能加入收藏的设备类型
	 * @param type
	 * @return
	 */
	public static boolean ShoudNotInFavor(int type){
		// Returns true only for types 8, 9 and 14.
		return Utils.isInIntArray(type
				,new int[]{8
				,9
				,14});
	}
	/**
	 * 检测一个设备类型是否不被系统控制
	 * @param type
	 * @return
	 */
	public static boolean isNotCtrledDev(int type){
		// Uses the same three types as ShoudNotInFavor plus 255, so every type rejected there also
		// counts here, while 255 is only rejected here.
		return Utils.isInIntArray(type
				, new int[]{8
					,9
					,14
					,255});
	}
	
	/**
	 * 根据序号显示对应的 字符串ID
	 * @param index
	 * @return
	 */
	public static int getResIdByIdx(int index){
		// This is the fallback for codes not in the table: for example, index 3 has no entry
		// because the table jumps from 2 to 5, so it returns exp_code_no006, the same id that
		// index 6 maps to.
		int result = R.string.exp_code_no006;
		// A linear scan in table order; the first entry with a matching code wins, and since every
		// code in the table is distinct, at most one entry can match.
		for(int i = 0;i<ExcepStrList.size();i++){
			if(ExcepStrList.get(i).index == index){
				result = ExcepStrList.get(i).resId;
				break;
			}
		}
		return result;
	}
	
	/**
	 * A plain pair of a numeric code and the string resource id shown for it, with public fields
	 * read directly by getResIdByIdx.
	 */
	public static class CvInxResID{
		public int index;
		public int resId;
		public CvInxResID(int index,int resId){
			this.index = index;
			this.resId = resId;
		}
	}
	
	/**
	 * Builds a new list of 69 code-to-resource pairs in ascending code order each time it is
	 * called. The codes have gaps, such as 3 and 4, 11 to 100, and 702 to 998, and any of those
	 * falls through to the default in getResIdByIdx. Adding a code means adding one entry here;
	 * its position does not affect lookup as long as the code is not already present.
	 */
	public static ArrayList<CvInxResID> getExcepMapList(){
		ArrayList<CvInxResID> list = new ArrayList<CvInxResID>();
		list.add(new CvInxResID(0,R.string.exp_code_no000));
		list.add(new CvInxResID(1,R.string.exp_code_no001));
		list.add(new CvInxResID(2,R.string.exp_code_no002));
		list.add(new CvInxResID(5,R.string.exp_code_no005));
		list.add(new CvInxResID(6,R.string.exp_code_no006));
		list.add(new CvInxResID(7,R.string.exp_code_no007));
		list.add(new CvInxResID(8,R.string.exp_code_no008));
		list.add(new CvInxResID(9,R.string.exp_code_no009));
		list.add(new CvInxResID(10,R.string.exp_code_no010));
		list.add(new CvInxResID(101,R.string.exp_code_no101));
		list.add(new CvInxResID(102,R.string.exp_code_no102));
		list.add(new CvInxResID(103,R.string.exp_code_no103));
		list.add(new CvInxResID(104,R.string.exp_code_no104));
		list.add(new CvInxResID(105,R.string.exp_code_no105));
		list.add(new CvInxResID(106,R.string.exp_code_no106));
		list.add(new CvInxResID(107,R.string.exp_code_no107));
		list.add(new CvInxResID(108,R.string.exp_code_no108));
		list.add(new CvInxResID(109,R.string.exp_code_no109));
		list.add(new CvInxResID(110,R.string.exp_code_no110));
		list.add(new CvInxResID(111,R.string.exp_code_no111));
		list.add(new CvInxResID(112,R.string.exp_code_no112));
		list.add(new CvInxResID(201,R.string.exp_code_no201));
		list.add(new CvInxResID(414,R.string.exp_code_no414));
		list.add(new CvInxResID(501,R.string.exp_code_no501));
		list.add(new CvInxResID(502,R.string.exp_code_no502));
		list.add(new CvInxResID(503,R.string.exp_code_no503));
		list.add(new CvInxResID(504,R.string.exp_code_no504));
		list.add(new CvInxResID(505,R.string.exp_code_no505));
		list.add(new CvInxResID(506,R.string.exp_code_no506));
		list.add(new CvInxResID(507,R.string.exp_code_no507));
		list.add(new CvInxResID(508,R.string.exp_code_no508));
		list.add(new CvInxResID(509,R.string.exp_code_no509));
		list.add(new CvInxResID(510,R.string.exp_code_no510));
		list.add(new CvInxResID(511,R.string.exp_code_no511));
		list.add(new CvInxResID(512,R.string.exp_code_no512));
		list.add(new CvInxResID(513,R.string.exp_code_no513));
		list.add(new CvInxResID(514,R.string.exp_code_no514));
		list.add(new CvInxResID(515,R.string.exp_code_no515));
		list.add(new CvInxResID(516,R.string.exp_code_no516));
		list.add(new CvInxResID(601,R.string.exp_code_no601));
		list.add(new CvInxResID(602,R.string.exp_code_no602));
		list.add(new CvInxResID(603,R.string.exp_code_no603));
		list.add(new CvInxResID(604,R.string.exp_code_no604));
		list.add(new CvInxResID(605,R.string.exp_code_no605));
		list.add(new CvInxResID(606,R.string.exp_code_no606));
		list.add(new CvInxResID(607,R.string.exp_code_no607));
		list.add(new CvInxResID(608,R.string.exp_code_no608));
		list.add(new CvInxResID(609,R.string.exp_code_no609));
		list.add(new CvInxResID(610,R.string.exp_code_no610));
		list.add(new CvInxResID(611,R.string.exp_code_no611));
		list.add(new CvInxResID(612,R.string.exp_code_no612));
		list.add(new CvInxResID(613,R.string.exp_code_no613));
		list.add(new CvInxResID(614,R.string.exp_code_no614));
		list.add(new CvInxResID(615,R.string.exp_code_no615));
		list.add(new CvInxResID(616,R.string.exp_code_no616));
		list.add(new CvInxResID(617,R.string.exp_code_no617));
		list.add(new CvInxResID(618,R.string.exp_code_no618));
		list.add(new CvInxResID(619,R.string.exp_code_no619));
		list.add(new CvInxResID(620,R.string.exp_code_no620));
		list.add(new CvInxResID(621,R.string.exp_code_no621));
		list.add(new CvInxResID(622,R.string.exp_code_no622));
		list.add(new CvInxResID(623,R.string.exp_code_no623));
		list.add(new CvInxResID(624,R.string.exp_code_no624));
		list.add(new CvInxResID(625,R.string.exp_code_no625));
		list.add(new CvInxResID(626,R.string.exp_code_no626));
		list.add(new CvInxResID(627,R.string.exp_code_no627));
		list.add(new CvInxResID(700,R.string.exp_code_no700));
		list.add(new CvInxResID(701,R.string.exp_code_no701));
		list.add(new CvInxResID(999,R.string.exp_code_no999));
		
		return list;
	}
	

}
