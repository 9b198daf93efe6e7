/*
 * Saves a newly registered user record to the server for the sign-in screen and reports the
 * outcome through IUserSignInView.
 */
package com.garteria.app.user.mvp.presenter;

import com.garteria.app.MessageCenter;
import com.garteria.app.MyApplication;
import com.garteria.app.entity.BaseResult;
import com.garteria.app.entity.User;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.http.HttpClient;
import com.garteria.app.user.mvp.IUserSignInView;

import java.util.HashMap;
import java.util.Map;

public class UserSignInPresenter {
    private IUserSignInView mView;
    public UserSignInPresenter(IUserSignInView view) {
        this.mView = view;
    }

    /**
     * Posts every user field as text to /api/SaveGizUser. Success passes the returned user to
     * handleUser, and failure passes the message to handleError. Unlike the other presenters it
     * never hides a dialog, so the view's handlers manage the progress view.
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
                mView.handleUser(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                mView.handleError(ex);
            }
        });

    }
}
