/*
 * Sends the customer-service SDK's HTTP calls and folds their replies into the shared ChatSession,
 * the local DialogDatabase and broadcasts. Each public method checks its preconditions, builds
 * form parameters and goes through post and execute to one shared OkHttpClient. Replies arrive on
 * an OkHttp thread through Reply, where session and database updates are made, and only then is
 * the caller's callback posted to the main looper. Base addresses are resolved on every call, so
 * addresses saved by initSdk apply to all later requests. initSdk must succeed before the other
 * calls, and an openDialog made while init is in flight is queued and replayed once init finishes.
 */
package cn.jalsavel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.core.KSService;
import cn.jalsavel.database.DialogDatabase;
import cn.jalsavel.dispatch.ReceiveMessageTask;
import cn.jalsavel.listener.KsInitListener;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.model.ModelDialogRecord;
import cn.jalsavel.util.HashUtil;
import cn.jalsavel.util.KSUtil;
import cn.jalsavel.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 客服服务端接口。
 * 地址来自运行时配置：本地库 sdkConfig 表的 corePath(对话)、bsPath(业务)、filePath(文件)，初始化返回的
 * config 中带有这三项时更新该表；表中没有时取应用设置 b2b_preference 的 ks_server_url。
 * 请求为表单 POST(上传为 multipart)，返回 {statusCode, msg, result}，statusCode 8 为成功。
 * 回调都在主线程执行。
 */
public class KsHttp {

    /** 未配置地址时使用的设置 */
    private static final String PREF_NAME = "b2b_preference";
    private static final String PREF_SERVER_URL = "ks_server_url";

    /**
     * An empty anonymous subclass used only to reach ApiResultCallback's parseResult from the
     * response handler; it holds no per-request state, so one static instance serves every call.
     */
    private static final ApiResultCallback PARSER = new ApiResultCallback() {};
    /**
     * Shared by every KsHttp instance so connections and threads are pooled; created lazily by
     * client() and never reset.
     */
    private static OkHttpClient client;

    private Context context;
    /**
     * Session state that every reply writes into and every request reads compId, visitorId and
     * recId from.
     */
    private ChatSession ksData;
    private DialogDatabase db;
    /**
     * Bound to the main looper so main() delivers callbacks on the UI thread whatever thread the
     * reply came from.
     */
    private Handler handler;

    /**
     * Cached base addresses; while null or empty, path() falls back to the preference value.
     */
    private String corePath;
    private String bsPath;
    private String filePath;

    //初始化请求未返回时，开启对话等待其返回后再执行(入口紧接着初始化打开聊天界面)
    private boolean initializing;
    /**
     * Guarded by the KsHttp monitor together with initializing, and drained on the main thread
     * when the init reply is handled.
     */
    private final List<Runnable> afterInit = new ArrayList<Runnable>();

    public KsHttp(Context context, ChatSession ksData) {
        this.context = context;
        this.ksData = ksData;
        this.db = new DialogDatabase(context);
        this.handler = new Handler(Looper.getMainLooper());
        // Loading here means addresses saved by an earlier successful init are used even before
        // initSdk runs again.
        loadPaths();
    }

    /**
     * Continuation for one request. execute normally calls it from OkHttp's callback thread, but
     * when the URL cannot be built it is called at once on the calling thread, so implementations
     * post to main() instead of touching the UI directly.
     */
    private interface Reply {
        /** 在网络线程执行 */
        void onReply(ApiResult res);
    }

