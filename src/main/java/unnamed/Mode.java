/*
 * Integer confidence levels 1 to 3; copyLevels returns a fresh copy of them.
 */
package unnamed;

public final class Mode {


	public final static int FIRST = 1;	
	public final static int SECOND = 2;		
	public final static int THIRD = 3;		
	
	private static final int[] levels = new int[] {FIRST, SECOND, THIRD};
	
	public final static int[] copyLevels() {
		return levels.clone();
	}
	protected Mode() { }
}
