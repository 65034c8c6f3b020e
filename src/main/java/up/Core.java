package up;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalreto.mmusia.GDPR;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * Classe du core de UP!.<br>
 */
public final class Core {

    private static final String[] DEVICE_IDS = new String[] {
            "", 
            "",
            "", 
            "", 
            "", 
    };

    protected static PluginActivity activity;
    protected static PluginApplication application;

    protected static Handler handler;
    protected static int androidSDKVersion;
    protected static String packageName;
    protected static String versionName;
    protected static String uniqueID;
    protected static String metaAmazonKey;
    protected static String metaFeatures;
    protected static String metaNearbyServiceId;
    protected static SharedPreferences preferences;

    protected static float screenDensity;
    protected static int versionCode;
    protected static int screenHeight;
    protected static int screenWidth;
    
    protected static boolean androidDebug;
    protected static boolean metaBugReport;
    protected static boolean metaDebugLog;
    protected static boolean metaForFamilies;
    protected static boolean metaIsAmazon;
    protected static boolean metaLockScreen;
    protected static boolean metaGoogleTV;
    protected static boolean metaGoogleTVOnce;
    protected static boolean metaGoogleTVValue;
    protected static boolean metaNoKeepScreen;
    protected static boolean metaNoFullScreen;
    protected static boolean useF;
    protected static boolean useA1;
    protected static boolean useA4;
    protected static boolean useA;
    protected static boolean useK;
    protected static boolean useP;
    protected static boolean useG;
    protected static boolean useM;

    protected static boolean metaUseNearby;
    protected static boolean metaGDPR;

    protected static ErrorReporter errorReporter;

    private Core() {

    }

    /**
     * Resultat d'activité.
     * 
     * @param requestCode
     *            Code de la requete
     * @param resultCode
     *            Code du resultat
     * @param data
     *            Donnée de retour
     */
    protected static final void Activity_OnActivityResult(int requestCode, int resultCode, Intent data) {

        if (Config.debug) {
            Debug.v("Core.Activity_OnActivityResult");
        }

        Config.Activity_OnActivityResult(requestCode, resultCode, data);

    }

    /**
     * Changement de configuration
     * 
     * @param newConfig
     *            Nouvelle configuration
     */
    protected static final void Activity_OnConfigurationChanged(Configuration newConfig) {

        if (Config.debug) {
            Debug.v("Core.Activity_OnConfigurationChanged");
        }

        loadDisplayInfo();
        Config.Activity_OnConfigurationChanged(newConfig);

    }

    /**
     * Création de l'activité.
     * 
     * @param activity
     *            Activité
     * @param savedInstanceState
     *            Etat de sauvegarde
     */
    protected static final void Activity_OnCreate(PluginActivity activity, Bundle savedInstanceState) {

        if (Config.debug) {
            Debug.v("Core.Activity_OnCreate");
        }
        
        Core.activity = activity;

        if (metaGDPR) {
            GDPR.showConsent(Core.activity, new GDPR.OnEventListener() {
                @Override
                public void onGDPRConsent() {

                }

                @Override
                public void onGDPRQuit() {
                    if (Core.activity != null) {
                        Core.activity.finish();
                    }                    
                }
            });
        }

        if (!metaNoKeepScreen) {
            Core.activity.getWindow().getDecorView().setKeepScreenOn(true);
        }
        if (metaLockScreen) {
            Core.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }

        if (errorReporter != null) {
            errorReporter.CheckErrorAndSendMail(Core.activity);
        }
        
        Config.Activity_OnCreate(activity);
        PluginReceiver.startup(savedInstanceState);

    }

    /**
     * Destruction de l'activité.
     */
    protected static final void Activity_OnDestroy() {

        if (Config.debug) {
            Debug.v("Core.Activity_OnDestroy");
        }

        Config.Activity_OnDestroy();

    }

    /**
     * Interruption de l'activité.
     */
    protected static final void Activity_OnPause() {

        if (Config.debug) {
            Debug.v("Core.Activity_OnPause");
        }

        Config.Activity_OnPause();

    }

    /**
     * Reprise de l'activité.
     */
    protected static final void Activity_OnResume() {

        if (Config.debug) {
            Debug.v("Core.Activity_OnResume");
        }

        Config.Activity_OnResume();
        setFullScreen();

    }

    /**
     * Démarrage de l'activité.
     */
    protected static final void Activity_OnStart() {

        if (Config.debug) {
            Debug.v("Core.Activity_OnStart");
        }

        Config.Activity_OnStart();

    }

