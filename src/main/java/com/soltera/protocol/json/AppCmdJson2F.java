/*
 * Pairs a result flag with a SceneMode created at construction; AppCmdJson31 and AppCmdJson33
 * share this shape by inheritance.
 */
package com.soltera.protocol.json;

import com.google.gson.annotations.Expose;
import com.soltera.objects.SceneMode;

public class AppCmdJson2F {
	
	@Expose
	boolean result = false;

	@Expose
	SceneMode scene = new SceneMode();
	
	
	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public SceneMode getScene() {
		return scene;
	}

	public void setScene(SceneMode scene) {
		this.scene = scene;
	}

}
