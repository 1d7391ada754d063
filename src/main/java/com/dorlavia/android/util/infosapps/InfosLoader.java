package com.dorlavia.android.util.infosapps;

import android.content.Context;

import com.dorlavia.android.util.moreapps.OtherAppsService;
import com.dorlavia.srmi.HttpTransport;
import com.dorlavia.srmi.ServiceProxyFactory;
import com.dorlavia.util.AppConfig;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import unnamed.LogUtil;

/**
 * The maker's other apps, asked of OtherAppsService through srmi. Each app is a map with the
 * keys PACKAGE and NAME.
 */
public final class InfosLoader {

    public static final String PACKAGE = "package";
    public static final String NAME = "name";

    private static volatile List apps;

    private InfosLoader() {
    }

    /**
     * Returns the apps known now, null until they are loaded. They are loaded when none are known
     * yet or refresh is asked: on a thread of their own in the background, else on the calling
     * thread, which must then not be the UI thread.
     */
    public static List load(final Context context, boolean inBackground, boolean refresh) {
        if (apps == null || refresh) {
            if (inBackground) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetch(context);
                    }
                }).start();
            } else {
                fetch(context);
            }
        }
        return apps;
    }

    /**
     * What the server answers; nothing is known when it can't be asked.
     */
    private static void fetch(Context context) {
        try {
            HttpTransport transport = new HttpTransport(new URI(AppConfig.getInstance().getString("srmi.url") + context.getPackageName()), 20000);
            OtherAppsService service = (OtherAppsService) new ServiceProxyFactory(transport, (byte) 0).create(OtherAppsService.class);
            apps = service.getOthersApps(Locale.getDefault(), context.getPackageName());
        } catch (Throwable t) {
            apps = null;
            LogUtil.logException(t);
        }
    }
}
