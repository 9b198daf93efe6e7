/*
 * Sends user requests for a login view to the server whose base URL MessageCenter supplies on
 * every call, and turns each reply into a call on IUserLoginView. getUserInfo looks a user up by
 * name, and updateUser posts a full user record. downAvatar downloads an avatar file and
 * re-uploads it, so the view can save the returned string. Every error path passes its message to
 * handleError. updateUser and the error paths of downAvatar hide the view's dialog, but
 * getUserInfo never does.
 */
package com.garteria.app.user.mvp.presenter;

import com.garteria.app.MessageCenter;
import com.garteria.app.MyApplication;
import com.garteria.app.entity.BaseResult;
import com.garteria.app.entity.User;
import com.garteria.app.http.HttpCallBack;
import com.garteria.app.http.HttpClient;
import com.garteria.app.user.mvp.IUserLoginView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UserLoginPresenter {

    private IUserLoginView mView;

    public UserLoginPresenter(IUserLoginView view) {
        this.mView = view;
    }

    /**
     * Posts only the Name field; the returned data goes to handleUserInfo, and neither path hides
     * a dialog.
     */
    public void getUserInfo(String userName) {
        String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/GetGizUser";
        Map<String, String> params = new HashMap<>();
        params.put("Name", userName);
        HttpClient.newInstance().post(url, params, new HttpCallBack<BaseResult<User>>() {
            @Override
            public void onSuccess(BaseResult<User> result) {
                mView.handleUserInfo(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                mView.handleError(ex);
            }
        });
    }

    /**
     * Chains two requests: the avatar is downloaded first, and only a non-null file is uploaded to
     * /api/uploadimage with type 2. A null file ends the chain with no call to the view. A failure
     * at either step hides the dialog and reports the message, and a successful upload passes its
     * data string to saveUser.
     */
    public void downAvatar(String avatar) {
        HttpClient.newInstance().down(avatar, new HttpCallBack<File>() {
            @Override
            public void onSuccess(File file) {
                if (file != null) {
                    String url = MessageCenter.getInstance(MyApplication.getINSTANCE()).getBaseUrl() + "/api/uploadimage";
                    Map<String, String> params = new HashMap<>();
                    params.put("type", "2");
                    HttpClient.newInstance().uploadFile(url, params, file, new HttpCallBack<BaseResult<String>>() {
                        @Override
                        public void onSuccess(BaseResult<String> result) {
                            mView.saveUser(result.getData());
                        }

                        @Override
                        public void onError(String ex, int code) {
                            mView.hideDialg();
                            mView.handleError(ex);
                        }
                    });
                }

            }

            @Override
            public void onError(String ex, int code) {
                mView.hideDialg();
                mView.handleError(ex);
            }

        });
    }

    /**
     * Every user field is sent as a string; numeric fields become text by appending an empty
     * string, so a BranchId of 0 is sent as "0". The dialog is hidden before the result or error
     * reaches the view.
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
                mView.hideDialg();
                mView.handleUserInfo(result.getData());
            }

            @Override
            public void onError(String ex, int code) {
                mView.hideDialg();
                mView.handleError(ex);
            }
        });
    }
}