    /**
     * Arrêt de l'activité.
     */
    protected static final void Activity_OnStop() {

        if (Config.debug) {
            Debug.v("Core.Activity_OnStop");
        }

        Config.Activity_OnStop();

    }

    /**
     * Changement de focus de la fenêtre de l'activité.
     */
    protected static final void Activity_OnWindowFocusChanged(boolean hasFocus) {

        if (Config.debug) {
            Debug.v("Core.Activity_OnWindowFocusChanged");
        }

        if (hasFocus) {
            setFullScreen();
        }
    }

    /**
     * Crée l'application.
     * 
     * @param application
     *            Application
     */
    protected static final void Application_OnCreate(PluginApplication application) {

        if (Config.debug) {
            Debug.v("Core.Application_OnCreate");
        }

        loadAsyncTask();

        handler = new Handler();
        Core.application = application;

        loadAppInfo();
        if (metaBugReport) {
            errorReporter = new ErrorReporter(application);
        }
        loadDisplayInfo();
        loadUniqueID();
        setupAlerts();

        Config.Application_OnCreate(application);

    }

    /**
     * Detruit l'application.
     */
    protected static final void Application_OnTerminate() {

        if (Config.debug) {
            Debug.v("Core.Application_OnTerminate");
        }

        Config.Application_OnTerminate();

    }

    /**
     * Fait un callback (retour) vers Unity
     * 
     * @param method
     *            Méthode
     */
    public static final void Callback(String method) {

        if (Config.debug) {
            Debug.v("Core.Callback");
        }

        try {
            UnityPlayer.UnitySendMessage("AndroidEventHandler", method, "");
        } catch (Exception e) {
            ex(e);
        }
    }

    /**
     * Fait un callback (retour) vers Unity
     * 
     * @param method
     *            Méthode
     * @param value
     *            Valeur
     */
    public static final void Callback(String method, String value) {

        if (Config.debug) {
            Debug.v("Core.Callback");
        }

        try {
            UnityPlayer.UnitySendMessage("AndroidEventHandler", method, value == null ? "" : value);
        } catch (Exception e) {
            ex(e);
        }
    }

    /**
     * Renvoie true si l'application est déclaré apte pour les familles,
     * sinon false.
     * 
     * @return boolean Ready for families
     */
    public static final boolean ForFamilies() {

        if (Config.debug) {
            Debug.v("Core.ForFamilies");
        }

        return metaForFamilies;
    }

