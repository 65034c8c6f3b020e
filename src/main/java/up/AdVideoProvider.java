/*
 * Integer codes for the rewarded-video network, used by AdVideoReward.add to pick a slot class.
 */
package up;

final class AdVideoProvider {

	public final static int NONE = 0;
	public final static int DEBUG = 1;
	
	public final static int ADMOBMEDIATION = 2;
	public final static int UNITYADS = 3;
	public final static int FACEBOOK = 4;
	
}
