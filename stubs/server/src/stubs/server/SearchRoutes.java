// Stand-in for the app's backend, which can't be had: the search paths (global search, IP and
// reference searches, search history), answered from the "search" data by keyword, filters and page.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Each list path names one array under {@code search} in data.json. A request keeps the records
 * whose text fields contain its keyword ("content", "keyword", "searchKey", "keyWord",
 * "searchContent" or "searchName"), then those matching every other request parameter that names a
 * field of the record (a filter), and answers one page ("current" from 1, "pageSize" default 10) as
 * {current, size, total, pages, records}. Search history is kept per user in memory.
 */
final class SearchRoutes {
    private static final String[] KEYWORD = {"content", "keyword", "searchKey", "keyWord", "searchContent", "searchName"};
    /** Parameters that are never record filters. */
    private static final List<String> NOT_FILTERS = List.of("current", "pageSize", "pageNum", "size",
            "enterpriseName", "eid", "businessSource", "type", "searchType", "highLevelSearchQuery");

    private final BackendServer s;
    private final JsonObject search;
    /** user id (or "guest") -> search history, newest first. */
    private final Map<String, List<JsonObject>> history = new ConcurrentHashMap<>();
    private final AtomicLong nextHistoryId = new AtomicLong(1);
    /** user id (or "guest") -> the words the user searched (reportHisWord), newest first. */
    private final Map<String, List<String>> searchedWords = new ConcurrentHashMap<>();

    SearchRoutes(BackendServer s) {
        this.s = s;
        this.search = s.data.object("search");
    }