    /**
     * Synchronized so two threads racing on the first request cannot build two clients; the
     * timeouts apply to uploads and downloads as well as to form calls.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    //---------------- 地址 ----------------

    //读取 sdkConfig 表中的地址
    private void loadPaths() {
        try {
            // Only the row with id 1 is ever read or written, so the table acts as a single-record
            // store.
            Cursor cursor = db.getReadableDatabase().rawQuery("select corePath,bsPath,filePath from sdkConfig where id=1", null);
            // On an empty table the fields stay null and the preference fallback takes over; a
            // database error is only logged, with the same result.
            if (cursor.moveToFirst()) {
                corePath = cursor.getString(0);
                bsPath = cursor.getString(1);
                filePath = cursor.getString(2);
            }
            cursor.close();
        } catch (Exception e) {
            KSUtil.print("读取sdkConfig失败:" + e.getMessage());
        }
    }

    //保存初始化返回的地址
    private void savePaths(Map config) {
        String core = StringUtil.getString(config.get("corePath"));
        String bs = StringUtil.getString(config.get("bsPath"));
        String file = StringUtil.getString(config.get("filePath"));
        // A config that carries none of the three addresses leaves both memory and the table
        // untouched.
        if (StringUtil.isEmpty(core) && StringUtil.isEmpty(bs) && StringUtil.isEmpty(file)) {
            return;
        }
        // Each address is replaced only when the new value is non-empty, e.g. a config with just
        // corePath keeps the earlier bsPath and filePath and writes all three back.
        if (StringUtil.isNotEmpty(core)) {
            corePath = core;
        }
        if (StringUtil.isNotEmpty(bs)) {
            bsPath = bs;
        }
        if (StringUtil.isNotEmpty(file)) {
            filePath = file;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("id", 1);
            values.put("corePath", corePath);
            values.put("bsPath", bsPath);
            values.put("filePath", filePath);
            // replace inserts or overwrites the id 1 row, so repeated inits never add rows.
            db.getWritableDatabase().replace("sdkConfig", null, values);
        } catch (Exception e) {
            KSUtil.print("保存sdkConfig失败:" + e.getMessage());
        }
    }

    /**
     * A non-empty cached value wins, otherwise the ks_server_url preference, and "" when neither
     * exists, which url() turns into null.
     */
    private String path(String value) {
        if (StringUtil.isNotEmpty(value)) {
            return value;
        }
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_SERVER_URL, "");
    }

    private String getCorePath() {
        return path(corePath);
    }

    private String getBsPath() {
        return path(bsPath);
    }

    private String getFilePath() {
        return path(filePath);
    }

    private static String url(String base, String api) {
        if (StringUtil.isEmpty(base)) {
            return null;
        }
        return base.endsWith("/") ? base + api : base + "/" + api;
    }

    //---------------- 请求 ----------------

    private void post(String base, String api, Map<String, String> params, Reply reply) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null parameter values, such as a null lastTime, are sent as empty fields so the form
            // still builds.
            form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        execute(url(base, api), form.build(), reply);
    }

    private void execute(String url, RequestBody body, final Reply reply) {
        Request request;
        try {
            // OkHttp's Request.Builder.url throws for a null or malformed URL; catching here turns
            // a missing address into an ordinary failed reply instead of an exception in the
            // caller.
            Request.Builder builder = new Request.Builder().url(url);
            // A null body selects GET; every caller of execute here passes a body, so these
            // requests are POSTs.
            request = (body == null ? builder.get() : builder.post(body)).build();
        } catch (Exception e) {
            //未配置地址或地址无效
            reply.onReply(error("客服服务器地址未配置"));
            return;
        }
        KSUtil.print("request " + url);
        // enqueue runs the call on OkHttp's dispatcher threads, so execute returns before any
        // reply.
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport failures such as timeouts or refused connections become a reply that
                // carries only a message; the IOException itself is not passed on.
                reply.onReply(error("网络连接失败"));
            }

            @Override
            public void onResponse(Call call, Response response) {
                ApiResult res;
                // The response is closed in finally even when parsing throws, returning the
                // connection to the pool; the parsed result is delivered only after closing.
                try {
                    res = PARSER.parseResult(response, 0);
                } finally {
                    response.close();
                }
                reply.onReply(res);
            }
        });
    }

    /**
     * Builds a result that carries only a message, so failMsg shows that text to the callback.
     */
    private static ApiResult error(String msg) {
        ApiResult res = new ApiResult();
        res.setMsg(msg);
        return res;
    }

    private static String failMsg(ApiResult res) {
        // Falls back to a generic failure text when the server sent no msg.
        return StringUtil.isEmpty(res.getMsg()) ? "请求失败" : res.getMsg();
    }

    //在主线程执行
    private void main(Runnable runnable) {
        handler.post(runnable);
    }

    private static Map map(Object obj) {
        // A non-Map value, including null, becomes a new empty map so lookups and putDefault run
        // without null checks; writes to that fresh map are seen nowhere else.
        return obj instanceof Map ? (Map) obj : new HashMap();
    }

    private static List list(Object obj) {
        // Unlike map(), a non-List gives null, letting callers tell a missing list from an empty
        // one.
        return obj instanceof List ? (List) obj : null;
    }

    //是否已初始化(已有企业信息)
    private boolean isInit() {
        // compInfo is set only by a successful initSdk reply in this class, so this stays true
        // from then on for this session.
        return ksData.getCompInfo() != null;
    }

    //公共参数：企业、访客、对话
    private Map<String, String> baseParams() {
        // A fresh map on every call, so callers can add their own keys without affecting other
        // requests.
        Map<String, String> params = new HashMap<String, String>();
        params.put("compId", StringUtil.getString(ksData.getCompId()));
        params.put("visitorId", ksData.getVisitorId(context));
        params.put("recId", StringUtil.getString(ksData.getRecId()));
        return params;
    }

    //服务端记录转本地聊天记录
    private ModelDialogRecord toRecord(Map m) {
        ModelDialogRecord record = new ModelDialogRecord();
        Long recId = StringUtil.getLong(m.get("recId"));
        // Missing server fields get local defaults: recId falls back to the current dialog,
        // recType to 3, which the chat list draws centred, and addTime to the current date, so a
        // reply with only recContent still forms a displayable record.
        record.setRecId(recId != null ? recId : ksData.getRecId());
        record.setVisitorId(ksData.getVisitorId(context));
        record.setCompId(ksData.getCompId());
        record.setCustomerId(StringUtil.getInteger(m.get("customerId")));
        record.setSenderName(StringUtil.getString(m.get("senderName")));
        Integer recType = StringUtil.getInteger(m.get("recType"));
        record.setRecType(recType != null ? recType : 3);
        record.setRecContent(StringUtil.getString(m.get("recContent")));
        String addTime = StringUtil.getString(m.get("addTime"));
        record.setAddTime(StringUtil.isEmpty(addTime) ? StringUtil.getCurrentDate() : addTime);
        record.setLocalId(StringUtil.getString(m.get("localId")));
        return record;
    }

    private static void putDefault(Map map, String key, Object value) {
        // Fills a key only when its current value reads as empty, so server values win; e.g. a
        // reply with recId 12 keeps 12 while a missing localId gets the generated one.
        if (StringUtil.isEmpty(StringUtil.getString(map.get(key)))) {
            map.put(key, value);
        }
    }

    //---------------- 接口 ----------------

    /**
     * 初始化：sdk/init(bsPath)，参数 appKey、visitorId、deviceId、platform；
     * 返回 result {compInfo:{compId,...}, config:{corePath,bsPath,filePath,compLogo,isWeb,...}}
     */
    public void initSdk(final String appId, final KsInitListener listener) {
        // A missing appKey fails on the main thread without any request and without setting
        // initializing.
        if (StringUtil.isEmpty(appId)) {
            main(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure("appKey不能为空");
                }
            });
            return;
        }
        String deviceId = KSUtil.getUniqueId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("appKey", appId);
        // The visitor id is derived from appKey plus device id rather than generated per call.
        params.put("visitorId", HashUtil.hash(appId + deviceId));
        params.put("deviceId", deviceId);
        params.put("platform", "android");
        // Set before the request starts so an openDialog made right after initSdk is queued
        // instead of failing.
        synchronized (this) {
            initializing = true;
        }
        // Init goes to bsPath, which before any saved config resolves to the ks_server_url
        // preference.
        post(getBsPath(), "sdk/init", params, new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                if (res.isSuccess() && res.getResult() != null) {
                    Map compInfo = map(res.getResult().get("compInfo"));
                    //访客编号由 appKey 计算
                    compInfo.put("appKey", appId);
                    Map config = map(res.getResult().get("config"));
                    // Addresses are saved before the session is updated so that the resolved paths
                    // copied into the session config below reflect this reply.
                    savePaths(config);
                    ksData.setCompInfo(compInfo);
                    ksData.putKsConfig(config);
                    // The session config receives the resolved addresses, with the preference
                    // fallback applied, rather than only the raw values from the reply.
                    Map<String, Object> paths = new HashMap<String, Object>();
                    paths.put("corePath", getCorePath());
                    paths.put("bsPath", getBsPath());
                    paths.put("filePath", getFilePath());
                    ksData.putKsConfig(paths);
                }
                main(new Runnable() {
                    @Override
                    public void run() {
                        // The listener hears the outcome first, then queued actions run; both
                        // happen on the main thread whether init succeeded or failed.
                        if (res.isSuccess() && res.getResult() != null) {
                            listener.onSuccess();
                        } else {
                            listener.onFailure(failMsg(res));
                        }
                        List<Runnable> actions;
                        // The queue is copied and cleared under the lock and run outside it; a
                        // replayed openDialog after a failed init finds initializing false and
                        // reports the not-initialized error instead of queueing itself again.
                        synchronized (KsHttp.this) {
                            initializing = false;
                            actions = new ArrayList<Runnable>(afterInit);
                            afterInit.clear();
                        }
                        for (Runnable action : actions) {
                            action.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * 开启对话：sdk/openDialog(corePath)，参数 compId、visitorId、appKey；
     * 返回 result {visitorInfo:{visitorId,recId,curCsId,curStatus}, custs:[{custId,nickName,portrait}], conversationResult}
     */
    public void openDialog(final SdkOpenCallback callback) {
        // Three outcomes: initialized proceeds, init in flight queues a retry that runs after the
        // init reply, and otherwise the call fails at once on the main thread.
        if (!isInit()) {
            synchronized (this) {
                // Adding and draining both happen under this lock, and an action is added only
                // while initializing is true, so a queued call is never left behind after the
                // drain.
                if (initializing) {
                    afterInit.add(new Runnable() {
                        @Override
                        public void run() {
                            openDialog(callback);
                        }
                    });
                    return;
                }
            }
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("客服未初始化");
                }
            });
            return;
        }
        final String visitorId = ksData.getVisitorId(context);
        Map<String, String> params = new HashMap<String, String>();
        params.put("compId", StringUtil.getString(ksData.getCompId()));
        params.put("visitorId", visitorId);
        // appKey is read back from compInfo, where initSdk stored it.
        params.put("appKey", StringUtil.getString(ksData.getCompInfo().get("appKey")));
        post(getCorePath(), "sdk/openDialog", params, new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                // Session state is updated on the network thread before the callback is posted, so
                // onSuccess sees the new visitor and cust data.
                if (res.isSuccess()) {
                    Map result = map(res.getResult());
                    Map visitorInfo = map(result.get("visitorInfo"));
                    // Fills visitorId from the request when the server omits it.
                    putDefault(visitorInfo, "visitorId", visitorId);
                    //先设访客信息再设客服列表，才能匹配当前客服
                    ksData.setVisitorInfo(visitorInfo);
                    List custs = list(result.get("custs"));
                    // A missing custs list resets the session to an empty list rather than keeping
                    // the previous one.
                    ksData.setCusts(custs != null ? custs : new ArrayList<Map>());
                    ksData.setConversationResult(StringUtil.getString(result.get("conversationResult")));
                }
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (res.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(failMsg(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * 关闭对话：sdk/closeDialog(corePath)，参数 compId、visitorId、recId；
     * 成功后清除当前对话并广播 ksaction.visitorSubInfo
     */
    public void closeDialog() {
        // Without init or an open dialog the call is dropped, and there is no callback to report
        // it.
        if (!isInit() || ksData.getRecId() == null) {
            return;
        }
        post(getCorePath(), "sdk/closeDialog", baseParams(), new Reply() {
            @Override
            public void onReply(ApiResult res) {
                if (res.isSuccess()) {
                    Map<String, Object> obj = new HashMap<String, Object>();
                    // Status fields are reset locally, then ksaction.visitorSubInfo is broadcast
                    // so the chat screen refreshes its title.
                    obj.put("recId", null);
                    obj.put("curStatus", 6);
                    obj.put("curCsId", null);
                    ksData.updateVisitorInfo(obj);
                    KSUtil.sendBroadcast(context, "ksaction.visitorSubInfo", null);
                } else {
                    KSUtil.print("关闭对话失败:" + failMsg(res));
                }
            }
        });
    }

    /**
     * 下载图片、录音到 localPath/saveName；downloadPath 为完整地址或 filePath 下的路径
     */
    public void downloadFile(final String localPath, String downloadPath, final String saveName) {
        String url = downloadPath != null && downloadPath.startsWith("http") ? downloadPath
                : url(getFilePath(), StringUtil.getString(downloadPath).replaceFirst("^/", ""));
        Request request;
        try {
            // Failures here and below are only logged; callers get no notification and have to
            // check for the file themselves.
            request = new Request.Builder().url(url).get().build();
        } catch (Exception e) {
            KSUtil.print("下载地址无效:" + url);
            return;
        }
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KSUtil.print("下载失败:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        KSUtil.print("下载失败:" + response.code());
                        return;
                    }
                    File dir = new File(localPath);
                    if (!dir.exists()) {
                        // The result of mkdirs is not checked; if it fails, the FileOutputStream
                        // constructor throws and the catch logs it.
                        dir.mkdirs();
                    }
                    InputStream in = response.body().byteStream();
                    // An existing file with the same name is overwritten.
                    OutputStream out = new FileOutputStream(new File(dir, saveName));
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        // Copies in 8 KB chunks until end of stream; the output is closed even
                        // when a read or write fails, and the response, which owns the input
                        // stream, is closed in the outer finally.
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                } catch (Exception e) {
                    KSUtil.print("下载失败:" + e.getMessage());
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * 上传图片、录音：sdk/upload(filePath)，multipart 字段 type(image|voice)、compId、visitorId、recId、localId、file；
     * 返回 result {url, recId, addTime, localId}
     */
    public void uploadFile(String type, String path, final SdkSendMessageCallback callback) {
        final File file = path == null ? null : new File(path);
        // Checks run in order, so a missing file is reported even when the SDK is not initialized.
        final String error = file == null || !file.isFile() ? "文件不存在" : !isInit() ? "客服未初始化" : null;
        if (error != null) {
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error);
                }
            });
            return;
        }
        // A fresh local id is sent with the upload and filled into the result when the server does
        // not echo one, so the caller can match the reply to its pending message.
        final String localId = UUID.randomUUID().toString();
        // Parts are the base parameters, then type and localId, then the file streamed as a
        // generic binary part under its own file name.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : baseParams().entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        body.addFormDataPart("type", type);
        body.addFormDataPart("localId", localId);
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        execute(url(getFilePath(), "sdk/upload"), body.build(), new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                // The result is built on both success and failure but passed on only for success;
                // defaults fill what the server left out, with recContent taken from the returned
                // url.
                final Map result = new HashMap();
                if (res.getResult() != null) {
                    result.putAll(res.getResult());
                }
                putDefault(result, "recId", ksData.getRecId());
                putDefault(result, "localId", localId);
                putDefault(result, "addTime", StringUtil.getCurrentDate());
                putDefault(result, "recContent", result.get("url"));
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (res.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failMsg(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询最后的会话及聊天记录：sdk/queryLastInfo(corePath)，参数 compId、visitorId、lastTime；
     * 返回 result {visitorInfo, custs, records:[{recId,customerId,senderName,recType,recContent,addTime,localId}]}，
     * 记录存入本地库，有新记录时广播 ksaction.receiveMessages
     */
    public void queryLastInfo(String lastTime, final SdkLastQueryCallback callback) {
        if (!isInit()) {
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("客服未初始化");
                }
            });
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("compId", StringUtil.getString(ksData.getCompId()));
        params.put("visitorId", ksData.getVisitorId(context));
        params.put("lastTime", lastTime);
        post(getCorePath(), "sdk/queryLastInfo", params, new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                if (res.isSuccess()) {
                    Map result = map(res.getResult());
                    List custs = list(result.get("custs"));
                    // The cust list is replaced before visitor info is merged, the same order
                    // openDialog uses, so the merge sees the fresh list.
                    if (custs != null) {
                        ksData.setCusts(custs);
                    }
                    Map visitorInfo = map(result.get("visitorInfo"));
                    if (!visitorInfo.isEmpty()) {
                        try {
                            ksData.updateVisitorInfo(visitorInfo);
                        } catch (Exception e) {
                            //客服列表未取得
                        }
                    }
                    List records = list(result.get("records"));
                    List<ModelDialogRecord> list = new ArrayList<ModelDialogRecord>();
                    if (records != null) {
                        // Each entry is converted with toRecord's defaults; entries with no recId
                        // even after falling back to the session's are dropped.
                        for (Object obj : records) {
                            ModelDialogRecord record = toRecord(map(obj));
                            if (record.getRecId() != null) {
                                list.add(record);
                            }
                        }
                    }
                    // Broadcast only when there were records and saveRecords reported success, so
                    // the chat screen reloads only when new data reached the database; the
                    // callback's onSuccess does not depend on the save.
                    if (list.size() > 0 && db.saveRecords(list)) {
                        KSUtil.sendBroadcast(context, "ksaction.receiveMessages", list);
                    }
                }
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (res.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(failMsg(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送文字消息：sdk/sendMessage(corePath)，参数 compId、visitorId、recId、msgContent、localId、sendTime；
     * 返回 result {recId, addTime, localId}。空消息、被屏蔽、对话未开启时不发送
     */
    public void sendMessage(final String message, final SdkSendMessageCallback callback) {
        // Checks run in order: empty text, not initialized, shielded, no open dialog, and the
        // first that applies is reported, e.g. an empty message with no dialog reports the
        // empty-content error.
        final String error = StringUtil.isEmpty(message) ? "消息内容不能为空"
                : !isInit() ? "客服未初始化"
                : ksData.isShielded() ? "您已被屏蔽，无法发送消息"
                : ksData.getRecId() == null ? "对话未开启" : null;
        if (error != null) {
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(error);
                }
            });
            return;
        }
        final String localId = UUID.randomUUID().toString();
        // The send time is taken before the request and reused as the addTime default, so the
        // local record keeps the send time even when the reply is slow.
        final String sendTime = StringUtil.getCurrentDate();
        Map<String, String> params = baseParams();
        params.put("msgContent", message);
        params.put("localId", localId);
        params.put("sendTime", sendTime);
        post(getCorePath(), "sdk/sendMessage", params, new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                final Map result = new HashMap();
                if (res.getResult() != null) {
                    result.putAll(res.getResult());
                }
                // Defaults complete the success result even when the server returns few fields;
                // e.g. an empty result gives the current recId, the typed text, the send time and
                // the local id.
                putDefault(result, "recId", ksData.getRecId());
                putDefault(result, "recContent", message);
                putDefault(result, "addTime", sendTime);
                putDefault(result, "localId", localId);
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (res.isSuccess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failMsg(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送留言：sdk/sendFeedback(bsPath)，参数 compId、visitorId 及留言内容
     */
    public void sendFeedback(Map param) {
        if (!isInit()) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("compId", StringUtil.getString(ksData.getCompId()));
        params.put("visitorId", ksData.getVisitorId(context));
        if (param != null) {
            for (Object key : param.keySet()) {
                // Caller entries are added after compId and visitorId, so a caller key with the
                // same name replaces them.
                params.put(String.valueOf(key), StringUtil.getString(param.get(key)));
            }
        }
        // The outcome is only logged; no caller is told.
        post(getBsPath(), "sdk/sendFeedback", params, new Reply() {
            @Override
            public void onReply(ApiResult res) {
                KSUtil.print("发送留言:" + (res.isSuccess() ? "成功" : failMsg(res)));
            }
        });
    }

    /**
     * 请求新消息：sdk/requestMessage(corePath)，参数 compId、visitorId、recId；
     * 返回 result [{receiverIds,senderName,senderId,msgType,msgContent,sendTime,languageType}]，
     * 由 ReceiveMessageTask 保存并广播
     */
    public void requestMessage(final KSService.RequestMessageCallback callback) {
        if (!isInit()) {
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("客服未初始化");
                }
            });
            return;
        }
        post(getCorePath(), "sdk/requestMessage", baseParams(), new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                // New messages go to ReceiveMessageTask, run synchronously on the network thread
                // before the callback is posted, so the callback fires only after they are
                // handled; an empty list skips the task but still counts as success.
                if (res.isSuccess() && res.getResultList() != null && res.getResultList().size() > 0) {
                    new ReceiveMessageTask(context, ksData, (List<Map>) res.getResultList()).run();
                }
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (res.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(failMsg(res));
                        }
                    }
                });
            }
        });
    }

    /**
     * 发送预测(正在输入的内容)：sdk/sendPredicte(corePath)，参数 compId、visitorId、recId、msgContent
     */
    public void sendPredicte(String content) {
        // Sent only while a dialog is open; otherwise dropped silently.
        if (!isInit() || ksData.getRecId() == null) {
            return;
        }
        Map<String, String> params = baseParams();
        params.put("msgContent", content);
        post(getCorePath(), "sdk/sendPredicte", params, new Reply() {
            @Override
            public void onReply(ApiResult res) {
                KSUtil.print("发送预测:" + (res.isSuccess() ? "成功" : failMsg(res)));
            }
        });
    }

    /**
     * 服务评价：sdk/serviceEvaluate(corePath)，参数 compId、visitorId、recId、score、remarks；
     * 返回 result 为回复记录 {recId,customerId,senderName,recType,recContent,addTime,localId}
     */
    public void sendServiceEvaluate(String score, String remarks, final SdkServiceEvaluateCallback callback) {
        if (!isInit()) {
            main(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure("客服未初始化");
                }
            });
            return;
        }
        Map<String, String> params = baseParams();
        params.put("score", score);
        params.put("remarks", remarks);
        post(getCorePath(), "sdk/serviceEvaluate", params, new Reply() {
            @Override
            public void onReply(final ApiResult res) {
                // The reply record is built on the network thread; success needs both a success
                // status and a record with a recId, which toRecord takes from the session when the
                // server omits it.
                final ModelDialogRecord record = res.isSuccess() && res.getResult() != null ? toRecord(res.getResult()) : null;
                main(new Runnable() {
                    @Override
                    public void run() {
                        if (record != null && record.getRecId() != null) {
                            callback.onSuccess(record);
                        } else {
                            // A success status without a usable record still fails, with the fixed
                            // evaluation-failed text instead of the server msg.
                            callback.onFailure(res.isSuccess() ? "评价失败" : failMsg(res));
                        }
                    }
                });
            }
        });
    }
}
