package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

/**
 * The stand-in's content routes (ui area): a section's products by slot pid and limit, one product's detail and the
 * notice, answered from stubs/data/ui/, and a plain placeholder PNG per product image (a solid colour made from its
 * name). Responses use the app's envelope {code, msg, data}.
 */
public final class ContentRoutes {
    /** Section pids that answer with a business error, to show a tab's error state. */
    public static final Set<Integer> failingPids = ConcurrentHashMap.newKeySet();
    /** Reads so far of each product whose image is still being prepared for its first media_ready_after reads. */
    public static final Map<String, Integer> mediaReads = new ConcurrentHashMap<>();

    private ContentRoutes() {
    }

    static void register(StandInServer server) {
        server.route("GET", "/api/data/section", (exchange, body) -> {
            Map<String, String> query = query(exchange);
            int pid = Integer.parseInt(query.getOrDefault("pid", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "20"));
            JsonObject data = data();
            JsonElement section = data.getAsJsonObject("sections").get(String.valueOf(pid));
            if (section == null || failingPids.contains(pid)) {
                ok(exchange, 404, "内容位 " + pid + " 暂不可用", null);
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonElement item : section.getAsJsonArray()) {
                if (list.size() < limit) {
                    list.add(withMedia(item));
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("cdn_url", data.get("cdn_url").getAsString());
            result.add("list", list);
            ok(exchange, 0, "ok", result);
        });
        server.route("GET", "/api/data/product/detail", (exchange, body) -> {
            String id = query(exchange).getOrDefault("id", "");
            JsonObject data = data();
            for (Map.Entry<String, JsonElement> section : data.getAsJsonObject("sections").entrySet()) {
                for (JsonElement item : section.getValue().getAsJsonArray()) {
                    JsonObject product = item.getAsJsonObject();
                    if (product.get("id").getAsString().equals(id)) {
                        JsonObject detail = withMedia(product).getAsJsonObject().deepCopy();
                        detail.addProperty("pid", section.getKey());
                        // The gallery: three screenshots of the product.
                        JsonArray gallery = new JsonArray();
                        int n = Integer.parseInt(id);
                        for (int i = 0; i < 3; i++) {
                            gallery.add("ui-img/" + (n * 10 + i) + ".png");
                        }
                        detail.add("gallery", gallery);
                        JsonObject result = new JsonObject();
                        result.addProperty("cdn_url", data.get("cdn_url").getAsString());
                        result.add("list", detail);
                        ok(exchange, 0, "ok", result);
                        return;
                    }
                }
            }
            ok(exchange, 404, "产品不存在", null);
        });
        server.route("GET", "/api/data/notice", (exchange, body) ->
                ok(exchange, 0, "ok", JsonParser.parseString(StandInServer.data("ui/notice.json"))));
        server.routePrefix("GET", "/ui-img/", (exchange, body) -> {
            String name = exchange.getRequestURI().getPath();
            // One solid colour per image name, light enough for text on top to stay readable.
            int hash = name.hashCode();
            int rgb = 0x808080 | (hash & 0x7f7f7f);
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            StandInServer.send(exchange, 200, "image/png", out.toByteArray());
        });
    }

    /**
     * A product whose img_media names an encrypted placeholder gets the metadata the media routes publish for it; while
     * the image is still being prepared (its first media_ready_after reads), a placeholder that says so.
     */
    private static JsonElement withMedia(JsonElement item) {
        JsonElement name = item.getAsJsonObject().get("img_media");
        String media = name == null || !name.isJsonPrimitive() ? null : MediaRoutes.imgMedia(name.getAsString());
        if (media == null) {
            return item;
        }
        JsonElement readyAfter = item.getAsJsonObject().get("media_ready_after");
        if (readyAfter != null && mediaReads.merge(item.getAsJsonObject().get("id").getAsString(), 1, Integer::sum) <= readyAfter.getAsInt()) {
            media = "{\"state\":\"placeholder\",\"reason\":\"PENDING_PREPARATION\"}";
        }
        JsonObject product = item.getAsJsonObject().deepCopy();
        product.add("img_media", JsonParser.parseString(media));
        return product;
    }

    private static JsonObject data() throws Exception {
        return JsonParser.parseString(StandInServer.data("ui/sections.json")).getAsJsonObject();
    }

    private static void ok(HttpExchange exchange, int code, String msg, JsonElement data) throws Exception {
        JsonObject response = new JsonObject();
        response.addProperty("code", code);
        response.addProperty("msg", msg);
        response.add("data", data);
        StandInServer.json(exchange, 200, response.toString());
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> map = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }
}
