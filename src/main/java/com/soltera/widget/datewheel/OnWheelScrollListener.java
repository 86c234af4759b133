package com.soltera.widget.datewheel;

/**
 * Interface for listening wheel scrolling.
 */
public interface OnWheelScrollListener {
    /**
     * Scrolling callback called when scrolling is started
     * @param wheel the wheel view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * Scrolling callback called when scrolling is finished
     * @param wheel the wheel view
     */
    void onScrollingFinished(WheelView wheel);
}
