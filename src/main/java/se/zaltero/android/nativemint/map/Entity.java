/*
 * Holds a map object's float position, with int copies kept in step for drawing. Each new instance
 * registers itself with EntityManager so it receives ticks; subclasses supply tick, draw and
 * bitmap release.
 */
package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;

public abstract class Entity {

	protected float xPos;
	protected float yPos;
	private int intXpos; //just for faster drawing, less cast to int
	private int intYpos;
	
	public Entity()
	{
		EntityManager.INSTANCE.addEntity(this);
	}
	
	public abstract void onThreadTick();
	public abstract void draw(Canvas canvas);
	public abstract void recycleBitmap();
	
	public void moveBy(float x, float y)
	{
		setXpos(xPos + x);
		setYpos(yPos + y);
	}
	
	public void setXpos(float x)
	{
		xPos = x;
		// The cast truncates toward zero, so -0.5 becomes 0.
		intXpos = (int) xPos;
	}
	
	public void setYpos(float y)
	{
		yPos = y;
		intYpos = (int) yPos;
	}
	
	public float getXpos()
	{
		return xPos;
	}
	
	public float getYpos()
	{
		return yPos;
	}
	
	public int getIntXpos()
	{
		return intXpos;
	}
	
	public int getIntYpos()
	{
		return intYpos;
	}
}
