package com.garteria.app.user.mvp;

import com.garteria.app.entity.User;

/**
 * The sign-up screen as UserSignInPresenter sees it.
 */
public interface IUserSignInView {
    void uploadUser();

    void handleUser(User user);

    void handleError(String message);
}
