// Stand-in for the app's backend, which can't be had: paths of the widgets area (city picker,
// share, scan results).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Widgets area: hot cities of the city picker (U1). Data under the "widgets" key of data.json. */
final class WidgetsRoutes {
    private final BackendServer s;
    private final DataStore data;

    WidgetsRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("qzd/v1/hot/city/list", c -> hotCities());
    }

    private JsonObject widgets() {
        return data.object("widgets");
    }

    /** The hot cities, in the order the data lists them. */
    private JsonArray hotCities() {
        JsonArray out = new JsonArray();
        for (JsonElement e : widgets().getAsJsonArray("hotCities")) {
            out.add(e.deepCopy());
        }
        return out;
    }
}