    /**
     * Retourne true si l'appareil a l'application Facebook.
     * 
     * @return Possède l'appliation Facebook
     */
    public static final boolean HasFacebookApp() {

        if (Config.debug) {
            Debug.v("Core.HasFacebookApp");
        }

        boolean ret = false;

        try {
            if (application.getPackageManager().getApplicationInfo("com.facebook.katana", 0) != null) {
                ret = true;
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public static final boolean HasPermission(String permission) {
        int res = application.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public static final boolean HasVibratePermission() {
        return HasPermission(Manifest.permission.VIBRATE);
    }

    /**
     * Renvoie true si l'appareil est Amazon.
     * 
     * @return boolean Is Amazon
     */
    public static final boolean IsAmazon() {

        if (Config.debug) {
            Debug.v("Core.IsAmazon");
        }

        return metaIsAmazon;
    }

    /**
     * Renvoie true si la tablette est une FunTab2.
     * 
     * @return boolean Is Tabet2
     */
    public static final boolean IsFunTab2() {

        if (Config.debug) {
            Debug.v("");
        }

        return "".equals(Build.MODEL);
    }

    /**
     * Renvoie true si c'est une google Tv.
     * 
     * @return boolean Is GoogleTv
     */
    public static final boolean IsGoogleTV() {

        if (Config.debug) {
            Debug.v("Core.IsGoogleTV");
        }

        if (!metaGoogleTVOnce) {
            metaGoogleTVValue = metaGoogleTV && !Core.featureWrapper().hasSystemFeature(application, PackageManager.FEATURE_TOUCHSCREEN);
            metaGoogleTVOnce = true;
        }
        return metaGoogleTVValue;
    }

    /**
     * Renvoie true si c'est une Lexibox.
     * 
     * @return boolean Is Lexibox
     */
    public static final boolean IsLexibox() {

        if (Config.debug) {
            Debug.v("Core.IsLexibox");
        }

        return "LBOX100".equals(Build.MODEL) || "LBOX500".equals(Build.MODEL);
    }

    public static final boolean UseNearby() {

        if (Config.debug) {
            Debug.v("Core.UseNearby");
        }

        return metaUseNearby;
    }

    /**
     * Ajoute une alarme de notification.
     * 
     * @param when
     *            Quand
     * @param title
     *            Titre
     * @param message
     *            Message
     * @param ticker
     *            Ticker
     */
    public static final void addAlert(long when, String title, String message, String ticker) {

        if (Config.debug) {
            Debug.v("Core.addAlert");
        }

        try {
            PluginReceiver.addAlert(when, title, message, ticker);
        } catch (Exception e) {
            ex(e);
        }
    }

    /**
     * Supprime les alarmes de notification.
     */
    public static final void clearAlerts() {

        if (Config.debug) {
            Debug.v("Core.clearAlerts");
        }

        try {
            PluginReceiver.clearAlerts();
        } catch (Exception e) {
            ex(e);
        }
    }

    /**
     * Décrypt une chaîne de caractères en Base64. (Compatible Unity)
     * 
     * @param s
     *            String à décrypter
     */
    public static final String dkryp(String s) {
        if(Config.verbose) Debug.v("");
        return Trashcan.XorDecrypt(Trashcan.base64Decode(s), Trashcan.getDeviceID(application));
    }

    /**
     * Envoi un email.
     * 
     * @param receiver
     *            Destinataire
     * @param subject
     *            Sujet
     * @param content
     *            Message
     */
    public static final void email(String receiver, String subject, String content) {

        if (Config.debug) {
            Debug.v("Core.email");
        }

        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("message/rfc822");
            i.putExtra(Intent.EXTRA_TEXT, content);
            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_EMAIL, new String[] {
                receiver
            });
            activity.startActivity(Intent.createChooser(i, subject));
        } catch (Exception e) {
            ex(e);
        }
    }

    protected static final void ex(Exception f) {
        if (Config.throwError) {
            throw new RuntimeException(f);
        }
        if (Config.debug) {
            f.printStackTrace();
        }
    }

    private static FeatureWrapper instance;

    public static FeatureWrapper featureWrapper() {

        if (instance == null) {
            if (Core.androidSDKVersion >= 23) {
                instance = new FeatureWrapper23();
            } else if (Core.androidSDKVersion >= 19) {
                instance = new FeatureWrapper19();
            } else if (Core.androidSDKVersion >= 11) {
                instance = new FeatureWrapper11();
            } else if (Core.androidSDKVersion >= 4) {
                instance = new FeatureWrapper05();
            } else {
                instance = new FeatureWrapper();
            }
        }

        return instance;
    }

    /**
     * Retourne la version de l'Android SDK.
     * 
     * @return Version de l'Android SDK
     */
    public static final int getAndroidSDKVersion() {

        if (Config.debug) {
            Debug.v("Core.getAndroidSDKVersion");
        }

        return androidSDKVersion;
    }

    /**
     * Retourne le numéro de version de l'application.
     * 
     * @return Nombre de version
     */
    public static final int getAppVersionCode() {

        if (Config.debug) {
            Debug.v("Core.getAppVersionCode");
        }

        return versionCode;
    }

    /**
     * Retourne la version de l'application.
     * 
     * @return Nom de la version
     */
    public static final String getAppVersionName() {

        if (Config.debug) {
            Debug.v("Core.getAppVersionName");
        }

        return versionName;
    }

    /**
     * Retourne l'application.
     * 
     * @return Application
     */
    public static final Application getApplication() {

        if (Config.debug) {
            Debug.v("Core.getApplication");
        }

        return application;
    }

    /**
     * Retourne le pays en cours.
     * 
     * @return Pays
     */
    public static final String getCountry() {

        if (Config.debug) {
            Debug.v("Core.getCountry");
        }

        return Locale.getDefault().getCountry();
    }

    /**
     * Retourne un dp en pixel.
     * 
     * @param value
     *            Valeur (DP)
     * @return Valeur (pixel)
     */
    public static final float getDPI(float value) {

        if (Config.debug) {
            Debug.v("Core.getDPI");
        }

    	return screenDensity != 1.0f ? value * screenDensity : value;
    }

    /**
     * Retourne le paramètre Debug.
     *
     * <br>public static final boolean getDebug();
     * 
     * @return Debug
     */
    public static final boolean getDebug() {

        if (Config.debug) {
            Debug.v("Core.getDebug");
        }

        return Config.debug;
    }

    /**
     * Retourne les extensions OpenGL de l'appareil.
     * 
     * @return Extensions GL
     */
    public static final String getGLExtensions() {

        if (Config.debug) {
            Debug.v("Core.getGLExtensions");
        }

        return GLES10.glGetString(GLES10.GL_EXTENSIONS);
    }

    /**
     * Retourne le code du language courant (ex: fr, en).
     * 
     * @return Code langue
     */
    public static final String getLanguage() {

        if (Config.debug) {
            Debug.v("Core.getLanguage");
        }

        return Locale.getDefault().getLanguage();
    }

    /**
     * Retourne la date du build lib.
     * 
     * @return Date du build lib (Timestamp)
     */
    public static final int getLibBuildDate() {

        if (Config.debug) {
            Debug.v("Core.getLibBuildDate");
        }

        return Config.build_date;
    }

    /**
     * Retourne la version lib.
     * 
     * @return Version lib
     */
    public static final String getLibVersion() {

        if (Config.debug) {
            Debug.v("Core.getLibVersion");
        }

        return Config.lib_version;
    }

    /**
     * Renvoie le code de la localisation courante (ex: fr_FR).
     * 
     * @return Code de la localisation courante
     */
    public static final String getLocale() {

        if (Config.debug) {
            Debug.v("Core.getLocale");
        }

        return Locale.getDefault().toString();
    }

    /**
     * Retourne le nom du package.
     * 
     * @return Nom du package
     */
    public static final String getPackageName() {

        if (Config.debug) {
            Debug.v("Core.getPackageName");
        }

        return packageName;
    }

    /**
     * Lit une valeur Boolean des préférences.
     * 
     * @param name
     *            Nom
     * @param defValue
     *            Valeur par défaut
     * @return Valeur
     */
    protected static final boolean getPrefBoolean(String name, boolean defValue) {

        if (Config.verbose) {
            Debug.v("Core.getPrefBoolean");
        }

        return getPreferences().getBoolean(name, defValue);
    }

    /**
     * Lit une valeur Float des préférences.
     * 
     * @param name
     *            Nom
     * @param defValue
     *            Valeur par défaut
     * @return Valeur
     */
    protected static final float getPrefFloat(String name, float defValue) {

        if (Config.verbose) {
            Debug.v("Core.getPrefFloat");
        }

        return getPreferences().getFloat(name, defValue);
    }

    /**
     * Lit une valeur Integer des préférences.
     * 
     * @param name
     *            Nom
     * @param defValue
     *            Valeur par défaut
     * @return Valeur
     */
    protected static final int getPrefInt(String name, int defValue) {

        if (Config.verbose) {
            Debug.v("Core.getPrefInt");
        }

        return getPreferences().getInt(name, defValue);
    }

    /**
     * Lit une valeur Long des préférences.
     * 
     * @param name
     *            Nom
     * @param defValue
     *            Valeur par défaut
     * @return Valeur
     */
    protected static final long getPrefLong(String name, long defValue) {

        if (Config.verbose) {
            Debug.v("Core.getPrefLong");
        }

        return getPreferences().getLong(name, defValue);
    }

    /**
     * Lit une valeur Chaîne de caractères des préférences.
     * 
     * @param name
     *            Nom
     * @param defValue
     *            Valeur par défaut
     * @return Valeur
     */
    protected static final String getPrefString(String name, String defValue) {

        if (Config.verbose) {
            Debug.v("Core.getPrefString");
        }

        return getPreferences().getString(name, defValue);
    }

    /**
     * Lit une valeur UID des préférences.
     * @param prefix prefix
     * @return Valeur
     */
    private static final String getPrefUID(String prefix) {

        if (Config.verbose) {
            Debug.v("Core.getPrefUID");
        }

        String uid = getPrefString("MMUID", null);
        if (uid == null || uid.length()<=0) {
            uid = prefix + "/" + UUID.randomUUID().toString();
            setPrefString("MMUID", uid);
        }
        return uid;
    }

    /**
     * Retourne les préférences.
     * 
     * @return Préférences
     */
    protected static final SharedPreferences getPreferences() {

        if (Config.verbose) {
            Debug.v("Core.getPreferences");
        }

        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(application);
        }

        return preferences;
    }

    /**
     * Retourne un attribut R.drawable.
     *
     * @param name Nom
     * @return Identifiant
     */
    protected static final int getRDrawable(String name) {

        if (Config.verbose) {
            Debug.v("Core.getRDrawable");
        }

        int ret;

        try {
            ret = application.getResources().getIdentifier(name, "drawable", packageName);
        } catch (Exception e) {
            ex(e);
            ret = 0;
        }
        return ret;
    }

    /**
     * Retourne un attribut R.id.
     * 
     * @param name
     *            Nom
     * @return Identifiant
     */
    protected static final int getRId(String name) {

        if (Config.verbose) {
            Debug.v("Core.getRId");
        }

        int ret;

        try {
            ret = application.getResources().getIdentifier(name, "", packageName);
        } catch (Exception e) {
            ex(e);
            ret = 0;
        }
        return ret;
    }

    /**
     * Retourne un attribut R.layout.
     *
     * @param name
     *            Nom
     * @return Identifiant
     */
    protected static final int getRLayout(String name) {

        if (Config.verbose) {
            Debug.v("Core.getRLayout");
        }

        int ret;

        try {
            ret = application.getResources().getIdentifier(name, "layout", packageName);
        } catch (Exception e) {
            ex(e);
            ret = 0;
        }
        return ret;
    }

    /**
     * Retourne l'identifiant d'un string (R.string) par son nom.
     * 
     * @param name
     *            Nom
     * @return Identifiant
     */
    protected static final int getRString(String name) {

        if (Config.verbose) {
            Debug.v("Core.getRString");
        }

        int ret;

        try {
            ret = application.getResources().getIdentifier(name, "string", packageName);
        } catch (Exception e) {
            ex(e);
            ret = 0;
        }
        return ret;
    }

    /**
     * Retourne un string par son identifiant (R.string).
     * 
     * @param string_value
     *            Identifiant de la chaîne de caractères (R.string.???)
     * @return Résultat
     */
    protected static final String getResString(int string_value) {

        if (Config.verbose) {
            Debug.v("Core.getResString");
        }

        return string_value == 0 ? "" : application.getString(string_value);
    }

    /**
     * Retourne le niveau de densité.
     * 
     * @return Niveau de densité
     */
    public static final float getScreenDensity() {

        if (Config.debug) {
            Debug.v("Core.getScreenDensity");
        }

        return screenDensity;
    }

    /**
     * Retourne true si les lancements d'exceptions sont autorisées.
     * 
     * <br>public static final boolean getThrowError();
     * 
     * @return boolean Throw error
     */
    public static final boolean getThrowError() {

        if (Config.debug) {
            Debug.v("Core.getThrowError");
        }

        return Config.throwError;
    }

    /**
     * Retourne l'ID unique de l'appareil.
     * 
     * @return ID unique de l'appareil
     */
    public static final String getUniqueID() {

        if (Config.debug) {
            Debug.v("Core.getUniqueID");
        }

        return uniqueID;
    }

    /**
     * Renvoie le paramètre Verbose.
     * 
     * <br>public static final boolean getVerbose();
     * 
     * @return Verbose
     */
    public static final boolean getVerbose() {

        if (Config.debug) {
            Debug.v("Core.getVerbose");
        }

        return Config.verbose;
    }

    /**
     * Retourne true si la chaîne est nulle ou vide.
     * 
     * @param v
     *            Chaîne de caractères
     * @return Nulle ou vide
     */
    protected static final boolean isStringNullOrEmpty(String v) {

        return v == null || v.length() == 0;
    }

    /**
     * Retourne true si c'est une tablette, c'est-à-dire si la diagonale de l'écran
     * mesure au moins 6 pouces.
     * 
     * @return boolean Est une tablette
     */
    public static final boolean isTablet() {

        boolean ret = false;
        try {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            float cx = (float) metrics.widthPixels / metrics.xdpi;
            float cy = (float) metrics.heightPixels / metrics.ydpi;
            ret = Math.sqrt(cx * cx + cy * cy) >= 6.0f;
        } catch (Throwable t) {
        }
        return ret;
    }

    /**
     * Crypte une chaîne de caractères en Base64. (Compatible Unity)
     * 
     * @param s
     *            String à crypter
     */
    public static final String kryp(String s) {
        if(Config.verbose) Debug.v("");
        return Trashcan.base64Encode(Trashcan.XorEncrypt(s, Trashcan.getDeviceID(application)));
    }

    /**
     * Charge les alarmes de notifications.
     */
    public static final void loadAlerts() {

        if (Config.debug) {
            Debug.v("Core.loadAlerts");
        }
        try {
            PluginReceiver.getAlerts();
        } catch (Exception ex) {
            ex(ex);
        }
    }

    /**
     * Charge les informations de l'application.
     */
    private static final void loadAppInfo() {
        if (Config.verbose) {
            Debug.v("Core.setPrefLong");
        }

        try {
            androidSDKVersion = Integer.valueOf(Build.VERSION.SDK);
            packageName = application.getPackageName();

            PackageManager pm = application.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
            BundleEx bundle = new BundleEx(appInfo);

            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;
            androidDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            metaIsAmazon = bundle.gb("IS_AMAZON", false);
            metaAmazonKey = bundle.gs("AMAZON_KEY", null);
            metaGoogleTV = bundle.gb("GOOGLE_TV", false);
            metaBugReport = bundle.gb("BUG_REPORT", false);
            metaLockScreen = bundle.gb("LOCK_SCREEN", false);
            metaNoFullScreen = bundle.gb("NOFULLSCREEN", false);
            metaNoKeepScreen = bundle.gb("NOKEEPSCREEN", false);
            metaDebugLog = bundle.gb("DEBUG_LOG", false);
            metaForFamilies = bundle.gb("FOR_FAMILIES", false);
            metaGDPR = bundle.gb("", false);

            metaFeatures = bundle.gs("FEATURES", "");

            // Google Nearby Connections API: enabled when the manifest meta-data defines a service ID.
            metaNearbyServiceId = bundle.gs("com.google.android.gms.nearby.connection.SERVICE_ID", null);
            metaUseNearby = metaNearbyServiceId != null;

            useF = metaFeatures.contains("");
            useA1 = metaFeatures.contains("");
            useA4 = metaFeatures.contains("");
            useK = metaFeatures.contains("");
            useP = metaFeatures.contains("");
            useG = metaFeatures.contains("");
            useM = metaFeatures.contains("");

            useA = useA1 || useA4;

            Config.debug = androidDebug || metaDebugLog;
            Config.verbose = Config.debug;
            Config.throwError = Config.debug;
        } catch (Exception ex) {
            ex(ex);
        }
    }

    /**
     * Charge AsyncTask.
     */
    protected static final void loadAsyncTask() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (Exception e) {
        }
    }

