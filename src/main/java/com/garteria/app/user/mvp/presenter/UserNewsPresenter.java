/*
 * Fetches the message list for one user and passes it to IUserNewsView, hiding the view's dialog
 * on both success and failure.
 */
package com.garteria.app.user.mvp.presenter;

import android.util.Log;

import com.garteria.app.MessageCenter;
import com.garteria.app.MyApplication;
import com.garteria.app.entity.BaseResult;
import com.garteria.app.entity.News;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.http.HttpClient;
import com.garteria.app.user.mvp.IUserNewsView;

import java.util.HashMap;
import java.util.List;

public class UserNewsPresenter {
    private IUserNewsView mView;

    public UserNewsPresenter(IUserNewsView view) {
        this.mView = view;
    }

    /**
     * Asks for the first page of 12 active items in channel 1 with no title filter, so only the
     * user ID varies between calls. Failures log the error code and pass the message to
     * handleError.
     */
    public void getNews(String Id) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetMessageLists";
        HashMap<String, String> params = new HashMap<>();
        params.put("UserId", Id);
        params.put("Title", null);
        params.put("ChannelId", "1");
        params.put("IsActive", "true");
        params.put("pageIndex", "1");
        params.put("pageSize", "12");
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<List<News>>>() {
            @Override
            public void onSuccess(BaseResult<List<News>> result) {
                mView.hideDialog();
                mView.handleNews(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                Log.e("UserNewsPresenter", "onError: code=" + code);
                mView.hideDialog();
                mView.handleError(ex);
            }
        });

    }
}
