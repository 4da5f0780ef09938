/*
 * Setup calls for a RiseNumberTextView: withNumber and setDuration return the view for chaining,
 * setOnEnd takes an EndListener, then start is called.
 */
package com.pelranor.woshoubank.invest.risenum;

public interface RiseNumberBase {
	public RiseNumberTextView setDuration(long duration);
	
	public void setOnEnd(RiseNumberTextView.EndListener callback);
	
	public void start();
	
	public RiseNumberTextView withNumber(float number);
	
	public RiseNumberTextView withNumber(int number);
}
