/*
 * Holds a scene's id, name, picture number and sort position as a serializable value that can be
 * copied. id and name start as empty strings instead of null, so a new scene can be tested with
 * id.length() before any server reply.
 */
package com.soltera.objects;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 场景。新建的场景 id 为 ""，服务器分配的 id 长度大于 10。
 */
public class SceneMode implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	protected String id = "";
	@Expose
	protected String name = "";
	// 场景图片序号
	@Expose
	protected int imageno;
	// 排列顺序
	@Expose
	protected int order;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImageno() {
		return imageno;
	}

	public void setImageno(int imageno) {
		this.imageno = imageno;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * 返回独立的 SceneMode（子类也返回 SceneMode），改动副本不影响原对象。
	 */
	public SceneMode clone() {
		// Copying the four fields through setters is enough for independence, because the two
		// strings are immutable and the other two are ints.
		SceneMode clone = new SceneMode();
		clone.setId(id);
		clone.setName(name);
		clone.setImageno(imageno);
		clone.setOrder(order);
		return clone;
	}
}
