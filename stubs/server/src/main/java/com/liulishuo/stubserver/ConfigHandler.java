package com.liulishuo.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app-config service: GET /config/{project}/{environment} answers that environment's config
 * table, whose hosts lead back to this server and whose entries give each web page the app reads
 * this server's /h5/{name} page (WebPageHandler).
 */
final class ConfigHandler implements HttpHandler {
    private final Accounts accounts;

    ConfigHandler(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "config", project, environment
        JsonObject environments = accounts.seed.getAsJsonObject("environments");
        if (parts.length != 4 || !environments.has(parts[3])) {
            Http.status(exchange, 404);
            return;
        }
        String environment = parts[3];
        String host = Http.host(exchange);
        Map<String, Object> strings = new LinkedHashMap<>();
        accounts.seed.getAsJsonArray("hostKeys").forEach(key -> strings.put(key.getAsString(), host));
        Map<String, Object> common = new LinkedHashMap<>();
        environments.getAsJsonObject(environment).entrySet().forEach(e -> common.put(e.getKey(), e.getValue()));
        common.put("pecado", "http://" + host + "/pecado/%s/");
        for (String video : new String[]{"ptGuideVideoV2", "ptGuideVideoV2Dark", "ptGuideVideoOrigin", "journalGuideVideo1",
                "journalGuideVideo1Dark", "journalGuideVideo2", "journalGuideVideo2Dark"}) {
            common.put(video, "http://" + host + "/videos/" + video + ".mp4");
        }
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("id", parts[2] + "-" + environment);
        config.put("strings", strings);
        Map<String, Object> entries = new LinkedHashMap<>();
        entries.put("resource", Map.of("url", "http://" + host + GrayReleaseHandler.PREFIX));
        for (String page : new String[]{"journalAudio", "journalExplanation", "studyPlanJournalAudio", "studyPlanJournalReading",
                "studyPlanBookSelect", "studyPlanEntry", "paymentAgreement", "voucherConsume", "favorites", "pt", "newPt",
                "welcomePt", "ptResult", "vocab", "vocabAlt", "presale", "presalesBook", "groupJoinCode", "rewardStudyRecords",
                "venom", "bookExerciseReport", "bookChapterStudyFinish", "wordTrainingReviewResult", "wordTrainingResult",
                "rewardPatch", "readingEntry", "lesson", "practice", "task", "webPath", "reading", "result", "channel", "course",
                "speak", "review", "payment", "ariv", "rewardStudy", "readingFavorites"}) {
            entries.put(page, Map.of("url", "http://" + host + "/h5/" + page));
        }
        entries.put("bookStore", Map.of("url", "http://" + host + WebPageHandler.PAGES + "bookstore"));
        config.put("entries", entries);
        config.put("extra", Map.of("common", common));
        Http.json(exchange, 200, config);
    }
}
