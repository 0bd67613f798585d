package app.content;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import app.startup.StartupInitializer;
import com.belreza.nativeandroidapp.startup.attribution.NoOpAttributionGateway;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import standin.StandInServer;

/** Test helper: the stand-in, start-up with a cached bootstrap config (stored the way the app stores it), waiting. */
public final class UiTestSupport {
    private UiTestSupport() {
    }

    /** Tabs as "key:title:enabled:sort"; slots are the stand-in's pids. */
    public static void startWithTabs(Context context, String... tabs) throws Exception {
        StandInServer.start();
        // The section cache is process-wide: each test starts with an empty one.
        java.lang.reflect.Field cache = ContentRepository.class.getDeclaredField("sectionCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        JSONArray tabConfig = new JSONArray();
        for (String tab : tabs) {
            String[] p = tab.split(":");
            tabConfig.put(new JSONObject().put("key", p[0]).put("title", p[1])
                    .put("enabled", Boolean.parseBoolean(p[2])).put("sort", Integer.parseInt(p[3])));
        }
        JSONObject slots = new JSONObject();
        String[] slotPids = {"home.banner:54", "home.grid:13", "home.recommend_app:42", "home.city:14", "movie.grid:21",
                "movie.recommend_app:22", "movie.city:23", "live.list:31", "game.grid:41", "appoint.list:51", "earn.grid:61",
                "earn.recommend_app:62", "shop.list:71"};
        for (String slot : slotPids) {
            String[] p = slot.split(":");
            slots.put(p[0], new JSONObject().put("slot_key", p[0]).put("pid", Integer.parseInt(p[1]))
                    .put("semantic_key", "").put("front_page_slot", "").put("source_type", "remote").put("data_status", "ok"));
        }
        JSONObject config = new JSONObject().put("signed_pool_policy", true).put("api_contract_version", "v1")
                .put("channel_index", 0).put("api_pool_expires_at", System.currentTimeMillis() / 1000 + 3600)
                .put("cdn_url", "").put("channel_list", new JSONArray().put("https://line-a.example/"))
                .put("download_url", "").put("backup_download_url", "").put("open_url", "").put("android_scheme_url", "")
                .put("tab_version", "test-tabs").put("tab_updated_at", 0).put("tab_config_hash", "test")
                .put("tab_config", tabConfig).put("slots", slots);
        context.getSharedPreferences("bootstrap_config_store", Context.MODE_PRIVATE).edit()
                .putString("bootstrap_config", config.toString()).commit();
        // Every test has a new application: start-up is built again on it.
        StartupInitializer.initialized = false;
        StartupInitializer.INSTANCE.initialize(context, new NoOpAttributionGateway());
    }

    /** Runs the main looper until the condition holds (network calls finish on other threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
