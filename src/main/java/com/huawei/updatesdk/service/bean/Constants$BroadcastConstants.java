/*
 * Broadcast action names and the extra keys and int values sent with them. The literal actions and
 * keys are compile-time constants, so callers inline them. The refresh and social-news actions are
 * built when the interface initializes by prefixing ApplicationSession.getPackageName(), so they
 * differ per host app and are fixed once first read.
 */
package com.huawei.updatesdk.service.bean;

import com.huawei.updatesdk.support.app.ApplicationSession;

public abstract interface Constants$BroadcastConstants
{
    public static final String ACTION_COMMENT_ADDED = "com.huawei.appmarket.service.broadcast.CommentAdded";
    public static final String ACTION_COMMENT_APPROVED = "com.huawei.appmarket.service.broadcast.Approved";
    public static final String ACTION_COMMENT_REPLY_ADDED = "com.huawei.appmarket.service.broadcast.CommentReplyAdded";
    public static final String ACTION_FAVORITE_CHANGED = "com.huawei.appmarket.service.broadcast.FavoriteChanged";
    public static final String ACTION_LOGIN_DETAIL = "com.huawei.appmarket.service.broadcast.LoginForDetail";
    public static final String ACTION_PARAM_COMMENT_ADDED_TYPE_APPID = "ACTION_PARAM_COMMENT_ADDED_TYPE_APPID";
    public static final String ACTION_PARAM_COMMENT_ADDED_TYPE_CONTENT = "ACTION_PARAM_COMMENT_ADDED_TYPE_CONTENT";
    public static final String ACTION_PARAM_COMMENT_ADDED_TYPE_RATING = "ACTION_PARAM_COMMENT_ADDED_TYPE_RATING";
    public static final String ACTION_PARAM_COMMENT_APPROVED = "ACTION_PARAM_COMMENT_APPROVED";
    public static final String ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID = "ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID";
    public static final String ACTION_PARAM_FAVORITE_CHANGED_RESULT = "ACTION_PARAM_FAVORITE_CHANGED_RESULT";
    /**
     * The type extra carries ACTION_PARAM_FAVORITE_CHANGED_TYPE_ADD (1) or
     * ACTION_PARAM_FAVORITE_CHANGED_TYPE_DEL (2).
     */
    public static final String ACTION_PARAM_FAVORITE_CHANGED_TYPE = "ACTION_PARAM_FAVORITE_CHANGED_TYPE";
    public static final int ACTION_PARAM_FAVORITE_CHANGED_TYPE_ADD = 1;
    public static final int ACTION_PARAM_FAVORITE_CHANGED_TYPE_DEL = 2;
    /**
     * The value reads ACTION_LOGIN_DETAIL_PARAM_RESULT, not the field's word order, so both sides
     * must use the constant.
     */
    public static final String ACTION_PARAM_LOGIN_DETAIL_RESULT = "ACTION_LOGIN_DETAIL_PARAM_RESULT";
    public static final String ACTION_PARAM_LOGIN_DETAIL_TYPE = "ACTION_LOGIN_DETAIL_PARAM_TYPE";
    /**
     * Login 1 and logout 2 reuse the favorite add and delete numbers, so only the extra key gives
     * them meaning.
     */
    public static final int ACTION_PARAM_LOGIN_DETAIL_TYPE_LOGIN = 1;
    public static final int ACTION_PARAM_LOGIN_DETAIL_TYPE_LOGOUT = 2;
    /**
     * Computed at class initialization, so the package name must be available then; string
     * concatenation turns a null name into the prefix null.
     */
    public static final String DEL_SOCIALNEWS_ACTION = ApplicationSession.getPackageName() + ".delete.socialnews.action";
    public static final String PERSONAL_INFO_CHANGE_BROADCAST = ApplicationSession.getPackageName() + ".com.huawei.appmarket.service.surprise.view.widget.PrizeDialog.userInfoChange";
    public static final String PUBLISH_SOCIALNEWS_SUCCESS_ACTION = ApplicationSession.getPackageName() + ".publish.socialnews.success.action";
    public static final String REFRESH_ALL_CARD_ACTION = ApplicationSession.getPackageName() + ".refresh.all.cards.action";
    public static final String REFRESH_HISTORY_CARDS_BROADCAST = ApplicationSession.getPackageName() + ".refresh.history.cards.action";
    public static final String REFRESH_INSTALLED_GAMES_BROADCAST = ApplicationSession.getPackageName() + ".refresh.installed.dynamics.games.action";
    public static final String REFRESH_SCORE_BROADCAST = ApplicationSession.getPackageName() + ".com.huawei.appmarket.service.usercenter.score.view.getscoreactivity.scorechange";
    public static final String REFRESH_UPDATE_ALLCARDS_ACTION = ApplicationSession.getPackageName() + ".refresh.update.allcards.action";
    public static final String REFRESH_UPDATE_MGR_ACTION = ApplicationSession.getPackageName() + ".refresh.update.mgr.action";
}
