// Stand-in for the app's backend, which can't be had: paths of the widgets area (city picker,
// share, scan results, rights limits, company association).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Widgets area: hot cities of the city picker (U1), the rights-limit notice of a feature and the
 * company association search (U9). Data under the "widgets" key of data.json; the companies are the
 * top-level "companies".
 */
final class WidgetsRoutes {
    private final BackendServer s;
    private final DataStore data;

    WidgetsRoutes(BackendServer s) {
        this.s = s;
        this.data = s.data;
    }

    void register() {
        s.route("qzd/v1/hot/city/list", c -> hotCities());
        s.route("mms/privile/findPrivilegeConfigDetails", this::privilege);
        s.route("qzd/v1/enterprise/app/pageQuerySimpleEnterpriseInfo", this::associateCompanies);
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

    /** The limit settings of the asked feature ("featureCode" in "businessCode"). */
    private JsonObject privilege(Call c) {
        String business = c.need("businessCode");
        String feature = c.need("featureCode");
        for (JsonElement e : widgets().getAsJsonArray("privileges")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("businessCode").getAsString().equals(business)
                    && p.get("featureCode").getAsString().equals(feature)) {
                return p.deepCopy();
            }
        }
        throw new Call.ApiError(404, "no such feature: " + feature);
    }

    /**
     * The companies whose name holds "keyWord", one page ("current" from 1, "pageSize"), each as the
     * app's company bean (eid, name, name_short, credit_no, logo_url).
     */
    private JsonObject associateCompanies(Call c) {
        String keyword = c.need("keyWord");
        int current = Math.max(1, c.intOr("current", 1));
        int size = Math.max(1, c.intOr("pageSize", 10));
        JsonArray found = new JsonArray();
        for (JsonElement e : data.array("companies")) {
            JsonObject co = e.getAsJsonObject();
            if (co.get("name").getAsString().contains(keyword)) {
                JsonObject bean = new JsonObject();
                bean.addProperty("eid", co.get("id").getAsString());
                bean.addProperty("name", co.get("name").getAsString());
                bean.addProperty("name_short", co.get("simpleName").getAsString());
                bean.addProperty("credit_no", co.get("creditCode").getAsString());
                bean.addProperty("logo_url", c.absolute(co.get("logo").getAsString()));
                found.add(bean);
            }
        }
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(found.size(), current * size); i++) {
            records.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("current", current);
        page.addProperty("size", size);
        page.addProperty("total", found.size());
        page.addProperty("pages", (found.size() + size - 1) / size);
        page.add("records", records);
        return page;
    }
}
