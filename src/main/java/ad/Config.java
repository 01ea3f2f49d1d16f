/*
 * Keeps the app's settings as one statically shared JSON object. init loads it from the asset
 * sdk/config.json, and the lookups read its top-level sections. lang, getJSONObject and
 * getModuleAdInfo each return null when a section or key is missing. Until init succeeds the
 * object is empty, so all three return null.
 */
package ad;

import ad.def.AdInfo;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用配置,启动时从assets/sdk/config.json读取一次
 */
public class Config {
    private static final String SDK_DIR = "sdk/";
    private static JSONObject sConfig = new JSONObject();

    public static void init(Context context) {
        try (InputStream is = context.getAssets().open(getSdkFilePath("config.json"))) {
            sConfig = new JSONObject(new String(is.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getJSONObject(String name) {
        return sConfig.optJSONObject(name);
    }

    /**
     * 语言配置中的文字,不存在时返回null
     */
    public static String lang(String key) {
        JSONObject lang = getJSONObject("lang");
        return lang == null ? null : lang.optString(key, null);
    }

    public static AdInfo getModuleAdInfo(String module, String name) {
        JSONObject json = getJSONObject(module);
        json = json == null ? null : json.optJSONObject(name);
        if (json == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo();
        // Absent fields become empty strings rather than null, because optString defaults to "".
        adInfo.type = json.optString("type");
        adInfo.platform = json.optString("platform");
        adInfo.platformAdName = json.optString("platformAdName");
        return adInfo;
    }

    public static String getSdkFilePath(String name) {
        return SDK_DIR + name;
    }
}