    void register() {
        list("qzd/v1/journal/zhichan/journalList", "journals");
        list("qzd/v1/standard/zhichan/standardList", "standards");
        list("qzd/v1/law/zhichan/lawList", "laws");
        // A company's IP page asks for its own judgments (either party), decisions, penalties and copyrights ("enterpriseName")
        companyList("qzd/v1/judgment/zhichan/judgmentList", "judgments", "plo", "deo");
        companyList("qzd/v1/decision/zhichan/list", "reviewDecisions", "apo", "aso");
        companyList("qzd/v1/punishment/zhichan/list", "penalties", "afp");
        list("qzd/v1/copyright/zhichan/softwareCopyrightList", "softwareCopyrights");
        list("qzd/v1/copyright/zhichan/productionCopyrightList", "worksCopyrights");
        companyList("qzd/v1/copyright/zhichan/copyrightList", "softwareCopyrights", "copyrightOwner");
        s.route("app/index/search/type", c -> search.getAsJsonArray("channels"));
        s.route("app/index/search/new", this::channelSearch);
        s.route("app/index/fidPolicyTabVO", c -> search.getAsJsonArray("policyTabs"));
        // The policy industry picker's tree ("industries": code, name, children), which takes no parameters.
        s.route("account/preferences/findAllIndustryList", c -> search.getAsJsonArray("industries"));
        // The policy tab's 扶持企业 (SupportFeed): the companies that got subsidies, amounts in 万元,
        // narrowed also by the filters sent as lists (subsidy type, honours, the region's areaDTO)
        s.route("v4/search/searchEnterprisePolicyPage", c -> {
            JsonArray kept = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("supportEnterprises")) {
                if (matchesGroupedFilters(e.getAsJsonObject(), c)) kept.add(e);
            }
            return page(c, kept);
        });
        // The enterprise and policy tabs' industry panels: the tree of "enterpriseIndustries" down to the level asked ("level")
        s.route("qzd/v1/enterprise/zhichan/findAllIndustryList", c -> levels(search.getAsJsonArray("enterpriseIndustries"), c.intOr("level", 3)));
        // The policy tab's government departments ("policyDepartments"): their categories, paged, and the
        // departments of a category or holding a keyword, narrowed by the region the request names
        s.route("v2/project/department/searchCategoryList", c -> {
            JsonArray categories = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("policyDepartments")) {
                JsonObject category = new JsonObject();
                category.add("categoryId", e.getAsJsonObject().get("categoryId"));
                category.add("categoryName", e.getAsJsonObject().get("categoryName"));
                if (!categories.contains(category)) categories.add(category);
            }
            return page(c, categories);
        });
        list("v2/project/department/searchDepartmentList", "policyDepartments");
        list("qzd/v1/recommend/findResearchReport", "reports");
        s.route("qzd/v1/app/enterprise/researchreport/getResearchReportFilter", this::reportFilters);
        list("qzd/v1/qxb/everybody/search", "experts");
        list("app/index/cxy/search", "industryExperts");
        list("search/expertRecommend", "industryExperts");
        list("qzd/v1/search/getPopularSearchList", "hotWords");
        s.route("ams/index/findAppApplicationList", c -> {
            // App search answers the whole list of apps whose name holds the key (no paging).
            String key = c.str("searchKey").trim();
            JsonArray hits = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("apps")) {
                if (e.getAsJsonObject().get("applicationName").getAsString().contains(key)) hits.add(e);
            }
            return hits;
        });
        s.route("qzd/v1/search/comprehensive/suggestPredict", this::suggestPredict);
        s.route("qzd/v1/search/findHotListForApp", c -> {
            // The explore page's hot ranking: one list of the hot words in rank order.
            List<JsonObject> words = new java.util.ArrayList<>();
            for (JsonElement e : search.getAsJsonArray("hotWords")) words.add(e.getAsJsonObject());
            words.sort(java.util.Comparator.comparingInt(w -> w.get("rank").getAsInt()));
            JsonArray hotList = new JsonArray();
            for (JsonObject w : words) {
                JsonObject item = new JsonObject();
                item.addProperty("name", w.get("searchName").getAsString());
                item.addProperty("num", String.valueOf(w.get("rank").getAsInt()));
                item.addProperty("type", 1);
                // A tap searches the word: the app's own search link.
                item.addProperty("detailUrl", "/qzd-virtual-path/homeSearch?searchKey="
                        + java.net.URLEncoder.encode(w.get("searchName").getAsString(), java.nio.charset.StandardCharsets.UTF_8));
                hotList.add(item);
            }
            JsonObject rank = new JsonObject();
            rank.addProperty("title", "热搜榜");
            rank.addProperty("subtitle", "每小时更新");
            rank.add("hotList", hotList);
            JsonArray ranks = new JsonArray();
            ranks.add(rank);
            return ranks;
        });
        // The home search box's rolling words: the hot words' names in rank order
        s.route("qzd/v1/search/findPcHotWord", c -> {
            List<JsonObject> words = new java.util.ArrayList<>();
            for (JsonElement e : search.getAsJsonArray("hotWords")) words.add(e.getAsJsonObject());
            words.sort(java.util.Comparator.comparingInt(w -> w.get("rank").getAsInt()));
            JsonArray names = new JsonArray();
            for (JsonObject w : words) names.add(w.get("searchName"));
            return names;
        });
        // The search page's start: the user's history words and the "want to search" words ("wantSearch": before, after)
        s.route("qzd/v1/search/historyAndBannerNew", c -> {
            JsonObject want = search.getAsJsonObject("wantSearch");
            JsonObject o = new JsonObject();
            o.add("appBeforeWantSearchModels", want.getAsJsonArray("before").deepCopy());
            o.add("appAfterWantSearchModels", want.getAsJsonArray("after").deepCopy());
            JsonArray words = new JsonArray();
            for (String w : searchedWordsOf(c)) words.add(w);
            o.add("historyWords", words);
            return o;
        });
        // A typed prefix that names a channel ("政策", "标准", ...) asks for that channel; others for the comprehensive one
        s.route("qzd/v1/search/comprehensive/findSearchIntentCode", c -> {
            String code = "comprehensive";
            for (JsonElement e : search.getAsJsonArray("channels")) {
                if (e.getAsJsonObject().get("name").getAsString().equals(c.str("prefix"))) code = e.getAsJsonObject().get("channelCode").getAsString();
            }
            JsonObject o = new JsonObject();
            o.addProperty("appIntentCode", code);
            return o;
        });
        // The search limits of a data code ("dataLimits" by code, else "default"): how many results a visitor may page through
        s.route("app/index/commonDataLimit", c -> {
            String code = c.need("code");
            JsonObject limits = search.getAsJsonObject("dataLimits");
            JsonObject o = limits.getAsJsonObject(limits.has(code) ? code : "default").deepCopy();
            o.addProperty("code", code);
            return o;
        });
        // The enterprise tab's more-filters tree ("highLevelConditions": TabMoreFilter list)
        s.route("app/index/findHighLevelConditions", c -> search.getAsJsonArray("highLevelConditions").deepCopy());
        // The enterprise tab's more-filters count: how many of its companies ("channelEnterprises") hold
        // the keyword and meet the conditions sent (region and industry code lists, capital ranges)
        s.route("app/index/findHighLevelByConditionsNewCount", c -> {
            int count = 0;
            for (JsonElement e : search.getAsJsonArray("channelEnterprises")) {
                if (contains(e.getAsJsonObject(), c.str("keyword")) && matchesAdvanced(e.getAsJsonObject(), c.params)) count++;
            }
            return count;
        });
        // The words for what is typed on a channel's results page: the companies' names that hold it
        s.route("qzd/v1/qxb/associative/searchForApp", c -> {
            String key = c.str("searchKey");
            JsonArray words = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("companies")) {
                String name = e.getAsJsonObject().get("name").getAsString();
                if (key.isEmpty() || !name.contains(key)) continue;
                JsonObject w = new JsonObject();
                w.addProperty("word", name);
                w.addProperty("type", c.intOr("type", 0));
                words.add(w);
            }
            return words;
        });
        // Companies of the same industry as the one the key names (peer_company); no patent box
        s.route("qzd/v1/qxb/recommend/search", c -> {
            String key = c.str("searchKey");
            String industry = null;
            for (JsonElement e : search.getAsJsonArray("companies")) {
                if (!key.isEmpty() && e.getAsJsonObject().get("name").getAsString().contains(key)) industry = e.getAsJsonObject().get("industry").getAsString();
            }
            JsonArray peers = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("companies")) {
                JsonObject co = e.getAsJsonObject();
                if (industry != null && industry.equals(co.get("industry").getAsString()) && !co.get("name").getAsString().contains(key)) peers.add(co.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("peer_company", peers);
            o.add("patent", null);
            return o;
        });
        // The industrial cluster ("industrialClusters") whose keyword the search holds; {} when none
        s.route("app/home/search208IndustrialCluster", c -> {
            for (JsonElement e : search.getAsJsonArray("industrialClusters")) {
                if (c.str("searchContent").contains(e.getAsJsonObject().get("keyword").getAsString())) return e.getAsJsonObject().deepCopy();
            }
            return new JsonObject();
        });
        // The policy box of a query: none ({boxType: null}) unless "policyBoxes" has one for a word the query holds
        s.route("qzd/v1/search/policy/box", c -> {
            for (JsonElement e : search.getAsJsonArray("policyBoxes")) {
                if (c.str("query").contains(e.getAsJsonObject().get("keyword").getAsString())) return e.getAsJsonObject().get("box").deepCopy();
            }
            JsonObject o = new JsonObject();
            o.add("boxType", null);
            o.add("boxData", null);
            return o;
        });
        // The guides ("guides") of the codes asked (codeList); isOpen 0 keeps one off the page
        s.route("qzd/v1/app/guide/findGuideList", c -> {
            JsonElement codes = c.params.get("codeList");
            JsonArray list = new JsonArray();
            for (JsonElement e : search.getAsJsonArray("guides")) {
                if (codes != null && codes.isJsonArray() && codes.getAsJsonArray().contains(e.getAsJsonObject().get("code"))) list.add(e.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            return o;
        });
        s.route("qzd/v1/integral/findEnterprisePhoneList", c -> {
            // The numbers the call dialog lists: those of the company with the eid asked for.
            String eid = c.need("eid");
            for (JsonElement e : search.getAsJsonArray("companies")) {
                JsonObject company = e.getAsJsonObject();
                if (!company.get("eid").getAsString().equals(eid)) continue;
                JsonObject o = new JsonObject();
                JsonArray phones = new JsonArray();
                if (company.has("phone")) phones.add(company.get("phone"));
                o.add("phoneList", phones);
                return o;
            }
            throw new Call.ApiError(404, "企业不存在: " + eid);
        });
        // A searched word, which the search pages report; it heads the history words above
        s.route("qzd/v1/qxb/reportHisWord", c -> {
            String word = c.need("words");
            List<String> list = searchedWordsOf(c);
            list.remove(word);
            list.add(0, word);
            return true;
        });
        // The explore page's clearing of its history words (and viewed records)
        s.route("qzd/v1/enterprise/app/clearHisAndView", c -> {
            searchedWordsOf(c).clear();
            historyOf(c).clear();
            return true;
        });
        s.route("qzd/v1/user/history/save", this::saveHistory);
        s.route("qzd/v1/user/history/list", c -> historyOf(c));
        s.route("qzd/v1/user/history/delById", c -> {
            String id = c.need("id");
            return historyOf(c).removeIf(h -> h.get("id").getAsString().equals(id));
        });
        s.route("qzd/v1/user/history/clear", c -> {
            historyOf(c).clear();
            return true;
        });
    }

    private void list(String path, String kind) {
        s.route(path, c -> page(c, search.has(kind) ? search.getAsJsonArray(kind) : new JsonArray()));
    }

    /** As list, keeping the records of which one owner field names the company asked for (IpRoutes.ofCompany). */
    private void companyList(String path, String kind, String... owners) {
        s.route(path, c -> page(c, IpRoutes.ofCompany(c, search.getAsJsonArray(kind), owners)));
    }

    /** The page of records that match the request's keyword and filters (also IpRoutes' searches). */
    static JsonObject page(Call c, JsonArray all) {
        return pageOf(c, hits(c, all));
    }

    /** The records that match the request's keyword and filters. */
    private static JsonArray hits(Call c, JsonArray all) {
        String keyword = "";
        for (String k : KEYWORD) {
            String v = c.str(k);
            if (!v.isEmpty()) {
                keyword = v;
                break;
            }
        }
        JsonArray hits = new JsonArray();
        for (JsonElement e : all) {
            JsonObject r = e.getAsJsonObject();
            if (contains(r, keyword) && matchesFilters(r, c)) hits.add(r);
        }
        return hits;
    }

    /** One page ("current" from 1, "pageSize" default 10) of the hits. */
    private static JsonObject pageOf(Call c, JsonArray hits) {
        int size = Math.max(1, intParam(c, "pageSize", 10));
        int current = Math.max(1, intParam(c, "current", 1));
        return BackendServer.page(hits.asList(), current, size);
    }

    private static boolean contains(JsonObject r, String keyword) {
        if (keyword.isEmpty()) return true;
        for (Map.Entry<String, JsonElement> f : r.entrySet()) {
            JsonElement v = f.getValue();
            if (v.isJsonPrimitive() && v.getAsString().contains(keyword)) return true;
        }
        return false;
    }

    private static boolean matchesFilters(JsonObject r, Call c) {
        for (Map.Entry<String, JsonElement> p : c.params.entrySet()) {
            String k = p.getKey();
            if (NOT_FILTERS.contains(k) || List.of(KEYWORD).contains(k) || !r.has(k)) continue;
            JsonElement want = p.getValue();
            // A list (standard_type: [...]) or grouped object is matched by matchesGroupedFilters.
            if (!want.isJsonPrimitive() || want.getAsString().isEmpty() || !parsed(want).isJsonPrimitive()) continue;
            if (!r.get(k).isJsonPrimitive() || !r.get(k).getAsString().equals(want.getAsString())) return false;
        }
        return true;
    }

    private static int intParam(Call c, String name, int def) {
        try {
            String v = c.str(name);
            return v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new Call.ApiError(400, name + " 不是数字");
        }
    }

    /**
     * Suggestions while typing: the apps whose name holds the prefix (appCards), then a company card
     * for each company whose name holds it (opening its page) and an associated word for each hot
     * word that holds it (list, each entry tagged with its dataType); the prefix is the highlight.
     */
    private Object suggestPredict(Call c) {
        String prefix = c.str("prefix").trim();
        JsonObject o = new JsonObject();
        JsonArray highLights = new JsonArray();
        JsonArray appCards = new JsonArray();
        JsonArray list = new JsonArray();
        if (!prefix.isEmpty()) {
            highLights.add(prefix);
            for (JsonElement e : search.getAsJsonArray("apps")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.get("applicationName").getAsString().contains(prefix)) continue;
                JsonObject card = new JsonObject();
                card.addProperty("cardName", a.get("applicationName").getAsString());
                card.addProperty("cardIcon", a.get("applicationLogo").getAsString());
                card.addProperty("cardLinkUrl", a.get("applicationUrl").getAsString());
                card.addProperty("isLogin", a.get("isLogin").getAsInt());
                appCards.add(card);
            }
            for (JsonElement e : search.getAsJsonArray("companies")) {
                JsonObject r = e.getAsJsonObject();
                if (!r.get("name").getAsString().contains(prefix)) continue;
                JsonObject card = new JsonObject();
                card.addProperty("dataType", "CARD");
                card.addProperty("id", r.get("eid").getAsString());
                card.addProperty("name", r.get("name").getAsString());
                card.addProperty("areaLabel", r.get("province").getAsString());
                card.addProperty("appUrl", c.absolute("/stub/web/enterprise-" + r.get("eid").getAsString()));
                list.add(card);
            }
            for (JsonElement e : search.getAsJsonArray("hotWords")) {
                String word = e.getAsJsonObject().get("searchName").getAsString();
                if (!word.contains(prefix)) continue;
                JsonObject w = new JsonObject();
                w.addProperty("dataType", "ASSOCIATE");
                w.addProperty("query", word);
                list.add(w);
            }
        }
        o.add("highLights", highLights);
        o.add("list", list);
        o.add("appCards", appCards);
        return o;
    }

    /**
     * The global search's result page for one channel tab: the channel (by "channelCode", from
     * "channels") keeps the records whose dataType is its dataType; the comprehensive tab (type 0)
     * keeps every kind. Records come from the lists named in "channelLists"; the page is
     * "request_number" on the comprehensive tab, else "current".
     */
    private JsonObject channelSearch(Call c) {
        String code = c.str("channelCode");
        JsonObject channel = null;
        for (JsonElement e : search.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelCode").getAsString().equals(code)) channel = e.getAsJsonObject();
        }
        if (channel == null) throw new Call.ApiError(400, "未知的搜索频道: " + code);
        boolean all = channel.get("type").getAsInt() == 0;
        // A channel lists its records' kinds in "dataTypes" when they differ from its own dataType
        // (the policy channel's records are policy notices, projects, ...).
        JsonArray dataTypes = channel.has("dataTypes") ? channel.getAsJsonArray("dataTypes") : new JsonArray();
        if (dataTypes.isEmpty()) dataTypes.add(channel.get("dataType"));
        // The advanced filters (region, industry) come as one JSON object of code lists; a record
        // stays when, for each list, its field of that name is one of the codes.
        JsonObject advanced = c.str("highLevelSearchQuery").isEmpty() ? new JsonObject()
                : com.google.gson.JsonParser.parseString(c.str("highLevelSearchQuery")).getAsJsonObject();
        JsonArray records = new JsonArray();
        for (JsonElement list : search.getAsJsonArray("channelLists")) {
            for (JsonElement e : search.getAsJsonArray(list.getAsString())) {
                JsonObject r = e.getAsJsonObject();
                if ((all || dataTypes.contains(r.get("dataType"))) && matchesAdvanced(r, advanced)
                        && matchesGroupedFilters(r, c)) records.add(r);
            }
        }
        sortPolicies(records, c);
        if (all && !c.str("request_number").isEmpty()) c.params.addProperty("current", c.str("request_number"));
        // Each record carries the count of the hits of its kind ("total"), which heads the kind's rows.
        JsonArray hits = hits(c, records);
        JsonArray counted = new JsonArray();
        for (JsonElement e : hits) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            int total = 0;
            for (JsonElement h : hits) if (h.getAsJsonObject().get("dataType").equals(r.get("dataType"))) total++;
            r.addProperty("total", total);
            counted.add(r);
        }
        return pageOf(c, counted);
    }

    /**
     * The report tab's more filters (publisher, stock, author): for each, the values the reports
     * matching the request's keyword and filters hold, with how many hold each.
     */
    private JsonArray reportFilters(Call c) {
        JsonArray reports = new JsonArray();
        for (JsonElement e : search.getAsJsonArray("channelReports")) {
            JsonObject r = e.getAsJsonObject();
            boolean kept = contains(r, c.str("keyword"));
            for (Map.Entry<String, JsonElement> p : c.params.entrySet()) kept &= holds(r, p.getKey(), parsed(p.getValue()));
            if (kept) reports.add(r);
        }
        JsonArray groups = new JsonArray();
        for (String[] g : new String[][]{{"org_name_abbreviation", "发布机构"}, {"bond_name", "涉及股票"}, {"author", "报告作者"}}) {
            Map<String, Integer> counts = new java.util.LinkedHashMap<>();
            for (JsonElement e : reports) {
                if (e.getAsJsonObject().has(g[0])) counts.merge(e.getAsJsonObject().get(g[0]).getAsString(), 1, Integer::sum);
            }
            JsonArray data = new JsonArray();
            counts.forEach((value, n) -> {
                JsonObject f = new JsonObject();
                f.addProperty("key", value);
                f.addProperty("name", value);
                f.addProperty("number", n);
                f.addProperty("orderField", n);
                data.add(f);
            });
            JsonObject group = new JsonObject();
            group.addProperty("code", g[0]);
            group.addProperty("name", g[1]);
            group.addProperty("multiple", 1);
            group.add("data", data);
            groups.add(group);
        }
        return groups;
    }

    /** A copy of an industry tree without the levels below the one asked. */
    private static JsonArray levels(JsonArray tree, int level) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tree) {
            JsonObject node = e.getAsJsonObject().deepCopy();
            if (node.has("children") && level > 1) node.add("children", levels(node.getAsJsonArray("children"), level - 1));
            else node.remove("children");
            out.add(node);
        }
        return out;
    }

    /**
     * The policy tab's sort: "policyQuery.sortType" names an entry of "policySorts", the record
     * field to sort by, largest (newest) first; other sort types keep the data's order.
     */
    private void sortPolicies(JsonArray records, Call c) {
        if (!c.params.has("policyQuery")) return;
        JsonElement query = parsed(c.params.get("policyQuery"));
        if (!query.isJsonObject() || !query.getAsJsonObject().has("sortType")) return;
        JsonElement field = search.getAsJsonObject("policySorts").get(query.getAsJsonObject().get("sortType").getAsString());
        if (field == null) return;
        String f = field.getAsString();
        List<JsonElement> list = new java.util.ArrayList<>();
        records.forEach(list::add);
        list.sort(java.util.Comparator.comparing((JsonElement e) -> sortKey(e.getAsJsonObject(), f)).reversed());
        while (records.size() > 0) records.remove(0);
        list.forEach(records::add);
    }

    /** A field's value for sorting: numbers padded so that they compare as numbers. */
    private static String sortKey(JsonObject r, String field) {
        if (!r.has(field)) return "";
        JsonElement v = r.get(field);
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) return String.format("%020.2f", v.getAsDouble());
        return v.getAsString();
    }

    /** Filters whose names differ from the record field they filter (the report tab's). */
    private static final Map<String, String> LIST_FIELDS = Map.of("reportTypeList", "report_type", "industryTypeList", "industry_algo",
            "publishDate", "publish_date", "orgNameAbbrList", "org_name_abbreviation", "bondNameList", "bond_name", "authorList", "author",
            "pageNum", "page_num", "featuredTag", "featured_tag");

    /**
     * The filters a tab sends as a list (standard_type: [...]) or grouped in one object
     * (appBossParam: {...}, reportParam: {...}): a record stays when each one that names a field of
     * it holds the field's value (a list: among its values, an empty list: any; a list of objects,
     * as the region's areaDTO: one of them holds).
     */
    private static boolean matchesGroupedFilters(JsonObject r, Call c) {
        for (Map.Entry<String, JsonElement> p : c.params.entrySet()) {
            JsonElement v = parsed(p.getValue());
            if (v.isJsonObject()) {
                for (Map.Entry<String, JsonElement> f : v.getAsJsonObject().entrySet()) {
                    if (!holds(r, f.getKey(), f.getValue())) return false;
                }
            } else if (v.isJsonArray() && !v.getAsJsonArray().isEmpty() && v.getAsJsonArray().get(0).isJsonObject()) {
                boolean any = false;
                for (JsonElement o : v.getAsJsonArray()) {
                    boolean all = true;
                    for (Map.Entry<String, JsonElement> f : o.getAsJsonObject().entrySet()) all &= holds(r, f.getKey(), f.getValue());
                    any |= all;
                }
                if (!any) return false;
            } else if (v.isJsonArray() && !holds(r, p.getKey(), v)) {
                return false;
            }
        }
        return true;
    }

    private static JsonElement parsed(JsonElement v) {
        if (v.isJsonPrimitive()) {
            String s = v.getAsString().trim();
            if (s.startsWith("{") || s.startsWith("[")) {
                try {
                    return com.google.gson.JsonParser.parseString(s);
                } catch (RuntimeException e) {
                    return v;
                }
            }
        }
        return v;
    }

    private static boolean holds(JsonObject r, String name, JsonElement want) {
        String field = LIST_FIELDS.getOrDefault(name, name);
        if (!r.has(field) || !r.get(field).isJsonPrimitive()) return true;
        String have = r.get(field).getAsString();
        if (want.isJsonArray()) {
            if (want.getAsJsonArray().size() == 0) return true;
            for (JsonElement w : want.getAsJsonArray()) {
                if (w.isJsonPrimitive() && w.getAsString().equals(have)) return true;
            }
            return false;
        }
        // A date filter (publishDate "2023") keeps the dates it starts.
        if (field.endsWith("_date")) return !want.isJsonPrimitive() || have.startsWith(want.getAsString());
        // A page-count filter (pageNum "50-80", "80-") keeps the counts in its range.
        if (field.equals("page_num") && want.isJsonPrimitive() && !want.getAsString().isEmpty()) {
            JsonArray range = new JsonArray();
            range.add(want);
            return inRanges(have, range);
        }
        return !want.isJsonPrimitive() || want.getAsString().isEmpty() || want.getAsString().equals(have);
    }

    private static boolean matchesAdvanced(JsonObject r, JsonObject advanced) {
        for (Map.Entry<String, JsonElement> f : advanced.entrySet()) {
            if (!f.getValue().isJsonArray()) continue;
            // The registered-capital condition names ranges in 万 ("100-1000", "1000-": from, up to)
            if (f.getKey().equals("regCapital") && r.has("registCapi")) {
                if (!inRanges(r.get("registCapi").getAsString(), f.getValue().getAsJsonArray())) return false;
                continue;
            }
            if (!r.has(f.getKey()) || !f.getValue().getAsJsonArray().contains(r.get(f.getKey()))) return false;
        }
        return true;
    }

    /** Whether the amount a capital text starts with ("2000万人民币") is in one of the ranges ("1000-"). */
    private static boolean inRanges(String capital, JsonArray ranges) {
        double amount = Double.parseDouble(capital.replaceAll("^([0-9.]+).*$", "$1"));
        for (JsonElement range : ranges) {
            String[] ends = range.getAsString().split("-", -1);
            if (amount >= Double.parseDouble(ends[0]) && (ends[1].isEmpty() || amount < Double.parseDouble(ends[1]))) return true;
        }
        return false;
    }

    private List<JsonObject> historyOf(Call c) {
        Auth.Session session = s.auth.session(c.token());
        String owner = session == null ? "guest" : session.userId;
        return history.computeIfAbsent(owner, k -> new CopyOnWriteArrayList<>());
    }

    private List<String> searchedWordsOf(Call c) {
        Auth.Session session = s.auth.session(c.token());
        return searchedWords.computeIfAbsent(session == null ? "guest" : session.userId, k -> new CopyOnWriteArrayList<>());
    }

    private Object saveHistory(Call c) {
        String key = c.str("searchContent").isEmpty() ? c.str("content") : c.str("searchContent");
        if (key.isEmpty()) throw new Call.ApiError(400, "搜索内容不能为空");
        List<JsonObject> list = historyOf(c);
        list.removeIf(h -> h.get("searchContent").getAsString().equals(key));
        JsonObject h = new JsonObject();
        h.add("id", new JsonPrimitive(String.valueOf(nextHistoryId.getAndIncrement())));
        h.addProperty("searchContent", key);
        list.add(0, h);
        return h;
    }
}