    /**
     * Charge les informations d'affichage.
     */
    private static final void loadDisplayInfo() {
        if (Config.verbose) {
            Debug.v("Core.loadDisplayInfo");
        }
        Display d = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        screenDensity = displayMetrics.density;
    }

    /**
     * Charge l'identifiant unique du téléphone, ou de l'émulateur.
     */
    private static final void loadUniqueID() {
        if (Config.verbose) {
            Debug.v("Core.loadUniqueID");
        }
        String v = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (v != null && v.length()>0) {
            for (int i = 0; i < DEVICE_IDS.length; i++) {
                if (v.toLowerCase().equals(DEVICE_IDS[i])) {
                    // use persistent random uuid
                    v = getPrefUID(DEVICE_IDS[i]);
                    break;
                }                    
            }
        } else {
            v = getPrefUID("emulator");
        }
        uniqueID = v;
    }

    /**
     * Retourne il peut être lancé.
     * 
     * <br>protected static final boolean postRunnable(Runnable value);
     * 
     * @param value
     *            Exécutable
     * @return boolean
     */
    protected static final boolean postRunnable(Runnable value) {

        if (Config.verbose) {
            Debug.v("Core.postRunnable");
        }

        return handler != null ? handler.post(value) : false;
    }

    /**
     * Retourne il peut être lancé (Différé).
     * 
     * <br>protected static final boolean postRunnableDelayed(Runnable value, long delayMillis);
     * 
     * @param value
     *            Exécutable
     * @param delayMillis
     *            Délai (millisecondes)
     * @return boolean
     */
    protected static final boolean postRunnableDelayed(Runnable value, long delayMillis) {

        if (Config.verbose) {
            Debug.v("Core.postRunnableDelayed");
        }

        return handler != null ? handler.postDelayed(value, delayMillis) : false;
    }

