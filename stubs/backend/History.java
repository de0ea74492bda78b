// Stand-in backend: stores the watch's raw history uploads (bleUpload), decodes them, and
// computes the health, step, heart-rate, sleep and SpO2 answers; answers the sleep authorisation.
package backend;

import static backend.BackendServer.*;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * History frames, uploaded as hex: bytes 0-1 the length, 2 the command, 3 the kind, the last two
 * a CRC; numbers are big-endian, floats IEEE 754; dates are yy MM dd (20yy).
 * <ul>
 * <li>kind 1, as BaseBleParse.parseSrc reads it: from byte 4, 19 bytes a day: date, step, target
 * (int), distance km, calorie kcal (float); 7 days in a 137-byte frame, else 8.</li>
 * <li>kind 2, as BaseBleParse.parseSrc reads it: byte 4 the half day (1 = from 0:00, else from
 * 12:00), 5-7 the date, from byte 12, 12 bytes an hour: step (int), distance, calorie (float).</li>
 * <li>kind 3, sleep: 4-6 the date the sleep ends, from byte 7, 3 bytes a record: hour, minute (an
 * hour from 12 on is the evening before), the state from then on (1 deep, 2 light, 3 awake); the
 * last record ends the sleep.</li>
 * <li>kind 4, heart rate, and kind 5, SpO2: 4-6 the date, from byte 7, 3 bytes a reading: hour,
 * minute, value.</li>
 * </ul>
 * Periods: week Monday to Sunday, month and year by the calendar; a year's maps are keyed "01".."12",
 * the others "yyyy-MM-dd", a day's hours "HH:00" (a day's heart rates by 5-minute slot "HH:mm").
 */
class History {
    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");
    private static final int[] CADENCE = {60, 90, 110, 140, 170};
    private static final byte[] AUTH_KEY = new byte[32];
    static final Map<Integer, Data> DATA = new HashMap<>();

    static {
        RANDOM.nextBytes(AUTH_KEY);
    }

    /** One user's uploads and the records decoded from them. */
    static final class Data {
        final Set<String> frames = new LinkedHashSet<>();
        final TreeMap<LocalDate, float[]> days = new TreeMap<>();      // step, target, distance, calorie
        final TreeMap<LocalDateTime, float[]> hours = new TreeMap<>(); // step, distance, calorie
        final TreeMap<LocalDateTime, Integer> hr = new TreeMap<>(), spo2 = new TreeMap<>();
        final TreeMap<LocalDate, TreeMap<LocalDateTime, Integer>> sleep = new TreeMap<>();
    }

    /** One night's sleep. */
    static final class Night {
        int deep, light, wake, wakeUps, score;
        LocalDateTime bed, start, awake, end;
        final List<Map<String, Object>> detail = new ArrayList<>();
    }

    static Data data(int userId) {
        return DATA.computeIfAbsent(userId, k -> new Data());
    }

