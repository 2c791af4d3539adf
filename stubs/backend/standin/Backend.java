// Stand-in for the app's own servers, which cannot be had here: the iHiring/JobWallet backend (its
// servlets and upload paths), the iAssessment backend (saveOfflineTestAnswers), the media converter,
// the document store and the question-image CDN (served over HTTPS with a certificate made here).
// It keeps its own state, seeded from backend-data.json beside this file: it checks access and
// assessor codes, hands out tests and rosters, and records answers, attendance, feedback, marks and
// uploaded files (under the folder it is given), so every reply follows from the request and what
// was recorded before. Messages the real server would push to a device are kept in an outbox; the
// caller delivers them (the push transport's part).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class Backend {

    /** A message for a device, as the push service would carry it (its "title" data field). */
    public static final class Push {
        public final String device;
        public final String title;

        Push(String device, String title) {
            this.device = device;
            this.title = title;
        }
    }

    private static final String DATA = "stubs/backend/backend-data.json";
    private static final String CDN = "stubs/backend/cdn";
    private static Backend shared;

    private final HttpServer server;
    private final HttpsServer cdn;
    private final File dataFile;
    private final File uploadDir;

    private JsonObject data;
    private final Map<String, Map<String, String>> status = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String[]> provisions = new LinkedHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new HashMap<>();
    private final List<Push> outbox = new ArrayList<>();

    /**
     * The backend of this process, started on first use on free ports of this machine; the app's
     * server setting (jobwallet.server) is pointed at it.
     */
    public static synchronized Backend shared() throws Exception {
        if (shared == null) {
            shared = new Backend(new File(DATA), new File("target/standin-uploads"));
            System.setProperty("jobwallet.server", shared.url());
        }
        return shared;
    }

    public Backend(File dataFile, File uploadDir) throws Exception {
        this.dataFile = dataFile;
        this.uploadDir = uploadDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        SSLContext tls = tls();
        cdn = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.setHttpsConfigurator(new HttpsConfigurator(tls));
        cdn.createContext("/tq/", exchange -> {
            File image = new File(CDN, exchange.getRequestURI().getPath().substring(4));
            if (image.isFile()) {
                reply(exchange, 200, Files.readAllBytes(image.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        cdn.start();
        // the device trusts the stand-in CDN's certificate
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        reset();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Back to the seed data: nothing recorded, no device known, an empty outbox. */
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                .replace("{cdn}", "https://localhost:" + cdn.getAddress().getPort());
        data = JsonParser.parseString(text).getAsJsonObject();
        status.clear();
        devices.clear();
        provisions.clear();
        records.clear();
        outbox.clear();
        deleteTree(uploadDir);
        uploadDir.mkdirs();
    }

    /** Assigns an offline test to a device and pushes it the configuration message; returns the token. */
    public synchronized String assignOfflineTest(String testId, String deviceKey) {
        String token = "PROV-" + UUID.randomUUID().toString().substring(0, 8);
        provisions.put(token, new String[]{testId, deviceKey});
        outbox.add(new Push(deviceKey, "Test Configuration:" + token));
        return token;
    }

    /** Asks the device that holds an offline test for its results. */
    public synchronized void requestResults(String token) {
        String[] provision = provisions.get(token);
        outbox.add(new Push(provision[1], "Test Result:" + token + "$" + provision[0]));
    }

    /** Takes the messages waiting for a device, oldest first. */
    public synchronized List<String> takePushes(String deviceKey) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < outbox.size(); ) {
            if (outbox.get(i).device.equals(deviceKey)) {
                titles.add(outbox.remove(i).title);
            } else {
                i++;
            }
        }
        return titles;
    }

    /** What the backend recorded for one endpoint, in order. */
    public synchronized List<Map<String, String>> records(String endpoint) {
        List<Map<String, String>> list = records.get(endpoint);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    /** A candidate's recorded state (theoryStatus, attendanceMarkStatus, feedBack, marks, …) by access code. */
    public synchronized Map<String, String> candidateStatus(String accessCode) {
        return new HashMap<>(state(accessCode));
    }

    public File uploads() {
        return uploadDir;
    }

    public void stop() {
        server.stop(0);
        cdn.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type, params, files, exchange.getRequestURI().getPath());
            } else if (body.length > 0) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            synchronized (this) {
                record(path.startsWith("/iHiring/") ? name : path.substring(1), params, files);
                answer = answer(path, name, params, files);
            }
            if (answer == null) {
                reply(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Integer) {
                reply(exchange, (Integer) answer, new byte[0]);
            } else {
                reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, String name, Map<String, String> p, Map<String, String> files) {
        if (path.equals("/MediaConverter/upload")) {
            return files.containsKey("fileUpload") && candidateByUser(p.get("userId")) != null ? 200 : 400;
        }
        if (path.equals("/documents/upload")) {
            return documents(p, files);
        }
        if (path.startsWith("/iAssessment/") && name.equals("saveOfflineTestAnswers")) {
            return saveAnswers(p);
        }
        if (!path.startsWith("/iHiring/")) {
            return null;
        }
        switch (name) {
            case "TestAccessServlet":
                return testAccess(p);
            case "GetWrittenAnalysisQuestionServlet":
                return questions(p);
            case "CreateJrfQuestionAnswersServlet":
            case "UploadVideoInterviewServlet":
                return result(candidateByUser(p.get("userId")) != null);
            case "jobApply":
                return completed(candidateByToken(p.get("tokenId")));
            case "LoadPsychometricQuestionServlet":
                return orFailure(object("psychometric").get(String.valueOf(p.get("jrfId"))));
            case "PsychometerSubmitServlet":
                return psychometricScore(p);
            case "WrittenAnalysisSubmitServlet":
                return completed(p.get("analysis") == null ? null : candidateByToken(p.get("tokenId")));
            case "ILapVoiceAssessmentSaveServlet":
                return completed(files.containsKey("uploaded") ? candidateByToken(p.get("tokenId")) : null);
            case "ilapAudioServlet":
            case "PreAvailableFaceRecogintion":
            case "JobwalletVivaSnapshotUpload":
                return result(!files.isEmpty());
            case "MobileImageUpload":
            case "offlineMobileImageUpload":
            case "ValidateAssessorPhoto":
                JsonObject uploaded = new JsonObject();
                uploaded.addProperty("success", !files.isEmpty());
                uploaded.addProperty("message", files.isEmpty() ? "No photo received." : "Photo received.");
                return uploaded;
            case "loadOfflineTestInfoServlet":
                return offlineTest(p);
            case "offlineSyncResponseServlet":
                return result(provisionFor(p.get("testId")) != null);
            case "JobWalletAssessorLogin":
                return assessorLogin(p);
            case "NotifyToSscJobWallet":
                return notifySsc(p, files);
            case "AssessorCandiadateList":
                return roster(batchByAssessor(p.get("assessorAccesscode")));
            case "MarkCandidateAttendenceServlet":
                return attendanceOrFeedback(p);
            case "DeleteDuplicate":
                return deleteDuplicate(p.get("candidateId"));
            case "AssessorDocumentDetailList":
                return documentList(p.get("jrfId"));
            case "VideoUploadForAssessor":
                return result(!files.isEmpty() && batchByAssessor(p.get("assessorAccesscode")) != null);
            case "LoadVivaScenarioServlet":
                return vivaScenarios(p);
            case "InitiateVivaCallServlet":
                return initiateCall(p);
            case "ConnectCandidateToAssessorRoom":
                return joinRoom(p);
            case "UpdateVideoTestStatusOnTimeExpiry":
                return callExpired(p);
            case "SaveVivaMarksServlet":
                return saveMarks(p);
            default:
                return null;
        }
    }

    // ----- candidates

    private JsonObject testAccess(Map<String, String> p) {
        String code = p.get("uniqueTestAccessCode");
        JsonObject candidate = find("candidates", "accessCode", code);
        JsonObject reply = new JsonObject();
        if (candidate != null) {
            devices.put("candidate:" + code, p.get("gcmKeyVivaPrac"));
            if (candidate.has("testDateInvalidMsg")) {
                reply.addProperty("success", "true");
                reply.addProperty("testDateInvalidMsg", text(candidate, "testDateInvalidMsg"));
                return reply;
            }
            Map<String, String> state = state(code);
            reply.addProperty("success", "true");
            reply.addProperty("testType", text(candidate, "testType"));
            reply.addProperty("userName", text(candidate, "name"));
            reply.addProperty("userId", text(candidate, "userId"));
            reply.addProperty("emailId", text(candidate, "email"));
            reply.addProperty("candidateId", text(candidate, "candidateId"));
            reply.addProperty("testCode", code);
            JsonObject company = data.getAsJsonObject("company");
            reply.addProperty("companyName", text(company, "companyName") + "~" + text(company, "logo"));
            reply.addProperty("jrfId", text(candidate, "jrfId"));
            reply.addProperty("jrfReqId", Integer.parseInt(text(candidate, "jrfId")));
            reply.addProperty("status", true);
            reply.addProperty("testToken", text(candidate, "testToken"));
            reply.addProperty("testTypeId", text(candidate, "testTypeId"));
            reply.addProperty("testName", text(candidate, "testName"));
            reply.addProperty("isAlreadyTaken", flag(candidate, "alreadyTaken") || "COMPLETED".equals(state.get("theoryStatus")));
            reply.addProperty("isUnPublished", flag(candidate, "unPublished"));
            reply.addProperty("urlExpired", true);
            reply.addProperty("urlActive", true);
            return reply;
        }
        for (JsonElement element : data.getAsJsonArray("candidates")) {
            JsonObject viva = element.getAsJsonObject();
            for (String type : new String[]{"viva", "practical"}) {
                if (code != null && code.equalsIgnoreCase(text(viva, type + "Code"))) {
                    return vivaAccess(viva, type, p.get("gcmKeyVivaPrac"));
                }
            }
        }
        reply.addProperty("success", "false");
        reply.addProperty("msg", "Invalid access code.");
        return reply;
    }

    private JsonObject vivaAccess(JsonObject candidate, String type, String device) {
        String code = text(candidate, "accessCode");
        JsonObject batch = batchOf(code);
        Map<String, String> state = state(code);
        JsonObject reply = new JsonObject();
        if ("true".equals(state.get(type + "TestStatus"))) {
            reply.addProperty("success", "false");
            reply.addProperty("msg", "You have already taken the " + type + " assessment.");
            return reply;
        }
        devices.put(type + ":" + code, device);
        state.put(type + "VideoTestStatus", "initiated");
        String title = Character.toUpperCase(type.charAt(0)) + type.substring(1);
        reply.addProperty("success", "true");
        reply.addProperty("enablePreFaceDetection", false);
        reply.addProperty("enableFaceDetection", false);
        reply.addProperty("candidateId", candidate.get("cId").getAsInt());
        reply.addProperty("testToken", text(candidate, "testToken"));
        reply.addProperty("jrfId", Integer.parseInt(text(candidate, "jrfId")));
        reply.addProperty("userId", Integer.parseInt(text(candidate, "userId")));
        reply.addProperty("jobRoleName", text(batch, "jobRoleName"));
        reply.addProperty("type", type);
        reply.addProperty("testName", title);
        reply.addProperty("testTypeId", type.equals("viva") ? "5" : "6");
        reply.addProperty("candidateName", text(candidate, "name"));
        reply.addProperty("batchId", text(batch, "batchId"));
        reply.addProperty("realBatchId", text(batch, "batchName"));
        return reply;
    }

    private Object questions(Map<String, String> p) {
        if (p.containsKey("jrfId")) {
            JsonElement video = object("videoQuestions").get(p.get("jrfId"));
            if (video == null) {
                return failure();
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("jrfId", p.get("jrfId"));
            reply.addProperty("primaryQuestions", video.getAsJsonObject().get("primary").toString());
            reply.addProperty("secondaryQuestions", video.getAsJsonObject().get("secondary").toString());
            return reply;
        }
        JsonObject candidate = candidateByToken(p.get("tokenId"));
        return candidate == null ? failure() : orFailure(object("questions").get(text(candidate, "jrfId")));
    }

    private Object psychometricScore(Map<String, String> p) {
        JsonObject candidate = candidateByToken(p.get("tokenId"));
        String answers = p.get("answers");
        if (candidate == null || answers == null || answers.isEmpty()) {
            return result(false);
        }
        int score = 0;
        for (String answer : answers.split("\\|")) {
            String[] parts = answer.split("\\$");
            score += Integer.parseInt(parts[parts.length - 1]);
        }
        state(text(candidate, "accessCode")).put("score", String.valueOf(score));
        return completed(candidate);
    }

    /** Marks a candidate's test done; the refusal when there is no such candidate. */
    private JsonObject completed(JsonObject candidate) {
        if (candidate != null) {
            state(text(candidate, "accessCode")).put("theoryStatus", "COMPLETED");
        }
        return result(candidate != null);
    }

    private Object offlineTest(Map<String, String> p) {
        String token = p.get("tokenId");
        String[] provision = provisions.get(token);
        JsonObject candidate = candidateByToken(token);
        JsonObject reply = new JsonObject();
        String device = provision != null ? provision[1] : candidate != null ? devices.get("candidate:" + text(candidate, "accessCode")) : null;
        if (provision == null && candidate == null) {
            reply.addProperty("success", "Error while loading test information");
            return reply;
        }
        if (device == null || !device.equals(p.get("gcmRegkey"))) {
            reply.addProperty("success", "false");
            return reply;
        }
        String testId = provision != null ? provision[0] : text(candidate, "testId");
        JsonArray tests = new JsonArray();
        tests.add(object("tests").get(testId));
        reply.add("TestInfo", tests);
        JsonArray users = new JsonArray();
        String accessor = "null";
        if (provision != null) {
            JsonObject offline = find("offlineTests", "testId", testId);
            accessor = text(offline, "accessorCode");
            for (JsonElement code : offline.getAsJsonArray("candidates")) {
                JsonObject user = find("candidates", "accessCode", code.getAsString());
                JsonObject row = new JsonObject();
                row.addProperty("testID", testId);
                row.addProperty("uniqueTestAccessCode", code.getAsString());
                row.addProperty("name", text(user, "name"));
                row.addProperty("email", text(user, "email"));
                row.addProperty("companyID", data.getAsJsonObject("company").get("companyId").getAsInt());
                row.addProperty("jrfID", Integer.parseInt(text(user, "jrfId")));
                users.add(row);
            }
        }
        reply.add("UserInfo", users);
        reply.addProperty("accessorInfo", accessor);
        return reply;
    }

    /** Checks and scores the answers of an offline or online aptitude test; the plain text the app expects. */
    private String saveAnswers(Map<String, String> p) {
        JsonObject candidate = find("candidates", "accessCode", p.get("userAccessCode"));
        if (candidate == null) {
            candidate = candidateByToken(p.get("tokenId"));
        }
        JsonElement test = object("tests").get(String.valueOf(p.get("testId")));
        if (candidate == null || test == null || !text(candidate, "testId").equals(p.get("testId")) || p.get("testanswers") == null) {
            return "failure";
        }
        Map<String, String> correct = new HashMap<>();
        for (JsonElement question : test.getAsJsonObject().getAsJsonArray("questionTOsList")) {
            if (question.getAsJsonObject().has("answer")) {
                correct.put(text(question.getAsJsonObject(), "questionId"), text(question.getAsJsonObject(), "answer"));
            }
        }
        int score = 0;
        for (JsonElement answer : JsonParser.parseString(p.get("testanswers")).getAsJsonArray()) {
            JsonObject given = answer.getAsJsonObject();
            if (given.has("questionAnswer") && !given.get("questionAnswer").isJsonNull()
                    && given.get("questionAnswer").getAsString().equals(correct.get(text(given, "questionId")))) {
                score++;
            }
        }
        Map<String, String> state = state(text(candidate, "accessCode"));
        state.put("theoryStatus", "COMPLETED");
        state.put("score", String.valueOf(score));
        return "success";
    }

    // ----- assessors

    private JsonObject assessorLogin(Map<String, String> p) {
        JsonObject batch = batchByAssessor(p.get("assessorAccesscode"));
        JsonObject reply = new JsonObject();
        if (batch == null) {
            reply.addProperty("result", "false");
            reply.addProperty("message", "Invalid Assessor Code");
            return reply;
        }
        String code = text(batch, "assessorCode");
        String earlier = devices.put("assessor:" + code, p.get("assessorGcmKey"));
        if (earlier != null && !earlier.equals(p.get("assessorGcmKey"))) {
            push(earlier, "Log out Assessor:" + text(batch, "batchId") + ":" + code);
        }
        JsonObject info = new JsonObject();
        for (String key : new String[]{"assessmentDate", "assessorName", "jobRoleName", "assessorId", "jrfId", "emailEnabled",
                "batchName", "userId", "emailId", "companyId", "enableAssessorPreFaceDetection"}) {
            info.addProperty(key, text(batch, key));
        }
        info.addProperty("noOfInvites", String.valueOf(batch.getAsJsonArray("candidates").size()));
        info.addProperty("emailsentStatus", String.valueOf(state("assessor:" + code).containsKey("notified")));
        info.addProperty("companyName", text(data.getAsJsonObject("company"), "companyName"));
        reply.addProperty("result", "true");
        reply.add("assessorInfo", info);
        return reply;
    }

    private JsonObject notifySsc(Map<String, String> p, Map<String, String> files) {
        JsonObject batch = batchByAssessor(p.get("assessorAccesscode"));
        boolean located = p.get("latitude") != null && p.get("longitude") != null && p.get("assessorLocation") != null;
        if (batch == null || files.isEmpty() || !located) {
            return result(false);
        }
        state("assessor:" + text(batch, "assessorCode")).put("notified", p.get("latitude") + "," + p.get("longitude"));
        return result(true);
    }

    private JsonObject roster(JsonObject batch) {
        JsonObject reply = new JsonObject();
        if (batch == null) {
            reply.addProperty("result", "false");
            return reply;
        }
        reply.addProperty("result", "true");
        for (String key : new String[]{"jrfId", "jobRoleId", "companyId", "userId", "issnapShotConfig", "testId", "aadhaarEnabled",
                "vivaPracConfigured", "vivaTestConfigured", "pracTestConfigured", "isPreUploadedConfigStatus", "vivaVideoCallConfigStatus",
                "assessorTokenId"}) {
            reply.addProperty(key, text(batch, key));
        }
        String token = provisionFor(text(batch, "testId"));
        reply.addProperty("tokenId", token == null ? "" : token);
        JsonArray list = new JsonArray();
        for (JsonElement code : batch.getAsJsonArray("candidates")) {
            JsonObject candidate = find("candidates", "accessCode", code.getAsString());
            Map<String, String> state = state(code.getAsString());
            JsonObject row = new JsonObject();
            row.addProperty("candidateId", text(candidate, "candidateId"));
            row.addProperty("cId", candidate.get("cId").getAsInt());
            row.addProperty("candidateName", text(candidate, "name"));
            row.addProperty("theoryStatus", state.getOrDefault("theoryStatus", "TO BE DONE"));
            row.addProperty("theoryAccessCode", code.getAsString());
            row.addProperty("practicalTestStatus", state.getOrDefault("practicalTestStatus", "false"));
            row.addProperty("vivaTestStatus", state.getOrDefault("vivaTestStatus", "false"));
            String mark = state.getOrDefault("attendanceMarkStatus", "not marked");
            row.addProperty("attendanceMarkStatus", mark);
            row.addProperty("attendanceStatus", String.valueOf(mark.equals("present")));
            row.addProperty("feedBack", state.getOrDefault("feedBack", ""));
            row.addProperty("aadhaarCardNo", text(candidate, "aadhaar"));
            row.addProperty("candidateBaseImage", "");
            row.addProperty("candidatePhotoUploadedStatus", "true");
            row.addProperty("vivaTestAccessCode", text(candidate, "vivaCode"));
            row.addProperty("practicalTestAccessCode", text(candidate, "practicalCode"));
            row.addProperty("vivaVideoTestStatus", state.getOrDefault("vivaVideoTestStatus", ""));
            row.addProperty("practicalVideoTestStatus", state.getOrDefault("practicalVideoTestStatus", ""));
            list.add(row);
        }
        reply.add("candidateList", list);
        return reply;
    }

    private JsonObject attendanceOrFeedback(Map<String, String> p) {
        String code = p.get("uniqueTestAccessCode");
        JsonObject reply = new JsonObject();
        boolean known = batchOf(code) != null;
        if (known && p.get("feedback") != null && !p.get("feedback").trim().isEmpty()) {
            state(code).put("feedBack", p.get("feedback"));
        } else if (known && "present".equals(p.get("attendanceStatus")) && p.getOrDefault("idCardNumber", "").length() == 12) {
            state(code).put("attendanceMarkStatus", "present");
            state(code).put("idCardNumber", p.get("idCardNumber"));
        } else if (known && "absent".equals(p.get("attendanceStatus"))) {
            state(code).put("attendanceMarkStatus", "absent");
        } else {
            known = false;
        }
        reply.addProperty("success", String.valueOf(known));
        return reply;
    }

    /** Removes the later rows of a candidate listed more than once in a batch. */
    private JsonObject deleteDuplicate(String cId) {
        for (JsonElement element : data.getAsJsonArray("batches")) {
            JsonArray codes = element.getAsJsonObject().getAsJsonArray("candidates");
            boolean seen = false;
            for (int i = 0; i < codes.size(); i++) {
                JsonObject candidate = find("candidates", "accessCode", codes.get(i).getAsString());
                if (candidate.get("cId").getAsString().equals(cId)) {
                    if (seen) {
                        codes.remove(i--);
                    }
                    seen = true;
                }
            }
        }
        return result(cId != null);
    }

    private Object documents(Map<String, String> p, Map<String, String> files) {
        JsonObject batch = find("batches", "assessorTokenId", p.get("t"));
        if (batch == null || !text(batch, "jrfId").equals(p.get("jrfId"))) {
            return 403;
        }
        String[][] categories = {{"battendence", "Batch attendance sheet with center stamp"}, {"mattendence", "Manual attendance sheet with center stamp"},
                {"feedback", "Feedback form"}, {"annexureM", "Annexure M with center stamp"}, {"annexureN", "Annexure N with center stamp"},
                {"enrollment", "Enrollment Form/Candidate Registration Form with center stamp"}, {"vtp", "VTP Declaration Form with center stamp"},
                {"assessorphoto", "Assessor Photo"}, {"assessorvideo", "Assessor Video"}};
        for (String[] category : categories) {
            String names = p.getOrDefault(category[0], "");
            for (String name : names.split(",")) {
                if (name.isEmpty()) {
                    continue;
                }
                if (!files.containsKey(name)) {
                    return 400;
                }
                Map<String, String> document = new HashMap<>();
                document.put("jrfId", p.get("jrfId"));
                document.put("documentName", name);
                document.put("documentType", category[1]);
                records.computeIfAbsent("document", k -> new ArrayList<>()).add(document);
            }
        }
        return 200;
    }

    private JsonObject documentList(String jrfId) {
        JsonArray list = new JsonArray();
        for (Map<String, String> document : records("document")) {
            if (document.get("jrfId").equals(jrfId)) {
                JsonObject row = new JsonObject();
                row.addProperty("documentName", document.get("documentName"));
                row.addProperty("documentType", document.get("documentType"));
                list.add(row);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("assessordocsList", list);
        return reply;
    }

    // ----- viva and practical

    private Object vivaScenarios(Map<String, String> p) {
        JsonObject candidate = candidateByCId(p.get("candidateId"));
        JsonElement scenarios = object("scenarios").get(String.valueOf(p.get("jrfId")));
        if (candidate == null || scenarios == null || !scenarios.getAsJsonObject().has(String.valueOf(p.get("testType")))) {
            return failure();
        }
        return scenarios.getAsJsonObject().get(p.get("testType"));
    }

    private JsonObject initiateCall(Map<String, String> p) {
        JsonObject candidate = candidateByCId(p.get("candidateId"));
        String type = p.get("testType");
        if (candidate == null || (!"viva".equals(type) && !"practical".equals(type))) {
            return result(false);
        }
        String code = text(candidate, "accessCode");
        String device = devices.get(type + ":" + code);
        if (device == null || !"initiated".equals(state(code).get(type + "VideoTestStatus"))) {
            JsonObject reply = result(false);
            reply.addProperty("message", "The candidate is not waiting for the call.");
            return reply;
        }
        state(code).put(type + "Call", "open");
        String title = type.equals("viva") ? "Viva:" : "Practical:";
        push(device, title + text(batchOf(code), "batchId") + ":" + text(candidate, "cId") + ":" + text(candidate, "name") + ":"
                + text(candidate, "userId") + ":" + text(candidate, "jrfId"));
        return result(true);
    }

    private JsonObject joinRoom(Map<String, String> p) {
        JsonObject candidate = candidateByCId(p.get("candidateId"));
        String type = p.get("testType");
        if (candidate == null || !text(batchOf(text(candidate, "accessCode")), "batchId").equals(p.get("batchId"))
                || !"open".equals(state(text(candidate, "accessCode")).get(type + "Call"))) {
            return result(false);
        }
        JsonObject batch = batchOf(text(candidate, "accessCode"));
        push(devices.get("assessor:" + text(batch, "assessorCode")), "Initiated " + (type.equals("viva") ? "Viva" : "Practical") + " :"
                + text(batch, "batchId") + ":" + text(candidate, "cId") + ":" + text(candidate, "name"));
        JsonObject reply = result(true);
        reply.addProperty("token", UUID.randomUUID().toString());
        reply.addProperty("roomSid", "RM-" + text(candidate, "cId") + "-" + type);
        return reply;
    }

    private JsonObject callExpired(Map<String, String> p) {
        JsonObject candidate = candidateByCId(p.get("candidateId"));
        String type = p.get("testType");
        if (candidate == null || type == null) {
            JsonObject reply = result(false);
            reply.addProperty("errorMsg", "Unknown candidate.");
            return reply;
        }
        state(text(candidate, "accessCode")).remove(type.toLowerCase() + "VideoTestStatus");
        JsonObject batch = batchOf(text(candidate, "accessCode"));
        push(devices.get("assessor:" + text(batch, "assessorCode")), (type.equalsIgnoreCase("viva") ? "Viva" : "Practical") + " Time Expired:" + text(batch, "batchId"));
        return result(true);
    }

    private JsonObject saveMarks(Map<String, String> p) {
        JsonObject candidate = candidateByCId(p.get("candidateId"));
        String type = p.get("testType");
        JsonElement scenarios = candidate == null ? null : object("scenarios").get(text(candidate, "jrfId"));
        if (scenarios == null || !scenarios.getAsJsonObject().has(String.valueOf(type)) || p.get("marks") == null) {
            return result(false);
        }
        Map<String, Integer> maximum = new HashMap<>();
        for (JsonElement set : scenarios.getAsJsonObject().getAsJsonObject(type).getAsJsonArray("vivascenarios")) {
            for (JsonElement question : set.getAsJsonObject().getAsJsonArray("questionList")) {
                maximum.put(text(question.getAsJsonObject(), "questionId"), question.getAsJsonObject().get("marks").getAsInt());
            }
        }
        int total = 0;
        int marked = 0;
        for (JsonElement set : JsonParser.parseString(p.get("marks")).getAsJsonObject().getAsJsonArray("assessmentUserAnswerList")) {
            for (JsonElement response : set.getAsJsonObject().getAsJsonArray("responseList")) {
                JsonObject mark = response.getAsJsonObject();
                Integer max = maximum.get(text(mark, "questionId"));
                int obtained = mark.get("obtainedScore").getAsInt();
                if (max == null || obtained < 0 || obtained > max) {
                    return result(false);
                }
                total += obtained;
                marked++;
            }
        }
        if (marked != maximum.size()) {
            return result(false);
        }
        String code = text(candidate, "accessCode");
        state(code).put(type + "TestStatus", "true");
        state(code).put(type + "Marks", String.valueOf(total));
        if (state(code).remove(type + "Call") != null) {
            state(code).put(type + "VideoTestStatus", "completed");
            push(devices.get(type + ":" + code), "Completed " + (type.equals("viva") ? "Viva" : "Practical") + " :"
                    + text(batchOf(code), "batchId") + ":" + text(candidate, "cId"));
        }
        return result(true);
    }

    // ----- state and look-ups

    private Map<String, String> state(String key) {
        return status.computeIfAbsent(key, k -> new HashMap<>());
    }

    private void push(String device, String title) {
        if (device != null) {
            outbox.add(new Push(device, title));
        }
    }

    private String provisionFor(String testId) {
        String token = null;
        for (Map.Entry<String, String[]> provision : provisions.entrySet()) {
            if (provision.getValue()[0].equals(testId)) {
                token = provision.getKey();
            }
        }
        return token;
    }

    private JsonObject object(String name) {
        return data.getAsJsonObject(name);
    }

    private JsonObject find(String list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement element : data.getAsJsonArray(list)) {
            if (value.equals(text(element.getAsJsonObject(), key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject candidateByToken(String token) {
        return find("candidates", "testToken", token);
    }

    private JsonObject candidateByUser(String userId) {
        return find("candidates", "userId", userId);
    }

    private JsonObject candidateByCId(String cId) {
        return find("candidates", "cId", cId);
    }

    private JsonObject batchByAssessor(String code) {
        return find("batches", "assessorCode", code);
    }

    private JsonObject batchOf(String accessCode) {
        for (JsonElement element : data.getAsJsonArray("batches")) {
            for (JsonElement code : element.getAsJsonObject().getAsJsonArray("candidates")) {
                if (code.getAsString().equals(accessCode)) {
                    return element.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static JsonObject result(boolean ok) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", String.valueOf(ok));
        return reply;
    }

    private static JsonObject failure() {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", "false");
        return reply;
    }

    private static Object orFailure(JsonElement found) {
        return found == null ? failure() : found;
    }

    // ----- HTTP

    private void record(String name, Map<String, String> params, Map<String, String> files) {
        Map<String, String> entry = new HashMap<>(params);
        for (Map.Entry<String, String> file : files.entrySet()) {
            entry.put("file:" + file.getKey(), file.getValue());
        }
        records.computeIfAbsent(name, k -> new ArrayList<>()).add(entry);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Text parts go to params; each file is saved under the upload folder and listed by part name. */
    private void multipart(byte[] body, String type, Map<String, String> params, Map<String, String> files, String path) throws IOException {
        String delimiter = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Pattern fileName = Pattern.compile("filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
        int position = text.indexOf(delimiter);
        while (position >= 0 && !text.startsWith("--", position + delimiter.length())) {
            int start = text.indexOf("\r\n", position) + 2;
            int end = text.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            String part = text.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            String headers = part.substring(0, split);
            byte[] content = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher partName = name.matcher(headers);
            Matcher file = fileName.matcher(headers);
            String key = partName.find() ? partName.group(1) : "";
            if (file.find()) {
                File folder = new File(uploadDir, path.replace('/', '_'));
                folder.mkdirs();
                File saved = new File(folder, new File(file.group(1)).getName());
                Files.write(saved.toPath(), content);
                files.put(key, saved.getPath());
            } else {
                params.put(key, new String(content, StandardCharsets.UTF_8));
            }
            position = end + 2;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** A certificate for localhost, made once with the JDK's keytool, and the TLS context around it. */
    private static SSLContext tls() throws Exception {
        File store = new File("target/standin-cdn.p12");
        char[] password = "standin".toCharArray();
        if (!store.isFile()) {
            store.getParentFile().mkdirs();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "cdn", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }
}
