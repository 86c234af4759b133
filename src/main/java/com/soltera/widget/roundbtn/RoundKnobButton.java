/*
 * Implements a rotary knob view that turns a drag around its centre into an angle and snaps the
 * rotor image to one of three positions. Touch events go through a GestureDetector to onScroll.
 * onScroll turns the finger position into degrees clockwise from the top and accepts only angles
 * within 45 degrees of it. It then reports a 0 to 100 percentage through onRotate and passes the
 * angle to setRotorPosAngle. That method picks the state and draws the rotor, calling
 * onStateChange only when fromUser is set, which onScroll does and setRotorPercentage does not.
 */
package com.soltera.widget.roundbtn;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltera.activity.R;

public class RoundKnobButton extends FrameLayout implements GestureDetector.OnGestureListener {    

	/**
	 * Set true by onScroll and false by setRotorPercentage; setRotorPosAngle reports a state
	 * change to the listener only while it is true.
	 */
	private boolean fromUser;
	private float mAngleDown;
	private float mAngleUp;
	
	private RoundKnobButtonListener m_listener = null;
	private int mState = 0;
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private ImageView ivRotor;

	private final static int STATE_N90 = -1;
	private final static int STATE_ZERO = 0;
	private final static int STATE_P90 = 1;	
	private GestureDetector gestureDetector;
	
	public static interface RoundKnobButtonListener {
		public void onRotate(int percentage); //返回0~100
		public void onStateChange(int mState);
	}
	
	public void SetListener(RoundKnobButtonListener l) {
		m_listener = l;
	}
	
	public void SetState(int state) {
		mState = state;
	}
	
    public RoundKnobButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        ivRotor = (ImageView) inflater.inflate(R.layout.layout_type11_rotary_knob, this).findViewById(R.id.btn_t11_knob);
        ivRotor.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_nWidth = ivRotor.getMeasuredWidth();
        m_nHeight = ivRotor.getMeasuredHeight();
        Log.e("RoundKnobButton", "m_nWidth, m_nHeight"+ Integer.toString(m_nWidth) + ", " + Integer.toString(m_nHeight));
        gestureDetector = new GestureDetector(context, this);
    }

	/**
	 * Expects coordinates already flipped as 1 minus the normalized touch position and returns
	 * degrees clockwise from straight up: top centre gives 0, top right corner 45, top left corner
	 * -45.
	 */
	private float cartesianToPolar(float x, float y) {
		//对称处理
		return (float) -Math.toDegrees(Math.atan2(x-0.5f, y-0.5f));
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Let the GestureDetector interpret this event
		boolean result = gestureDetector.onTouchEvent(event);

		if (!result) {
		    return super.onTouchEvent(event);
		}
		return result;
	}	
	
	// angle down
	@Override
	public boolean onDown(MotionEvent event) {
		float x = event.getX()/getWidth();
		float y = event.getY()/getHeight();
		mAngleDown = cartesianToPolar(1.0f - x, 1.0f - y);
		// Returning true makes the detector claim the gesture, so later move events still reach
		// onScroll.
		return true;
	}

	// Angle Up
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		float x = e.getX()/getWidth();
		float y = e.getY()/getHeight();
		mAngleUp = cartesianToPolar(1.0f - x, 1.0f - y);
		return true;
	}

	public void setRotorPosAngle(float angle) {
		// Snapping: 315 to 340 becomes 315, 25 to 45 becomes 45, anything else 0. The state is
		// stored only when a listener is set and the state differs.
		if(angle>=315 && angle <=340) {
			angle = 315;
			if((m_listener != null) && (mState != STATE_N90)) {
				SetState(STATE_N90);
				if(fromUser)
					m_listener.onStateChange(STATE_N90);
			}
		}else if(angle>=25 && angle <=45) {
			angle = 45;
			if((m_listener != null) && (mState != STATE_P90)) {
				SetState(STATE_P90);
				if(fromUser)
					m_listener.onStateChange(STATE_P90);
			}
		}else{
			angle = 0;
			if((m_listener != null) && (mState != STATE_ZERO)) {
				SetState(STATE_ZERO);
				if(fromUser)
					m_listener.onStateChange(STATE_ZERO);
			}			
		}
		
		if(angle<315 && angle>45)
			return;
		
		// 315 becomes -45 so the rotor turns counter-clockwise about the centre measured in the
		// constructor.
		if(angle > 180)
			angle -= 360;
		
		Matrix matrix=new Matrix(); 
		matrix.postRotate(angle,m_nWidth/2,m_nHeight/2);
		ivRotor.setScaleType(ImageView.ScaleType.MATRIX);
		ivRotor.setImageMatrix(matrix); 		
	}
	
	public void setRotorPercentage(int percentage) {
		// Integer math maps 0..100 onto -45..45 degrees and wraps negatives: 20 gives 18-45=-27,
		// i.e. 333, which snaps to 315.
		int posDegree = percentage*9/10 - 45;
		if(posDegree < 0) posDegree += 360;
		fromUser = false;
		setRotorPosAngle(posDegree);
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	        float distanceY) {
		float x = e2.getX()/getWidth();
		float y = e2.getY()/getHeight();
		float rotDegrees = cartesianToPolar(1.0f - x, 1.0f - y);

		if (!Float.isNaN(rotDegrees)) {
			Log.e("Round","rotDegrees:"+Float.toString(rotDegrees));
			float posDegree = rotDegrees;
			if(rotDegrees < 0) posDegree += 360;
			if(posDegree>315 || posDegree <45){
				fromUser = true;
				setRotorPosAngle(posDegree);
				// Uses the unwrapped angle, so -45 gives 0, 0 gives 50 and 45 gives 100.
				int scalePercetage = (int) ((rotDegrees+45)*10/9); //返回一个0~100的整数
				if(m_listener != null)
					m_listener.onRotate(scalePercetage);
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}
}