    static void routes() {
        ROUTES.put("/api/v2/device/bleUpload", r -> {
            Device d = DEVICES.get(r.i("deviceId", -1));
            if (d == null) throw new Fail(INVALID_DEVICE_ID, "invalid device");
            if (r.s("token") != null && auth(r).id != d.userId) throw new Fail(DEVICE_NOT_BOUND, "device not bound");
            String hex = r.need("content").replaceAll("[^0-9A-Fa-f]", "").toUpperCase();
            if (hex.isEmpty() || hex.length() % 2 != 0) throw new Fail(BAD_PARAM, "bad content");
            Data data = data(d.userId);
            if (data.frames.add(hex)) decode(data, bytes(hex));
            return ok(null);
        });
        // The watch's 32-byte token, signed with this server's key: the token the watch is given
        ROUTES.put("/api/v1/sleep/sleepAuth", r -> {
            String token = r.need("deviceToken");
            if (!token.matches("[0-9A-Fa-f]{64}")) throw new Fail(BAD_PARAM, "bad deviceToken");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(AUTH_KEY, "HmacSHA256"));
            StringBuilder b = new StringBuilder();
            for (byte x : mac.doFinal(bytes(token))) b.append(String.format("%02X", x));
            return ok(b.toString());
        });
        ROUTES.put("/api/v1/user/getHealth", History::health);
        ROUTES.put("/api/v1/sport/getApiSportDetailByDateType", History::steps);
        ROUTES.put("/api/v2/heartRate/getHeartRateDetailByDate", History::heartRate);
        ROUTES.put("/api/v2/heartRate/getHeartRateDetail", r -> ok(hrDay(data(auth(r).id), r.date("date"))));
        ROUTES.put("/api/v2/blood/getBloodOxygenByDate", History::bloodOxygen);
        ROUTES.put("/api/v1/sleep/getApiSleepDetailByDate", History::sleep);
        ROUTES.put("/api/v1/sleep/getSleepDetail", r -> {
            LocalDate day = r.date("date");
            Night n = night(data(auth(r).id), day);
            return ok(n == null ? null : map("date", day.toString(), "lightDuration", hm(n.light), "deepDuration", hm(n.deep),
                    "wakeDuration", hm(n.wake), "bedTime", n.bed.format(HH_MM), "startTime", n.start.format(HH_MM),
                    "awakeTime", n.awake.format(HH_MM), "wakeUpTime", n.end.format(HH_MM), "wakeUpNumber", n.wakeUps,
                    "statusNumber", n.detail.size(), "details", n.detail, "sleepDuration", hm(n.deep + n.light), "quality", n.score));
        });
    }

    // ---------------------------------------------------------------- frames

    private static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private static int be(byte[] f, int from) {
        return (f[from] & 0xff) << 24 | (f[from + 1] & 0xff) << 16 | (f[from + 2] & 0xff) << 8 | f[from + 3] & 0xff;
    }

    private static LocalDate date(byte[] f, int at) {
        return LocalDate.of(2000 + (f[at] & 0xff), f[at + 1] & 0xff, f[at + 2] & 0xff);
    }

    /** Decodes what it can; a record with an impossible date is skipped. */
    static void decode(Data d, byte[] f) {
        int len = f.length, kind = len > 6 ? f[3] & 0xff : 0;
        try {
            if (kind == 1) {
                for (int i = 0, n = len == 137 ? 7 : 8; i < n; i++) {
                    int o = i * 19 + 4;
                    if (o + 19 > len || (f[o] & 0xff) == 0xff || f[o] == 0) continue;
                    d.days.put(date(f, o), new float[]{be(f, o + 3), be(f, o + 7),
                            (float) round(Float.intBitsToFloat(be(f, o + 11)), 1), (float) round(Float.intBitsToFloat(be(f, o + 15)), 1)});
                }
            } else if (kind == 2 && len >= 26) {
                LocalDate day = date(f, 5);
                int from = (f[4] & 0xff) == 1 ? 0 : 12;
                for (int i = 0; i < (len - 14) / 12 && from + i < 24; i++) {
                    int o = i * 12 + 12;
                    d.hours.put(day.atTime(from + i, 0), new float[]{be(f, o),
                            Float.intBitsToFloat(be(f, o + 4)), Float.intBitsToFloat(be(f, o + 8))});
                }
            } else if (kind >= 3 && kind <= 5) {
                LocalDate day = date(f, 4);
                TreeMap<LocalDateTime, Integer> into = kind == 4 ? d.hr : kind == 5 ? d.spo2
                        : d.sleep.computeIfAbsent(day, k -> new TreeMap<>());
                for (int o = 7; o + 3 <= len - 2; o += 3) {
                    int h = f[o] & 0xff, m = f[o + 1] & 0xff, v = f[o + 2] & 0xff;
                    if (h > 23 || m > 59 || v == 0 || v == 0xff) continue;
                    into.put((kind == 3 && h >= 12 ? day.minusDays(1) : day).atTime(h, m), v);
                }
            }
        } catch (java.time.DateTimeException ignored) {
            // the raw frame stays stored
        }
    }

    // ---------------------------------------------------------------- helpers

    /** First and last day of the period of a date. */
    private static LocalDate[] range(LocalDate d, String q) {
        switch (q) {
            case "week":
                return new LocalDate[]{d.with(DayOfWeek.MONDAY), d.with(DayOfWeek.SUNDAY)};
            case "month":
                return new LocalDate[]{d.withDayOfMonth(1), d.withDayOfMonth(d.lengthOfMonth())};
            case "year":
                return new LocalDate[]{d.withDayOfYear(1), d.withDayOfYear(d.lengthOfYear())};
            case "day":
                return new LocalDate[]{d, d};
            default:
                throw new Fail(BAD_PARAM, "bad queryType");
        }
    }

    private static String key(LocalDate d, String q) {
        return "year".equals(q) ? String.format("%02d", d.getMonthValue()) : d.toString();
    }

    private static String hm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static List<Integer> values(TreeMap<LocalDateTime, Integer> m, LocalDateTime from, LocalDateTime to) {
        return new ArrayList<>(m.subMap(from, to).values());
    }

    private static List<Integer> dayValues(TreeMap<LocalDateTime, Integer> m, LocalDate d) {
        return values(m, d.atStartOfDay(), d.plusDays(1).atStartOfDay());
    }

    private static int max(List<Integer> v) {
        return v.isEmpty() ? 0 : Collections.max(v);
    }

    private static int min(List<Integer> v) {
        return v.isEmpty() ? 0 : Collections.min(v);
    }

    /** A day's step, target, distance and calorie: the watch's day summary, else its hours; null if none. */
    private static float[] totals(Data d, LocalDate day, int target) {
        if (d.days.containsKey(day)) return d.days.get(day);
        SortedMap<LocalDateTime, float[]> h = d.hours.subMap(day.atStartOfDay(), day.plusDays(1).atStartOfDay());
        if (h.isEmpty()) return null;
        float[] s = {0, target, 0, 0};
        for (float[] v : h.values()) {
            s[0] += v[0];
            s[2] += v[1];
            s[3] += v[2];
        }
        return s;
    }

    // ---------------------------------------------------------------- answers

    /** UserHealthModel of a day. */
    private static Object health(Req r) {
        Account a = auth(r);
        Data d = data(a.id);
        LocalDate day = r.date("date");
        Map<String, Object> m = map("date", day.toString(), "target", a.target, "weight", a.weight, "weightUpdateTime", a.weightUpdateTime);
        float[] t = totals(d, day, a.target);
        if (t != null) {
            m.putAll(map("step", (int) t[0], "target", (int) t[1], "distance", round(t[2], 2), "calorie", round(t[3], 1)));
        }
        List<Integer> hr = dayValues(d.hr, day), bo = dayValues(d.spo2, day);
        if (!hr.isEmpty()) {
            m.putAll(map("avgHR", avg(hr), "maxHR", max(hr), "minHR", min(hr), "lastHR", hr.get(hr.size() - 1)));
        }
        if (!bo.isEmpty()) m.putAll(map("avgBloodOxygen", avg(bo), "newBooldOxygen", bo.get(bo.size() - 1)));
        Night n = night(d, day);
        if (n != null) m.putAll(map("sleepDuration", hm(n.deep + n.light), "sleepQuality", n.score));
        return ok(m);
    }

    /** StepDayResultModel for a day, else StepDetailResult for the week, month or year. */
    private static Object steps(Req r) {
        Account a = auth(r);
        Data d = data(a.id);
        LocalDate day = r.date("date");
        String q = r.need("queryType");
        if ("day".equals(q)) {
            float[] t = totals(d, day, a.target);
            if (t == null) return ok(null);
            List<Integer> steps = new ArrayList<>();
            List<Map<String, Object>> motions = new ArrayList<>();
            for (int h = 0; h < 24; h++) {
                float[] v = d.hours.get(day.atTime(h, 0));
                steps.add(v == null ? 0 : (int) v[0]);
                if (v == null || v[0] <= 0) continue;
                // one activity per active hour, its kind from the step count
                int step = (int) v[0], type = step < 1000 ? 0 : step < 3000 ? 1 : step < 5000 ? 2 : step < 7000 ? 3 : 4;
                int minutes = Math.min(60, Math.max(1, (int) Math.ceil(step / (double) CADENCE[type])));
                motions.add(map("beginTime", String.format("%02d:00", h), "endTime", LocalTime.of(h, 0).plusMinutes(minutes).format(HH_MM),
                        "motionDuration", minutes, "step", step, "distance", round(v[1], 2), "calorie", round(v[2], 1), "motionType", type));
            }
            return ok(map("date", day.toString(), "step", (int) t[0], "target", (int) t[1], "distance", round(t[2], 2),
                    "calorie", round(t[3], 1), "steps", steps, "runMotion", motions));
        }
        LocalDate[] range = range(day, q);
        Map<String, float[]> buckets = new LinkedHashMap<>();
        float[] sum = new float[4];
        int days = 0;
        for (LocalDate x = range[0]; !x.isAfter(range[1]); x = x.plusDays(1)) {
            float[] t = totals(d, x, a.target);
            if (t == null) continue;
            days++;
            float[] b = buckets.computeIfAbsent(key(x, q), k -> new float[4]);
            b[1] = t[1];
            for (int i : new int[]{0, 2, 3}) {
                b[i] += t[i];
                sum[i] += t[i];
            }
        }
        if (days == 0) return ok(null);
        Map<String, Object> detail = new LinkedHashMap<>();
        buckets.forEach((k, b) -> detail.put(k, map("date", k, "step", (int) b[0], "target", (int) b[1],
                "distance", round(b[2], 2), "calorie", round(b[3], 1))));
        return ok(map("sportDetail", detail, "stepCount", (int) sum[0], "stepAvg", (int) (sum[0] / days),
                "distanceCount", round(sum[2], 2), "distanceAvg", round(sum[2] / days, 2),
                "calorieCount", round(sum[3], 1), "calorieAvg", round(sum[3] / days, 1)));
    }

    /** Heart-rate figures of some days; resting = the lowest quarter of a day's readings. */
    private static Map<String, Object> hrStats(Data d, List<LocalDate> days, String date) {
        List<Integer> all = new ArrayList<>(), rest = new ArrayList<>();
        for (LocalDate x : days) {
            List<Integer> v = dayValues(d.hr, x);
            all.addAll(v);
            Collections.sort(v);
            List<Integer> low = v.subList(0, Math.max(1, v.size() / 4));
            if (days.size() == 1) rest.addAll(low);
            else rest.add(avg(low));
        }
        return map("date", date, "dateTime", date, "avgHR", avg(all), "maxHR", max(all), "minHR", min(all),
                "restHRAvg", avg(rest), "maxRestHR", max(rest), "minRestHR", min(rest));
    }

    /** HeartRateModel of a day, with the averages per 5-minute slot (the watch's shortest interval); null without readings. */
    private static Map<String, Object> hrDay(Data d, LocalDate day) {
        if (dayValues(d.hr, day).isEmpty()) return null;
        Map<String, Object> m = hrStats(d, Collections.singletonList(day), day.toString());
        Map<String, List<Integer>> slots = new TreeMap<>();
        for (Map.Entry<LocalDateTime, Integer> e : d.hr.subMap(day.atStartOfDay(), day.plusDays(1).atStartOfDay()).entrySet()) {
            LocalDateTime t = e.getKey();
            slots.computeIfAbsent(String.format("%02d:%02d", t.getHour(), t.getMinute() / 5 * 5), k -> new ArrayList<>()).add(e.getValue());
        }
        List<Map<String, Object>> rates = new ArrayList<>();
        slots.forEach((k, v) -> rates.add(map("time", k, "hr", avg(v))));
        float[] t = totals(d, day, 0);
        m.put("heartRates", rates);
        m.put("step", t == null ? 0 : (int) t[0]);
        return m;
    }

    private static Object heartRate(Req r) {
        Data d = data(auth(r).id);
        LocalDate day = r.date("date");
        String q = r.need("queryType");
        if ("day".equals(q)) return ok(hrDay(d, day));
        LocalDate[] range = range(day, q);
        Map<String, List<LocalDate>> buckets = new LinkedHashMap<>();
        for (LocalDate x = range[0]; !x.isAfter(range[1]); x = x.plusDays(1)) {
            if (!dayValues(d.hr, x).isEmpty()) buckets.computeIfAbsent(key(x, q), k -> new ArrayList<>()).add(x);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        buckets.forEach((k, days) -> out.put(k, hrStats(d, days, k)));
        return ok(out.isEmpty() ? null : out);
    }

    /** AllBooldOxygenModel for a day or month, BooldOxygenWeekModel (a list of averages) for a week or year. */
    private static Object bloodOxygen(Req r) {
        Data d = data(auth(r).id);
        LocalDate day = r.date("date");
        String q = r.need("queryType");
        LocalDate[] range = range(day, q);
        SortedMap<LocalDateTime, Integer> in = d.spo2.subMap(range[0].atStartOfDay(), range[1].plusDays(1).atStartOfDay());
        if (in.isEmpty()) return ok(null);
        List<Integer> all = new ArrayList<>(in.values());
        Map<String, List<Integer>> groups = new TreeMap<>();
        for (Map.Entry<LocalDateTime, Integer> e : in.entrySet()) {
            String k = "day".equals(q) ? String.format("%02d:00", e.getKey().getHour()) : key(e.getKey().toLocalDate(), q);
            groups.computeIfAbsent(k, x -> new ArrayList<>()).add(e.getValue());
        }
        Map<String, Object> m = map("date", day.toString(), "maxBooldOxygen", max(all), "minBooldOxygen", min(all));
        if ("day".equals(q) || "month".equals(q)) {
            Map<String, Integer> avgs = new LinkedHashMap<>();
            groups.forEach((k, v) -> avgs.put(k, avg(v)));
            m.putAll(map("dateAllBooldOxygen", avgs, "lastBooldOxygen", in.get(in.lastKey()), "lastRecordTime", in.lastKey().format(DATE_TIME)));
        } else {
            List<Integer> list = new ArrayList<>();
            for (LocalDate x = range[0]; !x.isAfter(range[1]); x = "year".equals(q) ? x.plusMonths(1) : x.plusDays(1)) {
                List<Integer> v = groups.get(key(x, q));
                list.add(v == null ? 0 : avg(v));
            }
            m.putAll(map("dateAllBooldOxygen", list, "queryType", q));
        }
        return ok(m);
    }

    /** The sleep that ends on a date; wake-ups are the awake spells between two sleep spells. */
    static Night night(Data d, LocalDate date) {
        TreeMap<LocalDateTime, Integer> rec = d.sleep.get(date);
        if (rec == null || rec.size() < 2) return null;
        Night n = new Night();
        List<Map.Entry<LocalDateTime, Integer>> list = new ArrayList<>(rec.entrySet());
        n.bed = list.get(0).getKey();
        n.end = list.get(list.size() - 1).getKey();
        int pendingWake = 0;
        for (int i = 0; i < list.size(); i++) {
            LocalDateTime t = list.get(i).getKey();
            int state = i == list.size() - 1 ? 3 : list.get(i).getValue();
            n.detail.add(map("time", t.format(HH_MM), "type", state));
            if (i == list.size() - 1) break;
            int minutes = (int) Duration.between(t, list.get(i + 1).getKey()).toMinutes();
            if (state == 1 || state == 2) {
                if (n.start == null) n.start = t;
                if (pendingWake > 0) {
                    n.wake += pendingWake;
                    n.wakeUps++;
                    pendingWake = 0;
                }
                if (state == 1) n.deep += minutes;
                else n.light += minutes;
                n.awake = list.get(i + 1).getKey();
            } else if (n.start != null) {
                pendingWake += minutes;
            }
        }
        int total = n.deep + n.light;
        if (total == 0) return null;
        double score = 60 * Math.min(1, total / 480.0) + 25 * Math.min(1, n.deep / (total * 0.25)) + Math.max(0, 15 - 5 * n.wakeUps);
        n.score = (int) Math.round(Math.min(100, score));
        return n;
    }

    /** HealthSleepDetail: one SleepDetail per night (per month for a year) and the grades of the averages. */
    private static Object sleep(Req r) {
        Data d = data(auth(r).id);
        LocalDate day = r.date("date");
        String q = r.need("queryType");
        boolean zh = r.s("lang") != null && r.s("lang").startsWith("zh");
        LocalDate[] range = range(day, q);
        Map<String, List<Night>> groups = new LinkedHashMap<>();
        for (LocalDate x : d.sleep.subMap(range[0], true, range[1], true).keySet()) {
            Night n = night(d, x);
            if (n != null) groups.computeIfAbsent(key(x, q), k -> new ArrayList<>()).add(n);
        }
        if (groups.isEmpty()) return ok(null);
        double[] avg = new double[5]; // deep, light, wake, wake-ups, score
        int count = 0;
        for (List<Night> g : groups.values()) {
            for (Night n : g) {
                double[] v = {n.deep, n.light, n.wake, n.wakeUps, n.score};
                for (int i = 0; i < 5; i++) avg[i] += v[i];
                count++;
            }
        }
        for (int i = 0; i < 5; i++) avg[i] /= count;
        Map<String, Object> averages = map("deepDurationAvg", hm((int) avg[0]), "lightDurationAvg", hm((int) avg[1]),
                "wakeDurationAvg", hm((int) avg[2]), "sleepDurationAvg", hm((int) (avg[0] + avg[1])),
                "wakeUpNumberAvg", String.valueOf(round(avg[3], 1)));
        Map<String, Object> detail = new LinkedHashMap<>();
        groups.forEach((k, nights) -> {
            Map<String, Object> m;
            if ("year".equals(q)) {
                double[] s = new double[5];
                for (Night n : nights) {
                    double[] v = {n.deep, n.light, n.wake, n.wakeUps, n.score};
                    for (int i = 0; i < 5; i++) s[i] += v[i] / nights.size();
                }
                m = map("date", k, "deepDuration", hm((int) s[0]), "lightDuration", hm((int) s[1]), "wakeDuration", hm((int) s[2]),
                        "sleepDuration", hm((int) (s[0] + s[1])), "wakeUpNumber", (int) Math.round(s[3]), "sleepFraction", (int) Math.round(s[4]));
            } else {
                Night n = nights.get(0);
                m = map("date", k, "deepDuration", hm(n.deep), "lightDuration", hm(n.light), "wakeDuration", hm(n.wake),
                        "asleepDuration", hm((int) Duration.between(n.bed, n.start).toMinutes()), "bedTime", n.bed.format(HH_MM),
                        "startTime", n.start.format(HH_MM), "awakeTime", n.awake.format(HH_MM), "wakeUpTime", n.end.format(HH_MM),
                        "wakeUpNumber", n.wakeUps, "sleepFraction", "day".equals(q) ? n.score : (int) Math.round(avg[4]),
                        "sleepDuration", hm(n.deep + n.light), "detail", n.detail);
            }
            m.putAll(averages);
            detail.put(k, m);
        });
        double total = avg[0] + avg[1], hours = total / 60, deep = total == 0 ? 0 : avg[0] * 100 / total;
        String[] tips = avg[4] >= 80 ? (zh ? new String[]{"睡得很好", "保持规律的作息。"} : new String[]{"Restful sleep", "Keep your regular bedtime."})
                : avg[4] >= 60 ? (zh ? new String[]{"睡眠一般", "早点上床，睡前少看屏幕。"} : new String[]{"Fair sleep", "Go to bed a little earlier and avoid screens before sleep."})
                : (zh ? new String[]{"睡眠不足", "每晚睡 7 到 9 小时，固定作息，傍晚后少喝咖啡。"} : new String[]{"Poor sleep", "Aim for 7 to 9 hours, a fixed bedtime and no caffeine late in the day."});
        return ok(map("sleepDetail", detail, "queryType", q, "date", day.toString(),
                "sleepScore", hours < 7 ? 1 : hours <= 9 ? 2 : 3, "sleepThreshold", "7-9",
                "deepScore", deep < 20 ? 1 : deep <= 60 ? 2 : 3, "deepThreshold", "20%-60%", "deepProportion", Math.round(deep) + "%",
                "lightScore", 100 - deep < 40 ? 1 : 100 - deep <= 80 ? 2 : 3, "lightThreshold", "40%-80%", "lightProportion", Math.round(100 - deep) + "%",
                "wakeUpScore", avg[3] <= 1 ? 2 : avg[3] <= 2 ? 1 : 3, "wakeUpThreshold", "0-1", "eyeScore", 0,
                "tipsTitle", tips[0], "tipsContent", tips[1]));
    }
}
