/*
 * Integer codes naming the banner ad network, with NONE as 0.
 */
package up;

final class AdProvider {

	public final static int NONE = 0;
	public final static int DEBUG = 1;
	public final static int ADMOBMEDIATION = 2;
	public final static int MOPUB = 3;
	public final static int AMAZON = 4;
	public final static int FACEBOOK = 5;
	
}
