/*
 * Saves a user's profile and uploads a new avatar for the message view, posting to the server base
 * URL from MessageCenter. updateUser posts every field of the record and hands the saved user to
 * handleUserInfo. upDateAvatar uploads the file with type 2 and hands the returned string to
 * handleAvatat. Both hide the dialog on failure, but only updateUser hides it on success.
 */
package com.garteria.app.user.mvp.presenter;

import com.garteria.app.MessageCenter;
import com.garteria.app.MyApplication;
import com.garteria.app.entity.BaseResult;
import com.garteria.app.entity.User;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.http.HttpClient;
import com.garteria.app.user.mvp.IUserMessageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserMessagePresenter {
    private IUserMessageView mView;

    public UserMessagePresenter(IUserMessageView view) {
        this.mView = view;
    }

    /**
     * Sends the same field set as the login and sign-in presenters' updateUser; numeric fields
     * become text through string concatenation.
     */
    public void updateUser(User user) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/SaveGizUser";
        Map<String, String> params = new HashMap<>();
        params.put("Name", user.getName());
        params.put("Alias", user.getAlias());
        params.put("CoverPicture", user.getCoverPicture());
        params.put("Gender", user.getGender() + "");
        params.put("Position", user.getPosition() + "");
        params.put("BirthDate", user.getBirthDate());
        params.put("Tel", user.getTel());
        params.put("Email", user.getEmail());
        params.put("Address", user.getAddress());
        params.put("BranchId", user.getBranchId() + "");
        params.put("ID", user.getID() + "");
        params.put("CreateTime", user.getCreateTime());
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> result) {
                mView.hideDialog();
                mView.handleUserInfo(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                mView.hideDialog();
                mView.handleError(ex);
            }
        });
    }

    /**
     * On success the dialog is left open for the view to close after handling the returned string.
     */
    public void upDateAvatar(File file) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/uploadimage";
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        HttpClient.newInstance().uploadFile(url, params, file, new HttpCallBack<BaseResult<String>>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                mView.handleAvatat(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                mView.hideDialog();
                mView.handleError(ex);
            }
        });

    }
}
