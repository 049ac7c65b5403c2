package com.ss.android.application.article.report;

import android.content.Context;
import android.os.Handler;

import com.ss.android.application.article.model.ReportRequest;
import com.ss.android.framework.config.ApiConstants;
import com.ss.android.network.NetworkClient;
import com.ss.android.network.api.AbsApiThread;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one report of an item to the server (POST /api/v1/item/report/: the item's ids, the
 * reason's value as "report_type", the user's text as "report_content" and the page's default text
 * as "default_text" where there are some), then tells the handler: message 1034 when the server took
 * it, 1035 when it did not or did not answer.
 */
public class ReportThread extends AbsApiThread {
    static final String REPORT_PATH = "/api/v1/item/report/";
    public static final int MSG_REPORT_OK = 1034;
    public static final int MSG_REPORT_FAIL = 1035;

    private final Handler handler;
    private final int type;
    private final String content;
    private final ReportRequest request;
    private final String defaultText;

    public ReportThread(Context context, Handler handler, int type, String content, ReportRequest request,
            String defaultText) {
        super("ReportThread", Priority.NORMAL);
        this.handler = handler;
        this.type = type;
        this.content = content;
        this.request = request;
        this.defaultText = defaultText;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            Map<String, String> form = new HashMap<>();
            form.put("group_id", String.valueOf(request.groupId));
            form.put("item_id", String.valueOf(request.itemId));
            form.put("aggr_type", String.valueOf(request.aggrType));
            form.put("report_type", String.valueOf(type));
            if (content != null) {
                form.put("report_content", content);
            }
            if (defaultText != null) {
                form.put("default_text", defaultText);
            }
            String answer = NetworkClient.getInstance().post(ApiConstants.toAbsoluteUrl(REPORT_PATH), form);
            success = isApiSuccess(new JSONObject(answer));
        } catch (Exception e) {
            // no answer, an HTTP error or not JSON: the report failed
        }
        if (handler != null) {
            handler.sendEmptyMessage(success ? MSG_REPORT_OK : MSG_REPORT_FAIL);
        }
    }
}
