package com.liulishuo.stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's servers, on 127.0.0.1. Each area of the API is one HttpHandler class beside
 * this one, registered in {@link #start(int)} under its path prefix.
 */
public final class StubServer {
    private final HttpServer server;
    private final Accounts accounts = new Accounts();
    private final AuthHandler auth = new AuthHandler(accounts);
    private final UserHandler users = new UserHandler(accounts);
    private final UploadHandler uploads = new UploadHandler(accounts);
    private final DataEventHandler dataEvents = new DataEventHandler(accounts);
    private final UpdateHandler updates = new UpdateHandler();
    private final SplashAdHandler splashAds = new SplashAdHandler(accounts);
    private final GrayReleaseHandler grayReleases = new GrayReleaseHandler();
    private final SubscriptionHandler subscriptions = new SubscriptionHandler(accounts);
    private final VocabularyHandler vocabulary = new VocabularyHandler(accounts);
    private final TimeHandler time = new TimeHandler();
    private final WebPackageHandler webPackages = new WebPackageHandler();
    private final RemindHandler reminds = new RemindHandler(accounts);
    private final PayHandler pay = new PayHandler(accounts);
    private final BookHandler books = new BookHandler(accounts, subscriptions);
    private final PlanHandler plan = new PlanHandler(accounts, books);
    private final WordHandler words = new WordHandler(accounts);
    private final WebPageHandler webPages = new WebPageHandler();
    private final ArivHandler ariv = new ArivHandler(accounts);
    private final ReadingHandler readings = new ReadingHandler(accounts, subscriptions);
    private final StudyHandler study = new StudyHandler(accounts, subscriptions, readings);
    private ReaderHandler reader;
    private final ExerciseHandler exercises = new ExerciseHandler(accounts);
    private Front front;

    private StubServer(HttpServer server) {
        this.server = server;
        readings.checkIns = study.checkIns;
    }

    /** Starts on the given port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        register(server, ThanosApi.PREFIX, new ThanosApi());
        register(server, "/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        StubServer stub = new StubServer(server);
        register(server, "/config/", new ConfigHandler(stub.accounts));
        register(server, "/api/russell/", stub.auth);
        for (String prefix : UserHandler.PREFIXES) {
            register(server, prefix, stub.users);
        }
        register(server, UploadHandler.PREFIX, stub.uploads);
        register(server, "/api/v2/system_time", stub.time);
        register(server, "/api/v2/ab", new AbTestHandler(stub.accounts));
        register(server, "/api/vira/data_events", stub.dataEvents);
        register(server, "/api/v2/data_event", stub.dataEvents);
        register(server, "/p/", new TinkerPatchHandler());
        UmsHandler ums = new UmsHandler();
        register(server, "/ums/", ums);
        register(server, "/api/data/config", ums);
        register(server, "/api/v1/havok/", new PushHandler());
        register(server, "/api/v1/canary", new CanaryHandler());
        register(server, UpdateHandler.PREFIX, stub.updates);
        for (String prefix : SplashAdHandler.PREFIXES) {
            register(server, prefix, stub.splashAds);
        }
        register(server, GrayReleaseHandler.PREFIX, stub.grayReleases);
        register(server, GrayReleaseHandler.PREFIX + "faq", exchange -> Http.json(exchange, 200, stub.accounts.seed.get("faq")));
        for (String prefix : SubscriptionHandler.PREFIXES) {
            register(server, prefix, stub.subscriptions);
        }
        register(server, CollectionHandler.PREFIX, new CollectionHandler(stub.accounts));
        for (String prefix : VocabularyHandler.PREFIXES) {
            register(server, prefix, stub.vocabulary);
        }
        for (String prefix : RemindHandler.PREFIXES) {
            register(server, prefix, stub.reminds);
        }
        register(server, ArivHandler.PREFIX, stub.ariv);
        register(server, "/config", stub.webPackages);
        for (String prefix : PayHandler.PREFIXES) {
            register(server, prefix, stub.pay);
        }
        for (String prefix : PlanHandler.PREFIXES) {
            register(server, prefix, stub.plan);
        }
        register(server, "/package", stub.webPackages);
        register(server, WebPageHandler.PAGES, stub.webPages);
        register(server, WebPageHandler.DISABLED_PAGES, stub.webPages);
        register(server, WebPageHandler.WEB_COVER, stub.webPages);
        for (String prefix : BookHandler.PREFIXES) {
            register(server, prefix, stub.books);
        }
        for (String prefix : WordHandler.PREFIXES) {
            register(server, prefix, stub.words);
        }
        for (String prefix : StudyHandler.PREFIXES) {
            register(server, prefix, stub.study);
        }
        for (String prefix : ReadingHandler.PREFIXES) {
            register(server, prefix, stub.readings);
        }
        stub.reader = new ReaderHandler(stub.accounts, server);
        register(server, ReaderHandler.PREFIX, stub.reader);
        stub.books.reader = stub.reader;
        register(server, ReaderHandler.VOCAB, stub.reader);
        for (String prefix : ExerciseHandler.PREFIXES) {
            register(server, prefix, stub.exercises);
        }
        server.start();
        stub.front = new Front(port, server.getAddress().getPort());
        return stub;
    }

    private static void register(HttpServer server, String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + front.port() + "/";
    }

    /** Publishes a version of a web offline package (a zip of its pages), as its owners would. */
    public void publishWebPackage(int pid, String version, byte[] zip, String... offlinePaths) {
        webPackages.publish(pid, version, zip, offlinePaths);
    }

    /** Keeps pages off the X5 web engine (all of them, or those on the hosts or paths given), as its operators would. */
    public void disableX5Pages(boolean global, java.util.List<String> hosts, java.util.List<String> paths) {
        webPages.disableX5Pages(global, hosts, paths);
    }

    /** Opens a Flutter page's container as an H5 page instead, as the operators' fallback config would. */
    public void publishFlutterWebCover(String containerName, String channelPath) {
        webPages.publishWebCover(containerName, channelPath);
    }

    /** Rewards the user earned from invitations, in cents, as the invite activity would credit them. */
    public void grantArivReward(long login, int cents) {
        ariv.grantReward(login, cents);
    }

    /** Publishes a learning-reminder text, as the editors would. */
    public void publishRemindMessage(String message) {
        reminds.publish(message);
    }

    public Accounts accounts() {
        return accounts;
    }

    /** The sign-in service's state, for tests that read the texted codes or let tokens expire. */
    public UserHandler users() {
        return users;
    }

    public UploadHandler uploads() {
        return uploads;
    }

    public AuthHandler auth() {
        return auth;
    }

    /** Sets the server's clock so many seconds apart from the device's. */
    public void setClockOffset(long seconds) {
        time.offsetSeconds = seconds;
    }

    /** How many token refreshes were asked for. */
    public int refreshCount() {
        return auth.refreshes.get();
    }

    /** The number of study-time metas in each accepted data-event upload, in order. */
    public java.util.List<Integer> dataEventUploads() {
        return dataEvents.uploads;
    }

    /** How many of the accepted data-event uploads came gzip-encoded. */
    public int gzippedDataEventUploads() {
        return dataEvents.gzipped.get();
    }

    /** Publishes a new release of the app, as the version-control service would. */
    public void publishRelease(String versionName, int versionCode, boolean force) {
        updates.publish(versionName, versionCode, force);
    }

    /** Publishes a splash ad for one user, shown for the given seconds, whose tap opens uri. */
    public void publishSplashAd(long login, int durationSeconds, String uri) {
        splashAds.publish(login, durationSeconds, uri);
    }

    /** Publishes a gray-release prompt (normal or force) for one user on one channel. */
    public void publishGrayRelease(boolean force, long login, String channel, int versionCode) {
        grayReleases.publish(force, login, channel, versionCode);
    }

    /** A purchase the user made elsewhere: a subscription to the goods for so many days. */
    public void subscribe(long login, String goodsUid, int days) {
        subscriptions.subscribe(login, goodsUid, days);
    }

    /** A term bought ahead: it starts so many days from now. */
    public void subscribe(long login, String goodsUid, int startInDays, int days) {
        subscriptions.subscribe(login, goodsUid, startInDays, days);
    }

    /** A voucher handed to the user, good for so many days of any of the goods. */
    public void grantVoucher(long login, String code, int days, java.util.List<String> goodsUids) {
        subscriptions.grantVoucher(login, code, days, goodsUids);
    }

    /** Study time the user's uploads gave for the day an article was published (seconds). */
    public void recordStudyTime(long login, long publishTime, long seconds) {
        study.recordStudyTime(login, publishTime, seconds);
    }

    /** Publishes a check-in poster template; returns its id. */
    public int publishPoster(String template) {
        return study.publishPoster(template);
    }

    /** The shares posted (article audio and check-ins), as the app sent them, with kind and login. */
    public java.util.List<com.google.gson.JsonObject> studyShares() {
        return study.shares;
    }

    /** A word test the user took, measuring the vocabulary size. */
    public void recordWordTest(long login, String grade, int vocabularySize) {
        vocabulary.recordWordTest(login, grade, vocabularySize);
    }

    /** A package the store sells under the upc. */
    public void publishPackage(String upc, String title, int priceInCents, String packageInfo) {
        pay.publishPackage(upc, title, priceInCents, packageInfo);
    }

    /** The ids of the orders the user created for the upc, oldest first. */
    public java.util.List<String> orders(long login, String upc) {
        return pay.orders(login, upc);
    }

    /** The payment of an order arriving, as the pay service's notice would report it. */
    public void markPaid(String orderId) {
        pay.markPaid(orderId);
    }

    /** A feature rolled out to the user, as the rollout service would switch it on. */
    public void rollOut(long login, String featureId) {
        plan.rollOut(login, featureId);
    }

    /** A study plan the user made (status "1" pending, "2" finished), with its two contents' resource ids. */
    public void addPlan(long login, String status, String intensiveResourceId, String extensiveResourceId) {
        plan.addPlan(login, status, intensiveResourceId, extensiveResourceId);
    }

    /** The brief of a book (by its id) or, under the id "journal", of the journal. */
    public void publishMaterial(String id, String engTitle, String title, String authorName, int minVocabulary,
                                int maxVocabulary, String summary) {
        plan.publishMaterial(id, engTitle, title, authorName, minVocabulary, maxVocabulary, summary);
    }

    /** The user's saved words (the word notebook), in the order they were added. */
    public void publishBook(String id, String goodsUid, String title, String engTitle, int status, boolean intensive,
                            java.util.List<String> chapterTitles) {
        books.publishBook(id, goodsUid, title, engTitle, status, intensive, chapterTitles);
    }

    /** Adds a module (1 text, 2 intro, 3 peruse, 4 analysis) to a published book's chapter. */
    public void addModule(String chapterId, String title, int type) {
        books.addModule(chapterId, title, type);
    }

    /** The performance the user posted for a plan subtask, or null. */
    public Integer subtaskPerformance(long login, int subtaskId) {
        return plan.performance(login, subtaskId);
    }

    public boolean subtaskFinished(long login, int subtaskId) {
        return plan.subtaskFinished(login, subtaskId);
    }

    public void addToShelf(long login, String bookId) {
        books.addToShelf(login, bookId);
    }

    public java.util.List<String> shelf(long login) {
        return books.shelf(login);
    }

    public java.util.List<String> userWords(long login) {
        return words.userWords(login);
    }

    public int exposedCount(long login, String word) {
        return words.exposedCount(login, word);
    }

    /** An article of the journal, published at the given second, as the editors would. */
    public void publishArticle(String id, String goodsUid, String title, String authorName, java.util.List<String> topics,
                               long publishTime) {
        readings.publish(id, goodsUid, title, authorName, topics, publishTime);
    }

    /** A pop-up for the users of a group ("all", or "paid" while a subscription runs); priority 1 is the highest. */
    public void publishPopUp(String id, String group, String title, String content, boolean onlyOnce, int priority) {
        readings.publishPopUp(id, group, title, content, onlyOnce, priority);
    }

    /** A pop-up taken down. */
    public void withdrawPopUp(String id) {
        readings.withdrawPopUp(id);
    }

    /** A trial offer to the user, ending in so many days. */
    public void offerTrial(long login, int remainDays) {
        readings.offerTrial(login, remainDays);
    }

    /** A reward-card (make-up check-in card) activity starting, or with null the running one ending. */
    public void startRewardActivity(String activityId) {
        readings.startRewardActivity(activityId);
    }

    /** A reading group's join code handed to the user. */
    public void assignJoinCode(long login, String code) {
        readings.assignJoinCode(login, code);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server at " + server.baseUrl());
    }

    /** Publishes a chapter's pages (file name to HTML) for the reader; the zip is encrypted with its book's key. */
    public void publishChapter(String bookId, String chapterId, java.util.Map<String, String> pages) throws IOException {
        reader.publishChapter(bookId, chapterId, pages);
    }

    /** Makes a chapter's download fail until it is published again. */
    public void failChapter(String chapterId) {
        reader.failChapter(chapterId);
    }

    /** Publishes a quiz for a resource: its packed activities (.pb) and the assets they name. */
    public void publishExercise(int resourceType, String resourceId, String exerciseId, byte[] packedActivity,
                                java.util.Map<String, byte[]> assets) {
        exercises.publish(resourceType, resourceId, exerciseId, packedActivity, assets);
    }

    /** Publishes the words a resource teaches, as its editors would. */
    public void publishWordBlock(int resourceType, String resourceId, java.util.List<String> words) {
        exercises.publishWordBlock(resourceType, resourceId, words);
    }

    /** The id of the quiz the user started last, or 0. */
    public int lastQuiz(long login) {
        int last = 0;
        for (java.util.Map.Entry<Integer, ExerciseHandler.UserQuiz> entry : exercises.userQuizzes.entrySet()) {
            if (entry.getValue().login == login) last = Math.max(last, entry.getKey());
        }
        return last;
    }

    /** The answers sent for a user's quiz, as JSON. */
    public java.util.List<String> quizAnswers(int userQuizId) {
        java.util.List<String> answers = new java.util.ArrayList<>();
        ExerciseHandler.UserQuiz quiz = exercises.userQuizzes.get(userQuizId);
        if (quiz != null) quiz.answers.forEach(answer -> answers.add(answer.toString()));
        return answers;
    }

    /** The result a user's quiz was finished with, as JSON, or null before it finished. */
    public String quizResult(int userQuizId) {
        ExerciseHandler.UserQuiz quiz = exercises.userQuizzes.get(userQuizId);
        return quiz == null || quiz.result == null ? null : quiz.result.toString();
    }

    /** The words in a user's review block. */
    public java.util.Set<String> reviewBlock(long login) {
        return exercises.reviewBlocks.getOrDefault(login, java.util.Set.of());
    }

    /** The word results a user's trainings posted, as JSON. */
    public java.util.List<String> wordResults(long login) {
        java.util.List<String> results = new java.util.ArrayList<>();
        exercises.wordResults.getOrDefault(login, java.util.List.of()).forEach(result -> results.add(result.toString()));
        return results;
    }
}
