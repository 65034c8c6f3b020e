package up;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

/** Class permettant d'accéder aux méta-données (clé/valeur) de l'application **/
final class BundleEx {
	
	private Bundle bundle;
	
	/**
	 * A null info or missing metadata leaves bundle null, and every getter then returns its
	 * default.
	 */
	public BundleEx(ApplicationInfo cfg) {
		bundle = (cfg != null) ? cfg.metaData : null;
	}
	
	/** Get String **/
	public String gs(String name, String def) {		
		// The default is used only when the key is absent; a key that exists with a different type
		// goes to the Bundle getter instead.
		return (bundle != null && bundle.containsKey(name)) ? bundle.getString(name) : def;
	}
	
	/** Get Boolean **/
	public boolean gb(String name, boolean def) {
		return (bundle != null && bundle.containsKey(name)) ? bundle.getBoolean(name) : def;
	}
	
	/** Get Integer **/
	public int gi(String name, int def) {
		return (bundle != null && bundle.containsKey(name)) ? bundle.getInt(name) : def;
	}
}