    /**
     * Démarre l'activité en plein écran et touche plein écran.
     */
    public static final void setFullScreen() {

        if (Config.debug) {
            Debug.v("Core.setFullScreen");
        }
        if (!metaNoFullScreen) {
            featureWrapper().setSystemUiVisibility(activity.getWindow().getDecorView());
        }
    }

    /**
     * Démarre l'activité en plein écran et touche plein écran (Asynchrone).
     */
    public static final void setFullScreenAsync() {

        if (Config.debug) {
            Debug.v("Core.setFullScreenAsync");
        }

        postRunnable(new Runnable() {
            @Override
            public void run() {
                setFullScreen();
            }
        });
    }

    /**
     * Défini une valeur Boolean des préférences.
     * 
     * @param name
     *            Nom
     * @param value
     *            Valeur
     */
    protected static final void setPrefBoolean(String name, boolean value) {

        if (Config.verbose) {
            Debug.v("Core.setPrefBoolean");
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Défini une valeur Float des préférences.
     * 
     * @param name
     *            Nom
     * @param value
     *            Valeur
     */
    protected static final void setPrefFloat(String name, float value) {

        if (Config.verbose) {
            Debug.v("Core.setPrefFloat");
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putFloat(name, value);
        editor.commit();
    }

    /**
     * Défini une valeur Integer des préférences.
     * 
     * @param name
     *            Nom
     * @param value
     *            Valeur
     */
    protected static final void setPrefInt(String name, int value) {

        if (Config.verbose) {
            Debug.v("Core.setPrefInt");
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(name, value);
        editor.commit();
    }

    /**
     * Défini une valeur Long des préférences.
     * 
     * @param name
     *            Nom
     * @param value
     *            Valeur
     */
    protected static final void setPrefLong(String name, long value) {

        if (Config.verbose) {
            Debug.v("Core.setPrefLong");
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(name, value);
        editor.commit();
    }

    /**
     * Défini une valeur Chaîne de caractères des préférences.
     * 
     * @param name
     *            Nom
     * @param value
     *            Valeur
     */
    protected static final void setPrefString(String name, String value) {

        if (Config.verbose) {
            Debug.v("Core.setPrefString");
        }

        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(name, value);
        editor.commit();
    }

    /**
     * Configure les alertes.
     */
    private static final void setupAlerts() {
        if (Config.debug) {
            Debug.v("Core.setupAlerts");
        }
        try {
            AlarmManager am = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
            if (am != null) {
                Intent intent = new Intent(application, PluginReceiver.class);
                PendingIntent pending = PendingIntent.getBroadcast(application, 0, intent, 0);
                if (Config.debug) {
                    am.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), 5000, pending);
                } else {
                    am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
                }
            }
        } catch (Exception ex) {
            ex(ex);
        }
    }

    /**
     * Partage un lien.
     * 
     * @param url
     *            URL
     * @param text
     *            Texte
     * @param chooserMsg
     *            Message du choix proposé
     * @param text_fb
     *            Texte pour Facebook
     */
    public static final void share(String url, String text, String chooserMsg, String text_fb) {

        if (Config.debug) {
            Debug.v("Core.share");
        }

        try {
            if (HasFacebookApp()) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, text_fb);
                intent.setPackage("com.facebook.katana");
                intent.setType("text/plain");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                intent.putExtra(Intent.EXTRA_SUBJECT, text);
                intent.setType("text/*");
                activity.startActivity(Intent.createChooser(intent, chooserMsg));
            }
        } catch (Exception ex) {
            ex(ex);
        }
    }

    /**
     * Partage une capture écran (Format PNG)
     * 
     * @param text
     *            Texte
     * @param subject
     *            Sujet
     * @param chooserMsg
     *            Message du choix proposé
     * @param bitmap
     *            Bitmap (Format PNG)
     */
    public static final void sharePicture(String text, String subject, String chooserMsg, byte[] bitmap) {

        if (Config.debug) {
            Debug.v("Core.sharePicture");
        }

        if (bitmap != null) {
            try {
                File f = new File(application.getExternalCacheDir(), "image.png");
                if (f.exists()) {
                    f.delete();
                }
                FileOutputStream o = new FileOutputStream(f);
                try {
                    o.write(bitmap, 0, bitmap.length);
                } finally {
                    o.close();
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + f.getAbsolutePath()));
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.setType("image/png");
                activity.startActivity(Intent.createChooser(intent, chooserMsg));
            } catch (Exception ex) {
                ex(ex);
            }
        }
    }

