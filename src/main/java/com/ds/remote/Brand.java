/*
 * Pairs a name with a group_list string; toString yields the name alone.
 */
package com.ds.remote;

public class Brand {
	public String name;
	public String group_list;
	public String toString()
	{
		return name;
	}
}
