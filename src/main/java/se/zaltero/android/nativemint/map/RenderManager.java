package se.zaltero.android.nativemint.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * This class manages all the rendering for this map.
 * 
 */
public class RenderManager
{        
    /**
     * Single shared instance, so all map views and threads draw from the same two lists.
     */
    public static final RenderManager INSTANCE = new RenderManager();
    /**
     * Copy-on-write lists let drawEntities iterate while other threads add or remove, at the cost
     * of a full copy on each change.
     */
    private CopyOnWriteArrayList<Entity> entities = new CopyOnWriteArrayList<Entity>();
    private CopyOnWriteArrayList<Entity> background = new CopyOnWriteArrayList<Entity>();
    
    private RenderManager()
    {
        super();
    }
    
    /**
     * Add the given entity to the render manager list
     * @param entity
     */
    public synchronized void addEntity(Entity entity)
    {
    	this.entities.add(entity);
    }
    
    /**
     * Remove the given entity from the render manager list
     * @param entity
     */
    public synchronized void removeEntity(Entity entity)
    {
    	this.entities.remove(entity);
    }
    
    /**
     * Ask all entities to draw them to the given canvas
     * @param canvas
     */
    public synchronized void drawEntities(Canvas canvas)
    {    	
    	// First draw the background
    	for(Entity e : this.background) {
    		// Every background entity is drawn before any normal entity, so backgrounds always end
    		// up underneath.
    		e.draw(canvas);
    	}
    	
    	// Then draw the rest of the canvas
        for(Entity e : this.entities) {
        	e.draw(canvas);
        }
    }
    
    /**
     * Add background to list of elements that should be rendered on the canvas. The background elements are
     * rendered before anything else is rendered to avoid conflict.
     * @param backgroundElement Element to add to the background element list
     */
    public synchronized void addBackground(Entity backgroundElement) {
    	this.background.add(backgroundElement);
    }
    
    /**
     * Removes background from the background render list and will hence not be rendered to the canvas.
     * @param backgroundElement Element to remove from the background element list.
     */
    public synchronized void removeBackground(Entity backgroundElement) {
    	this.background.remove(backgroundElement);
    }
    
    // Singular draw commands
	public void clearCanvas(Canvas canvas) {
		
		if(canvas!=null) {
    		// Fills the whole canvas with one colour before entities are drawn; a null canvas,
    		// which a surface lock can return, is skipped.
    		canvas.drawColor(Color.parseColor("#e2ddd7"));
    	}
		
	}
	/**
	 * Builds a Paint but draws nothing with it.
	 */
	public void drawPixel(Canvas canvas) {

		Paint paintCircle = new Paint();
		paintCircle.setColor(Color.GREEN);
	}
	
	/**
	 * Draws a string on the canvas
	 * @param canvas Canvas to draw on
	 * @param text String to draw
	 * @param posX Position X where to draw the text
	 * @param posY Position Y where to draw the text
	 * @param paint Paint with extended info about the string, such as color, fonts etc..
	 */
	public void drawText(Canvas canvas, String text, int posX, int posY, Paint paint) {
		
		// Unlike clearCanvas, this does not check for a null canvas.
		canvas.drawText(text, posX, posY, paint);
	}
	
	/**
	 * Resets the render manager to a "blank" state.
	 */
	public synchronized void reset() {
		
		// Also delete all bitmaps currently in list.
        for(Entity e : background) {
        	// Bitmaps are recycled before the lists are cleared, so removed entities no longer
        	// hold image memory; nothing may draw them afterwards.
        	e.recycleBitmap();
        }
    	
        for(Entity e : this.entities) {
        	e.recycleBitmap();
        }
		
		entities.clear();
		background.clear();
	}
        
}
