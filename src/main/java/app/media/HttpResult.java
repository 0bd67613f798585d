package app.media;

import com.google.gson.JsonObject;

/** A decrypted control-channel reply: the HTTP status and JSON body it carries. */
public final class HttpResult {
    public final int status;
    public final JsonObject body;

    public HttpResult(int status, JsonObject body) {
        this.status = status;
        this.body = body;
    }
}
