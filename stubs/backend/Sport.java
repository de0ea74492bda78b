// Stand-in backend: workouts recorded on the phone (sport scenes) with their track points,
// and the lists, details, levels and lifetime summary computed from them.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Types: 1 outdoor run, 2 treadmill, 3 ride, 4 free training, 10 walk, 11 plank; 4 and 11 are
 * measured in kcal, the others in km. Times are yyyy-MM-dd HH:mm:ss, durations in ms.
 */
class Sport {
    private static final String[] LEVELS = {"Beginner", "Bronze", "Silver", "Gold", "Platinum", "Diamond", "Master", "Legend"};
    private static final double[] KM = {0, 10, 50, 100, 200, 500, 1000, 2000},
            KCAL = {0, 500, 2000, 5000, 10000, 20000, 50000, 100000};
    static final Map<Long, Scene> SCENES = new LinkedHashMap<>();

    static final class Scene {
        long id, sportTime;
        int userId, type, runningPace, step, locType;
        String beginTime, endTime, dataFrom;
        double calorie, distance, avgSpeed, altitude;
        List<Integer> strideFrequency, paces;
        /** Track points by time, as uploaded. */
        final TreeMap<String, JsonObject> points = new TreeMap<>();

        double value() {
            return type == 4 || type == 11 ? calorie : distance;
        }
    }

    static void routes() {
        ROUTES.put("/api/v1/sport/uploadSportScene", r -> {
            Scene s = new Scene();
            s.userId = auth(r).id;
            s.type = Integer.parseInt(r.need("scene"));
            s.beginTime = time(r.need("beginTime"));
            s.endTime = time(r.need("endTime"));
            s.sportTime = (long) r.d("sportTime", 0);
            s.calorie = r.d("calorie", 0);
            s.distance = r.d("distance", 0);
            s.runningPace = r.i("runningPace", 0);
            s.avgSpeed = r.d("avgSpeed", 0);
            s.step = r.i("step", 0);
            s.altitude = r.d("altitude", 0);
            s.dataFrom = r.s("dataFrom");
            s.locType = r.i("locType", 0);
            s.strideFrequency = ints(r.s("strideFrequency"));
            s.paces = ints(r.s("paces"));
            s.id = nextId++;
            SCENES.put(s.id, s);
            return ok(s.id);
        });
        ROUTES.put("/api/v1/sport/uploadSportSceneDetail", r -> {
            Scene s = scene(auth(r), (long) r.d("id", -1));
            for (JsonElement e : GSON.fromJson(r.need("details"), JsonArray.class)) {
                JsonObject p = e.getAsJsonObject();
                s.points.put(time(p.get("time").getAsString()), p);
            }
            return ok(s.id);
        });
        ROUTES.put("/api/v1/sport/getSportScene", r -> {
            Account a = auth(r);
            int type = Integer.parseInt(r.need("type"));
            List<Scene> list = scenes(a, type);
            list.sort(Comparator.comparing((Scene s) -> s.beginTime).reversed());
            double distance = 0, calorie = 0, time = 0;
            Map<String, double[]> months = new LinkedHashMap<>(); // month -> distance, calorie
            for (Scene s : list) {
                distance += s.distance;
                calorie += s.calorie;
                time += s.sportTime;
                double[] m = months.computeIfAbsent(s.beginTime.substring(0, 7), k -> new double[2]);
                m[0] += s.distance;
                m[1] += s.calorie;
            }
            List<Map<String, Object>> details = new ArrayList<>();
            String month = null;
            for (Scene s : list) {
                Map<String, Object> d = map("id", s.id, "startTime", s.beginTime, "endTime", s.endTime, "distance", round(s.distance, 2),
                        "runningPace", s.runningPace, "form", s.dataFrom, "sportTime", s.sportTime, "calorie", String.valueOf(round(s.calorie, 1)),
                        "locType", s.locType, "trackUrl", FILES + "/img/track/" + s.id + ".png");
                // the first workout of each month carries the month's heading and totals
                if (!s.beginTime.substring(0, 7).equals(month)) {
                    month = s.beginTime.substring(0, 7);
                    d.putAll(map("month", month, "monthDistance", round(months.get(month)[0], 2), "monthCalorie", round(months.get(month)[1], 1)));
                }
                details.add(d);
            }
            Map<String, Object> m = level(type, type == 4 || type == 11 ? calorie : distance);
            m.putAll(map("type", type, "distance", round(distance, 2), "calorie", round(calorie, 1), "times", list.size(),
                    "duration", round(time / 3_600_000, 1), "avgRunningPace", distance > 0 ? (int) (time / 1000 / distance) : 0,
                    "details", details, "mouths", new ArrayList<>(months.keySet())));
            return ok(m);
        });
        ROUTES.put("/api/v1/sport/getSportSceneDetail", r -> {
            Account a = auth(r);
            Scene s = scene(a, (long) r.d("id", -1));
            double maxSpeed = s.avgSpeed, maxAltitude = s.altitude;
            List<Integer> hr = new ArrayList<>();
            for (JsonObject p : s.points.values()) {
                if (p.has("speed")) maxSpeed = Math.max(maxSpeed, p.get("speed").getAsDouble());
                if (p.has("altitude")) maxAltitude = Math.max(maxAltitude, p.get("altitude").getAsDouble());
                if (p.has("hr")) hr.add(p.get("hr").getAsInt());
            }
            return ok(map("id", s.id, "type", s.type, "beginTime", s.beginTime, "endTime", s.endTime, "time", s.beginTime,
                    "duration", s.sportTime, "distance", round(s.distance, 2), "calorie", round(s.calorie, 1), "step", s.step,
                    "runningPace", s.runningPace, "paces", s.paces, "avgSpeed", round(s.avgSpeed, 2), "maxSpeed", round(maxSpeed, 2),
                    "avgHr", avg(hr), "strideFrequency", s.strideFrequency, "avgStrideFrequency", avg(s.strideFrequency),
                    "maxAltitude", round(maxAltitude, 1), "userAvatarUrl", a.avatarUrl, "userNickname", a.nickname,
                    "locType", s.locType, "trackUrl", FILES + "/img/track/" + s.id + ".png", "details", new ArrayList<>(s.points.values())));
        });
        // each level's threshold and when the running total reached it
        ROUTES.put("/api/v1/sport/getSportSceneLevel", r -> {
            int type = Integer.parseInt(r.need("type"));
            List<Scene> list = scenes(auth(r), type);
            list.sort(Comparator.comparing((Scene s) -> s.beginTime));
            double[] t = type == 4 || type == 11 ? KCAL : KM;
            List<Map<String, Object>> details = new ArrayList<>();
            double total = 0;
            int next = 0;
            for (Scene s : list) {
                total += s.value();
                for (; next < t.length && total >= t[next]; next++) {
                    details.add(map("value", t[next], "doneTime", s.endTime, "levelImgUrl", FILES + "/img/level/" + (next + 1) + ".png"));
                }
            }
            for (; next < t.length; next++) {
                details.add(map("value", t[next], "levelImgUrl", FILES + "/img/level/" + (next + 1) + ".png"));
            }
            Map<String, Object> m = level(type, total);
            m.putAll(map("value", round(total, 2), "details", details));
            return ok(m);
        });
        ROUTES.put("/api/v1/sport/getSportSceneSummary", r -> {
            double[] sum = new double[12];
            long plank = 0;
            for (Scene s : scenes(auth(r), 0)) {
                if (s.type < sum.length) sum[s.type] += s.value();
                if (s.type == 11) plank = Math.max(plank, s.sportTime);
            }
            return ok(map("outdoorsRunningDistance", round(sum[1], 2), "indoorsRunningDistance", round(sum[2], 2),
                    "outdoorsCyclingDistance", round(sum[3], 2), "outdoorsOnFootDistance", round(sum[10], 2),
                    "freeTrainingCalorie", round(sum[4], 1), "plankMaxTime", plank));
        });
    }

