/*
 * Declares a nested callback interface that receives a chosen color as an int.
 */
package com.soltera.widget.colorpicker;

public class ColorPickerListener {

	public interface OnColorChangedListener {
		public void colorChanged(int color);
	}
}
