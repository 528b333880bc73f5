package com.quavotor.alarmmon.manager;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.util.OkHttpRequest;
import com.quavotor.alarmmon.ui.LoadingDialog;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 고객 센터의 공지 목록을 백엔드(GET /api/v1/etc/getNoticeList/{country})에서 받아 옵니다.
 */
public class CustomerServiceManager {

    public interface OnCustomerServiceListener {
        void onSuccess(List<Post> list);

        void onFailure(long errorCode);
    }

    /**
     * 공지 하나입니다. PostViewerActivity 에 extra "post" 로 넘깁니다.
     */
    public static class Post implements Serializable {
        public String id;
        public String title;
        public String content;

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * 공지 목록을 돌려줍니다. isShowProgress 이면 받는 동안 진행 창을 보이고, isShowError 이면 실패를 토스트로 알립니다.
     */
    public static void getNotice(final Context context, boolean isShowProgress, final OnCustomerServiceListener listener, final boolean isShowError) {
        final LoadingDialog loadingDialog = isShowProgress ? new LoadingDialog(context) : null;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        String url = MalangAPI.mHttpUrl + "/api/v1/etc/getNoticeList/" + CommonUtil.getLocale(context).toLowerCase();
        OkHttpRequest.get(url, new MalangCallback<String>() {
            @Override
            public void onResponse(String data) {
                dismiss();
                List<Post> list = new ArrayList<>();
                try {
                    for (JsonElement element : CommonUtil.getGson().fromJson(data, JsonObject.class).getAsJsonArray("noticeList")) {
                        Post post = new Post();
                        post.id = element.getAsJsonObject().get("id").getAsString();
                        post.title = element.getAsJsonObject().get("title").getAsString();
                        post.content = element.getAsJsonObject().get("content").getAsString();
                        list.add(post);
                    }
                } catch (Exception e) {
                    ExceptionTrackingManager.logException(e);
                    onException(0, e);
                    return;
                }
                listener.onSuccess(list);
            }

            @Override
            public void onException(int code, Exception e) {
                dismiss();
                if (isShowError) {
                    CommonUtil.showToast(context, context.getString(R.string.myinfo_edit_fail));
                }
                listener.onFailure(code);
            }

            private void dismiss() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
