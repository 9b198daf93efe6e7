package com.garteria.app.user.mvp;

import com.garteria.app.entity.User;

/**
 * The login screen as UserLoginPresenter sees it.
 */
public interface IUserLoginView {
    void getUserInfo(String data);

    void handleUserInfo(User user);

    void handleError(String data);

    void hideDialg();

    void saveUser(String data);
}
