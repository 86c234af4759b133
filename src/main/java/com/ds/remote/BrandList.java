package com.ds.remote;

import android.content.Context;

import com.soltera.activity.R;

import java.util.ArrayList;
import java.util.List;

// AC brands for the group search
public class BrandList {
	/**
	 * Brand names, in the order of their string ids.
	 */
	private static final int names[] = {
		R.string.arc_gree, R.string.arc_midea, R.string.arc_changhong, R.string.arc_chigo,
		R.string.arc_panasonic, R.string.arc_haier, R.string.arc_mitsubi, R.string.arc_galanz,
		R.string.arc_kelon, R.string.arc_aux, R.string.arc_sharp, R.string.arc_daikin,
		R.string.arc_hisense, R.string.arc_fujitsu, R.string.arc_hualing, R.string.arc_lg,
		R.string.arc_hitachi, R.string.arc_tcl, R.string.arc_sanyo, R.string.arc_whirlpool,
		R.string.arc_rowa, R.string.arc_electrolux, R.string.arc_york, R.string.arc_aucma,
		R.string.arc_chunlan, R.string.arc_shinco, R.string.arc_samsung, R.string.arc_carrier,
		R.string.arc_kaybo, R.string.arc_frestech, R.string.arc_mcquay, R.string.arc_huifeng,
		R.string.arc_nanfeng, R.string.arc_daewoo, R.string.arc_sast, R.string.arc_shengfeng,
		R.string.arc_yair, R.string.arc_wanbao, R.string.arc_boerka, R.string.arc_tianyuan,
		R.string.arc_dongbao, R.string.arc_feilu, R.string.arc_yoko, R.string.arc_shuanglu,
		R.string.arc_liangyu, R.string.arc_littleswan, R.string.arc_sova, R.string.arc_langer,
		R.string.arc_huangguan, R.string.arc_zhongli, R.string.arc_talandi, R.string.arc_wufeng,
		R.string.arc_others1, R.string.arc_others2,
	};

	public List<Brand> arc = new ArrayList<Brand>();

	/**
	 * The vendor's brand to group table is not in the source tree. Until it is, each brand gets an
	 * even, gap-free slice of the groups 0 to C_ARC_GROUP_MAX - 1, written like the "all" entry:
	 * "g1,g2,...,gn,".
	 */
	public BrandList(Context c)
	{
		for (int i = 0; i < names.length; i ++)
		{
			Brand b = new Brand();
			b.name = c.getString(names[i]);
			StringBuilder tmp = new StringBuilder();
			int from = i * Device.C_ARC_GROUP_MAX / names.length;
			int to = (i + 1) * Device.C_ARC_GROUP_MAX / names.length;
			for (int g = from; g < to; g ++)
			{
				tmp.append(String.format("%d,", g));
			}
			b.group_list = tmp.toString();
			arc.add(b);
		}
	}
}
