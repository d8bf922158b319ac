/*
 * Stand-in for the app's back end, which cannot be had here: a small HTTP server on this machine
 * that keeps the accounts and quizzes of stubs/backend/data.json in memory and answers the calls
 * of shared/api.md from that state. It prints the SMS and e-mails that the real back end would send.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    private static final String[][] PAGE_ACTIONS = {
            {"JSActionForLogout", "Keluar"}, {"JSActionPracticetestsanalytics", "Analitik tes latihan"},
            {"JSActionFulllengthtestsanalytics", "Analitik tes lengkap"}, {"JSActionFinaltestsanalytics", "Analitik tes akhir"},
            {"JSActionAgreebutton", "Setuju"}, {"JSActionUpdatepassword", "Ubah kata sandi"}};

    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts on the loopback address at port, or at a free port for 0. */
    public StandInServer(int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code last sent by SMS to phoneNo, as that phone shows it. */
    public synchronized String sentOtp(String phoneNo) {
        return otps.get(phoneNo);
    }

    /** Issues a new token for the account of phoneNo; its earlier token is no longer known. */
    public synchronized String login(String phoneNo) {
        JSONObject account = find(data.optJSONArray("accounts"), "phone_no", phoneNo);
        tokens.values().remove(account);
        String token = UUID.randomUUID().toString();
        tokens.put(token, account);
        return token;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getQuery();
            if (path.equals("/dashboard")) {
                String token = query == null ? "" : query.replaceFirst("^token=", "");
                if (tokens.containsKey(token)) {
                    StringBuilder page = new StringBuilder("<html><body><h3>Dasbor</h3>");
                    for (String[] action : PAGE_ACTIONS) {
                        page.append("<p><button onclick=\"window.").append(action[0]).append(".action()\">")
                                .append(action[1]).append("</button></p>");
                    }
                    send(exchange, 200, "text/html", page.append("</body></html>").toString());
                } else {
                    exchange.getResponseHeaders().set("Location", baseUrl());
                    send(exchange, 302, "text/html", "");
                }
            } else if (path.equals("/")) {
                send(exchange, 200, "text/html", "<html><body>Silakan masuk kembali.</body></html>");
            } else {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer = answer(path, new JSONObject(body.isEmpty() ? "{}" : body));
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found");
                } else {
                    send(exchange, 200, "application/json", answer.toString());
                }
            }
        } catch (JSONException e) {
            send(exchange, 400, "text/plain", e.getMessage());
        }
    }

    private JSONObject answer(String path, JSONObject request) throws JSONException {
        String token = request.optString("token");
        JSONObject account = tokens.get(token);
        String phoneNo = request.optString("phone_no");
        JSONObject byPhone = find(data.optJSONArray("accounts"), "phone_no", phoneNo);
        JSONObject out = new JSONObject();
        switch (path) {
            case "/api/appphoneauth/loginPassword":
                boolean passwordOk = byPhone != null && byPhone.optString("password").equals(request.optString("password"));
                out.put("status", passwordOk ? 1 : 0);
                if (passwordOk) {
                    out.put("token", login(phoneNo));
                }
                return out;
            case "/api/appphoneauth/sendOtp":
                if (byPhone != null) {
                    otps.put(phoneNo, String.format("%06d", random.nextInt(1000000)));
                    System.out.println("[stand-in SMS to " + phoneNo + "] Kode OTP Anda: " + otps.get(phoneNo));
                }
                return out.put("status", byPhone != null ? 1 : 0);
            case "/api/appphoneauth/loginOtp":
                boolean otpOk = byPhone != null && request.optString("otp").equals(otps.get(phoneNo));
                out.put("status", otpOk ? 1 : 0);
                if (otpOk) {
                    otps.remove(phoneNo);
                    out.put("token", login(phoneNo));
                }
                return out;
            case "/api/appphoneauth/verifyOtp":
                out.put("verified", account != null ? 1 : 0);
                if (account != null) {
                    out.put("redirect_url", baseUrl() + "dashboard?token=" + token);
                    out.put("aggree", account.optInt("aggree"));
                    out.put("aggree_notaggree_html", data.optString("terms"));
                    for (String key : new String[]{"password_updated", "email_id_updated", "email_id"}) {
                        out.put(key, account.optString(key));
                    }
                }
                return out;
            case "/api/appphoneauth/updateAggreeNotAggree":
                if (account != null) {
                    account.put("aggree", request.optInt("aggree_notaggree"));
                }
                return out.put("aggree", account != null ? account.optInt("aggree") : 0);
            case "/api/appphoneauth/checkEmailExist":
                JSONObject holder = find(data.optJSONArray("accounts"), "email_id", request.optString("email_id"));
                return out.put("email_id_exist", account != null && (holder == null || holder == account) ? 1 : 0);
            case "/api/appphoneauth/verifyEmail":
                if (account != null && request.optInt("email_id_updated") == 1) {
                    account.put("email_id_updated", "1");
                } else if (account != null) {
                    account.put("pending_email", request.optString("email_id_for_update"));
                    System.out.println("[stand-in e-mail to " + request.optString("email_id_for_update")
                            + "] Konfirmasi alamat email baru untuk akun " + account.optString("phone_no"));
                }
                return out.put("status", account != null ? 1 : 0);
            case "/api/appphoneauth/updatePassword":
                if (account != null) {
                    account.put("password", request.optString("password_new"));
                    account.put("password_updated", "1");
                }
                return out.put("password_update", account != null ? 1 : 0);
            case "/api/appquiz/quizList":
                return out.put("quizzes", quizList(account, request.optInt("quiz_type")));
            case "/api/appquiz/quizGraph":
                JSONObject result = account == null ? null
                        : find(account.optJSONArray("results"), "student_quiz_id", request.optString("student_quiz_id"));
                if (result != null && result.optBoolean("finished", true)) {
                    JSONObject quiz = find(data.optJSONArray("quizzes"), "quiz_id", result.optString("quiz_id"));
                    out.put("quiz_name", quiz.optString("quiz_name")).put("total_qns", quiz.optInt("total_qns"));
                    for (String key : new String[]{"correct", "wrong", "unanswered"}) {
                        out.put(key, result.optInt(key));
                    }
                }
                return out;
            default:
                return null;
        }
    }

    /** The quizzes of quizType, each with the account's attempts, newest (last in the data) first. */
    private JSONArray quizList(JSONObject account, int quizType) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray quizzes = data.optJSONArray("quizzes");
        for (int i = 0; account != null && i < quizzes.length(); i++) {
            JSONObject quiz = quizzes.getJSONObject(i);
            if (quiz.optInt("quiz_type") != quizType) {
                continue;
            }
            JSONArray attempts = new JSONArray();
            String studentQuizId = "";
            JSONArray results = account.optJSONArray("results");
            for (int j = results.length() - 1; j >= 0; j--) {
                JSONObject result = results.getJSONObject(j);
                if (!result.optString("quiz_id").equals(quiz.optString("quiz_id"))) {
                    continue;
                }
                boolean finished = result.optBoolean("finished", true);
                if (finished) {
                    attempts.put(new JSONObject().put("score", result.optInt("correct") * 100 / quiz.optInt("total_qns")));
                }
                // The newest finished attempt names the quiz, else the newest unfinished one.
                if (studentQuizId.isEmpty() || finished && attempts.length() == 1) {
                    studentQuizId = result.optString("student_quiz_id");
                }
            }
            list.put(new JSONObject()
                    .put("quiz_id", quiz.optString("quiz_id"))
                    .put("quiz_name", quiz.optString("quiz_name"))
                    .put("complete_status", attempts.length() > 0 ? "1" : "0")
                    .put("score", attempts.length() > 0 ? attempts.getJSONObject(0).get("score") : JSONObject.NULL)
                    .put("student_quiz_id", studentQuizId)
                    .put("total_qns", quiz.optInt("total_qns"))
                    .put("total_time", quiz.optInt("total_time"))
                    .put("attempts", attempts));
        }
        return list;
    }

    private static JSONObject find(JSONArray items, String key, String value) {
        for (int i = 0; items != null && i < items.length(); i++) {
            if (items.optJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                return items.optJSONObject(i);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
