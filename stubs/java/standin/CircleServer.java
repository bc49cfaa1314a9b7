// A stand-in for the circle web server (the *.aspx pages) and the seeding API, for tests on this machine:
// not the real server. A plain HTTP server on 127.0.0.1 holding a small data set (built in reset()) that
// looks up, checks, debits and records, and answers with the codes that the app's callbacks and unnamed.AppConfig's default error list know.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CircleServer {
    static final String HOST = "127.0.0.1";
    static final String HTML = "\n<!DOCTYPE html><html><body></body></html>";
    /** The IIN of the bank this server seeds for (the post office savings bank). */
    static final String OWN_IIN = "990001";

    static final class Account {
        String name, aadhaar, expPerson, cif, facility;
        long balance;
        boolean active;
    }

    private final Gson gson = new Gson();
    private HttpServer server;
    private String auaUrl;
    private int seq;
    // the data set
    private final Map<String, String[]> circles = new LinkedHashMap<>();      // code -> {name, licence key, skey}
    private final Map<String, List<String[]>> schemes = new HashMap<>();      // circle -> {code, label, screen, expac, validAmount}
    private final Map<String, String> devices = new HashMap<>();              // imei -> circle
    private final Map<String, String[]> employees = new HashMap<>();          // imei -> {empid, name, bo, aadhaar, facility, designation}
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> seeded = new HashMap<>();               // account -> seeded aadhaar
    private final Map<String, String> mapper = new HashMap<>();               // aadhaar -> IIN of the bank it is seeded with
    private final Map<String, String> banks = new LinkedHashMap<>();          // iin -> name
    private final Map<String, String> errdesc = new HashMap<>();              // AUA error code -> description
    private final Map<String, Map<String, Object>> seedRequests = new HashMap<>(); // reference -> status
    private final List<Map<String, String>> loginLog = new ArrayList<>(), exceptionLog = new ArrayList<>(),
            errorLog = new ArrayList<>(), transactions = new ArrayList<>();

    public synchronized void reset() {
        circles.clear(); schemes.clear(); devices.clear(); employees.clear(); accounts.clear(); seeded.clear();
        mapper.clear(); banks.clear(); errdesc.clear(); seedRequests.clear();
        loginLog.clear(); exceptionLog.clear(); errorLog.clear(); transactions.clear();
        seq = 0;
        circles.put("10", new String[]{"Andhra Pradesh", "LK10-STANDIN", "SKEY10-STANDIN"});
        circles.put("20", new String[]{"Karnataka", "LK20-STANDIN", "SKEY20-STANDIN"});
        circles.put("30", new String[]{"Tamil Nadu", "LK30-STANDIN", "SKEY30-STANDIN"});
        scheme("10", "SB", "Savings Withdrawal", "1", "N", "5000");
        scheme("10", "EXP", "Exceptional Withdrawal", "2", "N", "5000");
        scheme("10", "EXPY", "Exceptional Withdrawal Expac", "2", "Y", "0");
        scheme("10", "JC", "Aadhaar Seeding Job Card", "3", "N", "0");
        scheme("10", "AS", "Aadhaar Seeding", "4", "N", "0");
        scheme("10", "ER", "Report App Error", "5", "N", "0");
        scheme("20", "SB", "Savings Withdrawal", "1", "N", "10000");
        scheme("20", "AS", "Aadhaar Seeding", "4", "N", "0");
        scheme("30", "SB", "Savings Withdrawal", "1", "N", "5000");
        devices.put("356938035643809", "10");
        devices.put("356938035643817", "20");
        devices.put("356938035643825", "10"); // registered, no employee mapped
        employees.put("356938035643809", new String[]{"E1001", "Ravi Kumar", "Tenali BO", "234567890127", "BO10001", "BPM"});
        employees.put("356938035643817", new String[]{"E2001", "Lakshmi Devi", "Hampi BO", "345678901238", "BO20001", "ABPM"});
        account("1000123456", "Suresh Babu", "456789012341", 12000, true, "Ramesh Babu", "CIF1001", "BO10001");
        account("1000234567", "Padma Rani", "567890123458", 3000, true, "", "CIF1002", "BO10001");
        account("1000345678", "Venkat Rao", "678901234560", 500, false, "Sita Rao", "CIF1003", "BO10001");
        account("2000123456", "Anand Gowda", "789012345674", 8000, true, "Shanta Gowda", "CIF2001", "BO20001");
        seeded.put("1000234567", "567890123458");
        banks.put(OWN_IIN, "Post Office Savings Bank");
        banks.put("990102", "Coastal State Bank");
        banks.put("990203", "Deccan Grameena Bank");
        banks.put("990304", "Southern Cooperative Bank");
        mapper.put("567890123458", OWN_IIN);
        mapper.put("987654321096", "990203"); // seeded with another bank: fresh seeding is refused, reseeding needs its IIN
        errdesc.put("300", "Biometric data did not match");
        errdesc.put("330", "Biometrics locked by Aadhaar holder");
        errdesc.put("400", "Invalid OTP value or invalid authentication data");
        errdesc.put("500", "Invalid encryption of session key");
        errdesc.put("998", "Invalid Aadhaar number");
    }

    private void scheme(String circle, String... s) {
        schemes.computeIfAbsent(circle, c -> new ArrayList<>()).add(s);
    }

    private void account(String no, String name, String aadhaar, long balance, boolean active, String expPerson, String cif,
                         String facility) {
        Account a = new Account();
        a.name = name; a.aadhaar = aadhaar; a.balance = balance; a.active = active; a.expPerson = expPerson; a.cif = cif;
        a.facility = facility;
        accounts.put(no, a);
    }

    public void start(String auaUrl) throws IOException {
        this.auaUrl = auaUrl;
        reset();
        server = HttpServer.create(new InetSocketAddress(HOST, 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return serverUrl() + "/";
    }

    String serverUrl() {
        return "http://" + HOST + ":" + server.getAddress().getPort();
    }

    // ---- what the tests read ----
    public synchronized Long balance(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.balance;
    }

    public synchronized String seededAadhaar(String account) {
        return seeded.get(account);
    }

    public synchronized String registeredCircle(String imei) {
        return devices.get(imei);
    }

    public synchronized List<Map<String, String>> loginLog() {
        return new ArrayList<>(loginLog);
    }

    public synchronized List<Map<String, String>> errorLog() {
        return new ArrayList<>(errorLog);
    }

    public synchronized List<Map<String, String>> transactions() {
        return new ArrayList<>(transactions);
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.contains("/seeding/")) {
                seeding(ex, page, body);
                return;
            }
            String reply;
            synchronized (this) {
                Map<String, String> fields;
                try {
                    fields = fields(body);
                } catch (IllegalArgumentException e) {
                    fields = null;
                }
                reply = fields == null ? "S00E00" : page(page, fields);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "no such page");
            } else {
                send(ex, 200, "text/html; charset=utf-8",
                        Base64.getEncoder().encodeToString(reply.getBytes(StandardCharsets.UTF_8)) + HTML);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** The payload "k=v,k=v" from the form field data= or the raw body, Base64-decoded; keys in lower case. */
    static Map<String, String> fields(String body) {
        String encoded = body.trim();
        for (String pair : encoded.split("&")) {
            if (pair.startsWith("data=")) {
                encoded = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
            }
        }
        String payload = new String(Base64.getDecoder().decode(encoded.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        Map<String, String> f = new LinkedHashMap<>();
        for (String token : payload.split(",")) {
            int eq = token.indexOf('=');
            if (eq > 0) {
                f.put(token.substring(0, eq).trim().toLowerCase(Locale.ROOT), token.substring(eq + 1).trim());
            }
        }
        return f;
    }

    private String page(String page, Map<String, String> f) {
        String circle = f.getOrDefault("circlecode", ""), imei = f.getOrDefault("imeino", "");
        String accountNo = f.getOrDefault("accountno", ""), uid = f.getOrDefault("uid", "");
        Account a = accounts.get(accountNo);
        switch (page) {
            case "circleinit.aspx": {
                if (!circles.containsKey(circle)) return "S09E01";
                if (devices.containsKey(imei) && !devices.get(imei).equals(circle)) return "S09E02";
                devices.put(imei, circle);
                return "YES";
            }
            case "circledata.aspx": {
                if (!circles.containsKey(circle)) return "S01E01";
                StringBuilder sb = new StringBuilder("CircleCode=" + circle + ",CircleName=" + circles.get(circle)[0]);
                for (String[] s : schemes.getOrDefault(circle, List.of())) sb.append(',').append(s[0]).append(':').append(s[1]);
                return sb.toString();
            }
            case "circlecode.aspx": {
                if (!circles.containsKey(circle)) return "S02E01";
                String[] s = schemes.getOrDefault(circle, List.of()).stream()
                        .filter(x -> x[0].equals(f.getOrDefault("scmcode", ""))).findFirst().orElse(null);
                if (s == null) return "S02E02";
                if (!devices.containsKey(imei)) return "S02E03";
                if (!devices.get(imei).equals(circle)) return "S02E04";
                String[] c = circles.get(circle);
                return "CircleCode=" + circle + ",CircleName=" + c[0] + ",LK=" + c[1] + ",SKEY=" + c[2] + ",AUA_Url=" + auaUrl
                        + ",Server_Url=" + serverUrl() + ",ValidAmount=" + s[4] + ",ScreenNo=" + s[2] + ",Expac=" + s[3]
                        + ",MisUrl=" + serverUrl() + "/misreport.aspx";
            }
            case "empdetails.aspx": {
                if (!devices.containsKey(imei)) return "S16E01";
                if (!circles.containsKey(circle)) return "S16E03";
                String[] e = employees.get(imei);
                if (e == null) return "S16E02";
                return "CircleCode=" + circle + ",EMPID=" + e[0] + ",EMPNAME=" + e[1] + ",BO=" + e[2] + ",UIDNO=" + e[3]
                        + ",FACILITYID=" + e[4] + ",DESIGNATION=" + e[5];
            }
            case "appnewerror.aspx": {
                if (!devices.containsKey(imei)) return "S16E01";
                errorLog.add(f);
                return "YES";
            }
            case "actvfn.aspx": {
                if (a == null) return "S05E01";
                if (!a.active) return "S05E02";
                if (!devices.containsKey(imei)) return "S05E03";
                return "Name=" + a.name + ",AadharNo=" + a.aadhaar + ",Balance=" + a.balance + ",AccountNo=" + accountNo;
            }
            case "expactvfn.aspx":
            case "noexpactvfn.aspx": {
                String code = page.startsWith("exp") ? "S08E0" : "S13E0";
                if (a == null) return code + 1;
                if (!a.active) return code + 2;
                if (!devices.containsKey(imei)) return code + 3;
                if (!a.facility.equals(f.getOrDefault("facilityid", ""))) return code + 4;
                if (a.expPerson.isEmpty()) return code + 7;
                return "Name=" + a.name + ",AadharNo=" + a.aadhaar + ",ExpPerName=" + a.expPerson + ",Balance=" + a.balance
                        + ",AccountNo=" + accountNo;
            }
            case "actdata.aspx":
            case "expactdata.aspx":
            case "noexpactdata.aspx": {
                if (a == null) return "status=S06E02,reason=Account not found";
                long amount;
                try {
                    amount = Long.parseLong(f.getOrDefault("amount", ""));
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) return "status=S06E03,reason=Invalid amount";
                if (!page.startsWith("noexp") && f.getOrDefault("uidtxnid", "").isEmpty()) {
                    return "status=S06E04,reason=Authentication reference missing";
                }
                if (a.balance < amount) return "status=S06E01,reason=Insufficient balance";
                a.balance -= amount;
                Map<String, String> t = new LinkedHashMap<>(f);
                t.put("page", page);
                transactions.add(t);
                return "status=YES,balance=" + a.balance;
            }
            case "aadhar_seed_check.aspx": {
                if (a == null) return "S11E01";
                if (!a.active) return "S11E02";
                if (!uid.matches("\\d{12}") || f.getOrDefault("jobcard", "").isEmpty()) return "S11E04";
                if (uid.equals(seeded.get(accountNo))) return "S11E03";
                return "YES";
            }
            case "aadhar_seed_save.aspx":
            case "aadhar_seed_save_posb.aspx": {
                if (a == null) return "S12E01";
                if (!uid.matches("\\d{12}") || (page.equals("aadhar_seed_save.aspx") && f.getOrDefault("jobcard", "").isEmpty())) {
                    return "S12E04";
                }
                if (f.getOrDefault("uidref", "").isEmpty()) return "S12E02";
                if (uid.equals(seeded.get(accountNo))) return "S12E03";
                seeded.put(accountNo, uid);
                mapper.put(uid, OWN_IIN);
                return "YES=0";
            }
            case "errdesc.aspx": {
                String code = f.getOrDefault("err_code", "");
                if (code.isEmpty()) return "S04E02";
                return errdesc.getOrDefault(code, "S04E01");
            }
            case "loginsave.aspx":
                loginLog.add(f);
                return "Y";
            case "expsave.aspx":
                exceptionLog.add(f);
                return "Y";
            default:
                return null;
        }
    }

    // ---- seeding API (JSON) ----
    private void seeding(HttpExchange ex, String op, String body) throws IOException {
        Object reply;
        synchronized (this) {
            try {
                if (op.equals("iin")) {
                    reply = iinSearch(ex.getRequestURI().getRawQuery());
                } else {
                    JsonObject r = gson.fromJson(body, JsonObject.class);
                    if (r == null) throw new JsonParseException("empty body");
                    switch (op) {
                        case "enquiry": reply = enquiry(text(r, "accountNumber")); break;
                        case "fresh": case "reseed": reply = submit(op, r); break;
                        case "status": reply = seedRequests.getOrDefault(text(r, "value"), status("", "R01", "Unknown request reference")); break;
                        default: send(ex, 404, "text/plain", "no such operation"); return;
                    }
                }
            } catch (JsonParseException | IllegalArgumentException e) {
                send(ex, 400, "text/plain", "malformed request: " + e.getMessage());
                return;
            }
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply));
    }

    private static String text(JsonObject r, String key) {
        return r.has(key) && !r.get(key).isJsonNull() ? r.get(key).getAsString().trim() : "";
    }

    private List<Map<String, String>> iinSearch(String rawQuery) {
        String name = "";
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("name=")) name = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        String q = name.toLowerCase(Locale.ROOT);
        List<Map<String, String>> found = new ArrayList<>();
        banks.forEach((iin, bank) -> {
            if (iin.contains(q) || bank.toLowerCase(Locale.ROOT).contains(q)) found.add(Map.of("name", bank, "iin", iin));
        });
        return found;
    }

    private Map<String, Object> enquiry(String accountNo) {
        Account a = accounts.get(accountNo);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accountNumber", accountNo);
        r.put("requestDatetime", LocalDateTime.now().withNano(0).toString());
        if (a == null) {
            r.put("transactionStatus", "FAILURE");
            return r;
        }
        r.put("accountHolderName", a.name);
        r.put("accountStatus", a.active ? "ACTIVE" : "INACTIVE");
        r.put("accountType", "SB");
        r.put("cifId", a.cif);
        r.put("aadhaarNumber", seeded.getOrDefault(accountNo, ""));
        r.put("balance", String.valueOf(a.balance));
        r.put("csiBoId", a.facility);
        r.put("transactionStatus", "SUCCESS");
        return r;
    }

    /** Checks and records a fresh or re-seeding request; the outcome is read back with seeding/status. */
    private Map<String, String> submit(String op, JsonObject r) {
        String accountNo = text(r, "accountNumber"), uid = text(r, "aadhaarNumber");
        if (accountNo.isEmpty() || !uid.matches("\\d{12}")) throw new IllegalArgumentException("account or UID");
        Account a = accounts.get(accountNo);
        String ref = String.format("SR%06d", ++seq);
        Map<String, Object> st;
        if (a == null) st = status(accountNo, "R02", "Account not found");
        else if (!a.active) st = status(accountNo, "R03", "Account not active");
        else if (uid.equals(seeded.get(accountNo))) st = status(accountNo, "R04", "Aadhaar already seeded to this account");
        else if (op.equals("fresh") && mapper.containsKey(uid) && !mapper.get(uid).equals(OWN_IIN)) {
            st = status(accountNo, "R05", "Aadhaar is seeded with another bank");
        } else if (op.equals("reseed") && !text(r, "previousIIN").equals(mapper.get(uid))) {
            st = status(accountNo, "R06", "Previous IIN does not match the bank holding this Aadhaar");
        } else {
            st = status(accountNo, null, null);
            st.put("npciRefId", "NPCI" + ref);
            seeded.put(accountNo, uid);
            mapper.put(uid, OWN_IIN);
        }
        seedRequests.put(ref, st);
        return Map.of("value", ref);
    }

    private static Map<String, Object> status(String accountNo, String reason, String description) {
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("accountNumber", accountNo);
        st.put("requestDate", LocalDateTime.now().withNano(0).toString());
        st.put("accepted", reason == null ? "Y" : "N");
        st.put("requestResult", reason == null ? "SUCCESS" : "FAILURE");
        if (reason != null) st.put("reasonCode", List.of(Map.of("code", reason, "description", description)));
        return st;
    }
}
