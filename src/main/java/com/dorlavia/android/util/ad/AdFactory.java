/*
 * Creates and caches ad units for one activity, one per Ad type, and drives their lifecycle.
 * getOrLoadAd asks the subclass's isAdEnabled once per type and remembers the answer until
 * resetEnabledCache. It then either builds a unit through createAd and stores it in ads, or
 * destroys any stored unit and tells the listener. pauseAll, resumeAll and destroyAll forward to
 * every stored unit. The Amazon, AdMob and Facebook checks combine the platform version with
 * whether the network's classes can be loaded, looked up once per class name in a cache shared by
 * all instances.
 */
package com.dorlavia.android.util.ad;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.dorlavia.android.util.infosapps.InfosDef;
import com.dorlavia.android.util.infosapps.InfosLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.Tracker;

@SuppressWarnings("nls")
public abstract class AdFactory
{
    public enum Ad
    {
        ADMOB, FACEBOOK, AMAZON, DORLAVIA, REGISTER, RATING;
    }
    
    /**
     * Static, so a class lookup done by one factory is reused by every other; it maps each class
     * name to a Boolean.
     */
    private static final HashMap cache = new HashMap();
    
    /**
     * Holds at most one unit per Ad type, keyed by the enum value; getAd reads it without creating
     * anything.
     */
    protected final HashMap ads = new HashMap();
    /**
     * Per-factory record of isAdEnabled answers, so the subclass is asked once per type until
     * resetEnabledCache clears it.
     */
    private final HashMap enables = new HashMap();
    
    protected final Activity activity;
    
    public AdFactory(Activity activity)
    {
        this.activity = activity;
    }
    
    private static boolean isClassAvailable(String className)
    {
        boolean compatible = false;
        
        Boolean bool = (Boolean) cache.get(className);
        if (bool == null)
        {
            try
            {
                // A missing class throws ClassNotFoundException; both outcomes are cached, so a
                // failed lookup is not tried again.
                Class.forName(className);
                compatible = true;
            }
            catch (ClassNotFoundException ignored)
            {
                Log.d(AdUnit.TAG, "not supported class : " + className);
            }
            
            cache.put(className, Boolean.valueOf(compatible));
        }
        else
        {
            compatible = bool.booleanValue();
        }
        
        return compatible;
    }
    
    public final AdUnit getAd(Ad adType)
    {
        // Returns null when the type was never loaded or has since been removed.
        return (AdUnit) ads.get(adType);
    }
    
    public final AdUnit getOrLoadAd(Ad adType, AdListener listener)
    {
        AdUnit adUnit = null;
        
        Boolean bool = (Boolean) enables.get(adType);
        if (bool == null)
        {
            bool = Boolean.valueOf(isAdEnabled(adType));
            enables.put(adType, bool);
        }
        
        // An existing unit is reused, and the listener passed now is not given to it; only the
        // call that creates the unit hands its listener to createAd.
        if (bool.booleanValue())
        {
            adUnit = (AdUnit) ads.get(adType);
            if (adUnit == null)
            {
                adUnit = createAd(adType, listener);
                ads.put(adType, adUnit);
            }
        }
        else
        {
            // A disabled type loses any unit loaded while it was enabled, and the method returns
            // null.
            removeAd(adType);
            
            if (listener != null)
            {
                listener.onAdDisabled(adType);
            }
        }
        
        return adUnit;
    }
    
    protected abstract AdUnit createAd(Ad adType, AdListener listener);
    
    public final void destroyAll()
    {
        AdUnit inter = null;
        
        for (Iterator entries = ads.entrySet().iterator(); entries.hasNext();)
        {
            java.util.Map.Entry entry = (Map.Entry) entries.next();
            inter = (AdUnit) entry.getValue();
            
            if (inter != null)
            {
                inter.destroy();
            }
        }
        
        // Units are destroyed before the map is emptied, so later getOrLoadAd calls build fresh
        // units.
        ads.clear();
    }
    
    public final void resumeAll()
    {
        AdUnit inter = null;
        
        for (Iterator entries = ads.entrySet().iterator(); entries.hasNext();)
        {
            java.util.Map.Entry entry = (Map.Entry) entries.next();
            inter = (AdUnit) entry.getValue();
            
            if (inter != null)
            {
                inter.resume();
            }
        }
    }
    
    public final void removeAd(Ad adType)
    {
        AdUnit inter = (AdUnit) ads.remove(adType);
        
        if (inter != null)
        {
            inter.destroy();
        }
    }
    
    public final void pauseAll()
    {
        AdUnit inter = null;
        
        for (Iterator entries = ads.entrySet().iterator(); entries.hasNext();)
        {
            java.util.Map.Entry entry = (Map.Entry) entries.next();
            inter = (AdUnit) entry.getValue();
            
            if (inter != null)
            {
                inter.pause();
            }
        }
    }

    protected abstract boolean isAdEnabled(Ad adType);
    
    public final void resetEnabledCache()
    {
        // With the answers forgotten, the next getOrLoadAd call for each type asks isAdEnabled
        // again.
        enables.clear();
    }
    
    protected boolean isAmazonEnabled()
    {
        boolean included = false;
        
        try
        {
            // A missing or blank list allows every country. Otherwise the device locale's country
            // must equal one comma-separated entry, ignoring case; for the list "FR,DE" and the
            // locale country "de" the check passes.
            String amazonCountries = InfosLoader.getValue(InfosDef.AMAZON_COUNTRIES);
            if (amazonCountries != null && amazonCountries.trim().length() > 0)
            {
                String currentCountry = Locale.getDefault().getCountry();
                String[] countries = amazonCountries.split(",");
                for (String country : countries)
                {
                    if (country.equalsIgnoreCase(currentCountry))
                    {
                        included = true;
                        break;
                    }
                }
            }
            else
            {
                included = true;
            }
        }
        catch(Throwable t)
        {
            // Any Throwable while reading the list disables Amazon, and its message goes to the
            // tracker.
            included = false;
            Tracker.instance.trackError(t.getMessage());
        }
            
        String amazonAppKey = AppConfig.getInstance().getString("amazon.ads.id");
        // Even a matching country also needs a non-blank amazon.ads.id, API level DONUT or later
        // and a loadable Amazon ad activity class.
        if (!(included
            && (amazonAppKey != null) && (amazonAppKey.trim().length() > 0)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT && isClassAvailable("com.amazon.device.ads.AdActivity")))
        {
            included = false;
        }

        return included;
    }
    
    protected boolean isAdmobEnabled()
    {
        // The version test comes first, so on devices below GINGERBREAD no class lookup is done or
        // cached.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && isClassAvailable("com.google.android.gms.ads.AdActivity");
    }
    
    protected boolean isFacebookEnabled()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && isClassAvailable("com.facebook.ads.InterstitialAdActivity");
    }
}