    /** The points of a workout's track, latitude and longitude, for its picture. */
    static List<double[]> track(long id) {
        List<double[]> line = new ArrayList<>();
        Scene s = SCENES.get(id);
        if (s != null) {
            for (JsonObject p : s.points.values()) {
                if (p.has("latitude") && p.has("longitude")) line.add(new double[]{p.get("latitude").getAsDouble(), p.get("longitude").getAsDouble()});
            }
        }
        return line;
    }

    private static Map<String, Object> level(int type, double value) {
        double[] t = type == 4 || type == 11 ? KCAL : KM;
        int k = 0;
        while (k + 1 < t.length && value >= t[k + 1]) k++;
        double next = k + 1 < t.length ? t[k + 1] : t[k] * 2;
        return map("levelName", LEVELS[k], "levelStar", 1 + (int) Math.min(2, 3 * (value - t[k]) / (next - t[k])),
                "levelValue", t[k], "nextLevelValue", next, "levelImgUrl", FILES + "/img/level/" + (k + 1) + ".png");
    }

    /** A user's workouts of a type (0: all). */
    private static List<Scene> scenes(Account a, int type) {
        List<Scene> list = new ArrayList<>();
        for (Scene s : SCENES.values()) if (s.userId == a.id && (type == 0 || s.type == type)) list.add(s);
        return list;
    }

    private static Scene scene(Account a, long id) {
        Scene s = SCENES.get(id);
        if (s == null || s.userId != a.id) throw new Fail(NOT_FOUND, "no such workout");
        return s;
    }

    private static String time(String s) {
        try {
            return LocalDateTime.parse(s, DATE_TIME).format(DATE_TIME);
        } catch (RuntimeException e) {
            throw new Fail(BAD_PARAM, "bad time " + s);
        }
    }

    /** "1,2,3" as a list. */
    private static List<Integer> ints(String s) {
        List<Integer> list = new ArrayList<>();
        if (s != null) for (String x : s.split(",")) if (!x.trim().isEmpty()) list.add((int) Double.parseDouble(x.trim()));
        return list;
    }
}