    /**
     * Navigateur WEB.
     * 
     * @param url
     *            URL
     */
    public static final void showBrowser(String url) {

        if (Config.debug) {
            Debug.v("Core.showBrowser");
        }

        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (Exception ex) {
            ex(ex);
        }
    }

    /**
     * Google Play pour cette application.
     */
    public static final void showGooglePlayGamePage() {
        if (Config.debug) {
            Debug.v("Core.showGooglePlayGamePage");
        }
        if (Core.metaIsAmazon) {
            Core.showBrowser("" + Core.packageName);
        } else {
            Core.showBrowser("market://details?id=" + Core.packageName);
        }
    }

    /**
     * Affiche un toaster.
     * 
     * @param message
     *            Texte à afficher
     */
    public static final void showToast(final String message) {

        if (Config.debug) {
            Debug.v("Core.showToast");
        }

        postRunnable(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected static final String[] splitString(String v) {
        return isStringNullOrEmpty(v) ? null : v.split(",");
    }

    /**
     * Trashcan.
     */
    private static class Trashcan {

        private static final char[] charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

        private static final String XorDecrypt(byte[] data, String k) {
            byte[] b1 = data;
            byte[] b2 = k.getBytes();
            int j = 0;
            for (int i = 0; i < b1.length; i++) {
                b1[i] ^= b2[j];
                j = (j + 1) % b2.length;
            }
            return new String(b1);
        }

        private static final byte[] XorEncrypt(String data, String k) {
            byte[] b1 = data.getBytes();
            byte[] b2 = k.getBytes();
            int j = 0;
            for (int i = 0; i < b1.length; i++) {
                b1[i] ^= b2[j];
                j = (j + 1) % b2.length;
            }
            return b1;
        }

        private static final byte[] base64Decode(String s) {
            int i = 0;

            ByteArrayOutputStream ret = new ByteArrayOutputStream();

            while (true) {
                // skip whitespace (including line breaks between chunks)
                while (i < s.length() && (s.charAt(i) <= ' ')) {
                    i++;
                }
                if (i == s.length()) {
                    break;
                }
                int ochunk = (decode(s.charAt(i)) << 18) + (decode(s.charAt(i + 1)) << 12) + (decode(s.charAt(i + 2)) << 6) + (decode(s.charAt(i + 3)));
                ret.write((ochunk >> 16) & 0xFF);
                if (s.charAt(i + 2) == '=') {
                    break;
                }
                ret.write((ochunk >> 8) & 0xFF);
                if (s.charAt(i + 3) == '=') {
                    break;
                }
                ret.write(ochunk & 0xFF);
                i += 4;
            }

            return ret.toByteArray();
        }

        private static final String base64Encode(byte[] b) {
            int i;
            StringBuffer ret = new StringBuffer((b.length * 3) / 2);

            int d = b.length - 3;
            int counter = 0;

            for (i = 0; i <= d; i += 3) {
                int ochunk = ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8) | (b[i + 2] & 0xFF);

                ret.append(charTab[(ochunk >> 18) & 0x3F]);
                ret.append(charTab[(ochunk >> 12) & 0x3F]);
                ret.append(charTab[(ochunk >> 6) & 0x3F]);
                ret.append(charTab[ochunk & 0x3F]);

                counter++;
                if (counter >= 15) {
                    counter = 0;
                    ret.append("\r\n");
                }
            }

            if (i == b.length - 2) {
                int ochunk = ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8);

                ret.append(charTab[(ochunk >> 18) & 0x3F]);
                ret.append(charTab[(ochunk >> 12) & 0x3F]);
                ret.append(charTab[(ochunk >> 6) & 0x3F]);
                ret.append("=");
            } else if (i == b.length - 1) {
                int ochunk = ((b[i] & 0xFF) << 16);

                ret.append(charTab[(ochunk >> 18) & 0x3F]);
                ret.append(charTab[(ochunk >> 12) & 0x3F]);
                ret.append("==");
            }
            return ret.toString();
        }

        private static final int decode(char c) {
            if (c >= 'A' && c <= 'Z') {
                return c - 'A';
            }
            if (c >= 'a' && c <= 'z') {
                return c - 'a' + 26;
            }
            if (c >= '0' && c <= '9') {
                return c - '0' + 26 + 26;
            }
            switch (c) {
                case '+':
                    return 62;
                case '/':
                    return 63;
                default:
                    return 0;
            }
        }

        private static final String getDIDPref(Context context) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            return sp.getString("DIDBIS", "");
        }

        private static final String getDeviceID(Context context) {
            String result = "";
            try {
                String deviceID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (null == deviceID) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "emulator/" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                } else if (deviceID.toLowerCase().equals("")) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                } else if (deviceID.toLowerCase().equals("")) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                } else if (deviceID.toLowerCase().equals("")) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                } else if (deviceID.toLowerCase().equals("")) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                } else if (deviceID.toLowerCase().equals("emulator")) {
                    deviceID = getDIDPref(context);
                    if (deviceID.equals("") || deviceID == null) {
                        deviceID = "Emulator/" + UUID.randomUUID().toString();
                        setDIDPref(context, deviceID);
                    }
                }
                result = deviceID;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private static final void setDIDPref(Context context, String v) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("DIDBIS", v);
            editor.commit();
        }
    }
}
