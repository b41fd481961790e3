/*
 * Part of the stand-in for the portal's HTTP server (PortalServer): stands in for the cloud search
 * service that the map client com.baidu.platform.comjni.map.cloud.a of the app com.mg.djy signs and
 * GETs. It answers nearby and local (region) searches, the detail search and reverse geocoding from
 * the "pois" of portal.json, filtering by the query parameters. Extra parameters the client appends
 * (ak, token, phone info, sign) are accepted and not checked.
 *   GET /geosearch/v3/nearby?location=LNG,LAT[&radius=M][&q=WORD][&page_index=N][&page_size=N]
 *   GET /geosearch/v3/local?region=CITY_OR_DISTRICT[&q=WORD][&page_index=N][&page_size=N]
 *   GET /geosearch/v3/detail/UID
 *   GET /cloudrgc/v1?location=LAT,LNG
 * Answers {"status":0,"message":"成功",...}; a missing or bad parameter gives status 2. Other paths
 * under these prefixes are not served (PortalServer answers an HTML 404 page).
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CloudSearch {
    private static final double EARTH_RADIUS_METRES = 6371000;

    private CloudSearch() {
    }

    /** The JSON answer for path, or null when the path is not a search. */
    static JsonObject answer(String path, Map<String, String> params, JsonArray pois) {
        try {
            if (path.equals("/geosearch/v3/nearby")) {
                double[] lngLat = pair(params.get("location"));
                int radius = params.containsKey("radius") ? Integer.parseInt(params.get("radius")) : 1000;
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement element : pois) {
                    JsonObject poi = element.getAsJsonObject();
                    // Here location is LNG,LAT, so index 1 is the latitude. The distance is
                    // rounded to whole metres before the radius test.
                    long distance = Math.round(distance(lngLat[1], lngLat[0], lat(poi), lng(poi)));
                    if (distance <= radius && matches(poi, params.get("q"))) {
                        JsonObject copy = poi.deepCopy();
                        copy.addProperty("distance", distance);
                        found.add(copy);
                    }
                }
                found.sort(Comparator.comparingLong(poi -> poi.get("distance").getAsLong()));
                return page(found, params);
            }
            if (path.equals("/geosearch/v3/local")) {
                String region = params.get("region");
                if (region == null || region.isEmpty()) {
                    return error();
                }
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement element : pois) {
                    JsonObject poi = element.getAsJsonObject();
                    // The region matches as a substring of province, city and district joined
                    // together.
                    if ((poi.get("province").getAsString() + poi.get("city").getAsString() + poi.get("district").getAsString()).contains(region)
                            && matches(poi, params.get("q"))) {
                        found.add(poi.deepCopy());
                    }
                }
                return page(found, params);
            }
            if (path.startsWith("/geosearch/v3/detail/")) {
                int uid = Integer.parseInt(path.substring("/geosearch/v3/detail/".length()));
                for (JsonElement element : pois) {
                    if (element.getAsJsonObject().get("uid").getAsInt() == uid) {
                        List<JsonObject> one = new ArrayList<>();
                        one.add(element.getAsJsonObject().deepCopy());
                        return page(one, params);
                    }
                }
                JsonObject missing = error();
                missing.addProperty("message", "poi不存在");
                return missing;
            }
            if (path.equals("/cloudrgc/v1")) {
                // Unlike nearby, this location is LAT,LNG.
                double[] latLng = pair(params.get("location"));
                return reverseGeocode(latLng[0], latLng[1], pois);
            }
            return null;
        } catch (RuntimeException e) {
            // Missing or unparseable parameters.
            return error();
        }
    }

    /** The address of the nearest poi, with every poi within 1000 m. */
    private static JsonObject reverseGeocode(double lat, double lng, JsonArray pois) {
        JsonObject nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        List<JsonObject> around = new ArrayList<>();
        for (JsonElement element : pois) {
            JsonObject poi = element.getAsJsonObject();
            double distance = distance(lat, lng, lat(poi), lng(poi));
            if (distance < nearestDistance) {
                nearest = poi;
                nearestDistance = distance;
            }
            if (distance <= 1000) {
                JsonObject copy = poi.deepCopy();
                copy.addProperty("distance", Math.round(distance));
                around.add(copy);
            }
        }
        around.sort(Comparator.comparingLong(poi -> poi.get("distance").getAsLong()));
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        JsonObject component = new JsonObject();
        component.addProperty("country", "中国");
        for (String key : new String[]{"province", "city", "district", "street"}) {
            // With no pois, nearest stays null and this throws, and answer turns that into status
            // 2.
            component.add(key, nearest.get(key));
        }
        String province = nearest.get("province").getAsString();
        String city = nearest.get("city").getAsString();
        JsonObject result = new JsonObject();
        result.add("location", location);
        result.add("address_component", component);
        // The city is left out when it equals the province, so it is not written twice.
        result.addProperty("formatted_address", province + (city.equals(province) ? "" : city)
                + nearest.get("district").getAsString() + nearest.get("street").getAsString());
        JsonArray list = new JsonArray();
        around.forEach(list::add);
        result.add("pois", list);
        JsonObject answer = ok();
        answer.add("result", result);
        return answer;
    }

    private static JsonObject page(List<JsonObject> found, Map<String, String> params) {
        int index = params.containsKey("page_index") ? Integer.parseInt(params.get("page_index")) : 0;
        int size = params.containsKey("page_size") ? Integer.parseInt(params.get("page_size")) : 10;
        JsonArray contents = new JsonArray();
        // With 14 matches, page_index 1 and page_size 10, items 10 to 13 are returned and total
        // stays 14. An index past the end gives empty contents.
        for (int i = index * size; i < Math.min(found.size(), (index + 1) * size); i++) {
            contents.add(found.get(i));
        }
        JsonObject answer = ok();
        answer.addProperty("total", found.size());
        answer.addProperty("size", contents.size());
        answer.add("contents", contents);
        return answer;
    }

    private static boolean matches(JsonObject poi, String q) {
        return q == null || q.isEmpty() || poi.get("title").getAsString().contains(q)
                || poi.get("tags").getAsString().contains(q) || poi.get("address").getAsString().contains(q);
    }

    private static double[] pair(String value) {
        String[] parts = value.split(",");
        return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
    }

    private static double lng(JsonObject poi) {
        return poi.getAsJsonArray("location").get(0).getAsDouble();
    }

    private static double lat(JsonObject poi) {
        return poi.getAsJsonArray("location").get(1).getAsDouble();
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("message", "成功");
        return answer;
    }

    private static JsonObject error() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 2);
        answer.addProperty("message", "参数错误");
        return answer;
    }
}
