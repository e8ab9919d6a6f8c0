/*
 * Stand-in for Android-skin-support's SkinCompatManager (not served here): it keeps the current
 * skin's name across launches and reports it; re-theming the views is not rebuilt.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class SkinCompatManager {

    private static SkinCompatManager instance;

    private final SharedPreferences preferences;

    private SkinCompatManager(Application application) {
        preferences = application.getSharedPreferences("skin", Context.MODE_PRIVATE);
    }

    public static SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager(application);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    public void loadSkin(String skinName, int strategy) {
        preferences.edit().putString("skin_name", skinName).apply();
    }

    public void restoreDefaultTheme() {
        preferences.edit().remove("skin_name").apply();
    }

    /**
     * The current skin's name; "" is the default theme.
     */
    public String getCurSkinName() {
        return preferences.getString("skin_name", "");
    }
}
