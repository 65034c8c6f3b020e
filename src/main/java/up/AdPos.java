/*
 * Placement bit flags, combinable with OR, e.g. TOP | CENTER_HORIZONTAL gives 34.
 */
package up;

final class AdPos {

	public final static int BOTTOM = 8;
	public final static int CENTER = 64;
	public final static int CENTER_HORIZONTAL = 32;
	public final static int CENTER_VERTICAL = 16;
	public final static int LEFT = 1;
	public final static int RIGHT = 4;
	public final static int TOP = 2;

}
