package net.quadatix.glowingpear;

public class Lightbulb {
	static boolean isLoaded = false;

	public Lightbulb(String libName) {
		if ( !isLoaded ) {
			System.loadLibrary(libName);
			isLoaded = true;
		}
	}
	
	/** Opens the specified lightbulb device
	 * 
	 * @param json  description of the device
	 */
	public native boolean open(String json);
	
	/** Closes the open lightbulb device
	 */
	public native boolean close();

	/** Turns the open lightbulb on
	 */
	public native boolean start();
	
	/** Flashes the open lightbulb at the given level
	 * 
	 * @param level  flash level
	 */
	public native boolean flash(int level);
	
	/** Turns the open lightbulb off
	 */
	public native boolean stop();

}
