/*
 * A fixed set of named ad sizes in units that are scaled by screen density to get pixels. Callers
 * get a size from a numeric code through get. SMARTBANNER uses -1 on both sides, and the pixel
 * getters turn that into 0.
 */
package up;

public final class AdType {

	// standard AdType
	public final static AdType BANNER = new AdType("banner", 320, 50);
	public final static AdType RECTANGLE = new AdType("square", 300, 250);
	public final static AdType LEADERBOARD = new AdType("leaderboard", 728, 90);
	public final static AdType FULL_BANNER = new AdType("full_banner", 468, 60);
	public final static AdType LARGE_BANNER = new AdType("large_banner", 320, 100);
	public final static AdType WIDE_SKYSCRAPER = new AdType("wide_skyscraper", 160, 600);
	public final static AdType SMARTBANNER = new AdType("smartbanner", -1, -1);

	protected String name;
	protected int width;
	protected int height;

	/**
	 * Private, so only the seven constants exist and identity comparison with == works.
	 */
	private AdType(final String n, int w, int h) {
		name = n;
		width = w;
		height = h;
	}

	/** AdType correspondant au code numérique (BANNER par défaut) */
	public final static AdType get(int v) {

		AdType adtype;

		// Codes 1 to 5 give BANNER, RECTANGLE, LEADERBOARD, LARGE_BANNER and SMARTBANNER. Any
		// other code, 0 included, falls through to BANNER, and FULL_BANNER and WIDE_SKYSCRAPER
		// have no code.
		switch (v) {
		default:
		case 1:
			adtype = AdType.BANNER;
			break;
		case 2:
			adtype = AdType.RECTANGLE;
			break;
		case 3:
			adtype = AdType.LEADERBOARD;
			break;
		case 4:
			adtype = AdType.LARGE_BANNER;
			break;
		case 5:
			adtype = AdType.SMARTBANNER;
			break;
		}

		return adtype;
	}

	public final int getHeight() {

		return height;
	}

	/** Permet de recuperer la hauteur de l'AdView, pour tenir compte de la résolution non linéaire */
	public final int getHeightInPixels() {

		// Any height of zero or less gives 0; otherwise the product is truncated, e.g. 50 at
		// density 1.5 gives 75, and 50 at 1.33 gives 66.
		return (height <= 0) ? 0 : (int) ((float) height * Core.getScreenDensity());
	}

	public final String getName() {

		return name;
	}

	public final int getWidth() {

		return width;
	}

	public final int getWidthInPixels() {

		return (width <= 0) ? 0 : (int) ((float) width * Core.getScreenDensity());
	}

}
