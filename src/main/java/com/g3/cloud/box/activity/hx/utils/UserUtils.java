/*
 * Static helpers that look up contacts in the shared chat helper's contact maps and show their
 * names and avatars in views. Neither lookup returns null, because a missing entry becomes a fresh
 * object named by its key. Avatars load through Glide, with a default image when none is stored.
 * saveUserInfo writes a contact back through the same helper.
 */
package com.g3.cloud.box.activity.hx.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.g3.cloud.box.R;
import com.g3.cloud.box.activity.hx.controller.HXSDKHelper;
import com.g3.cloud.box.activity.hx.demo.DemoHXSDKHelper;
import com.g3.cloud.box.activity.hx.domain.User;
import com.g3.cloud.box.been.UserInfo;
import com.g3.cloud.box.http.HttpHelper;
import com.g3.cloud.box.widget.CircleTransform;
import com.g3.cloud.box.widget.GlideRoundTransform;

public class UserUtils {

    /**
     * 根据username获取相应user
     */
    public static User getUserInfo(String username) {

        // A name missing from the contact map yields a new User for that name, and that User is
        // not added to the map.
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().get(username);
        if (user == null) {
            user = new User(username);
        }

        if (user != null) {
            //demo没有这些数据，临时填充

            if (TextUtils.isEmpty(user.getNick()))
                user.setNick(username);
        }
        return user;
    }

    /**
     * 根据id获取相应UserInfo
     */
    public static UserInfo getUserInfos(String id) {

        // Contact info comes from the list keyed by "0". An unknown id yields a new UserInfo whose
        // username falls back to the id.
        UserInfo user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).
                getContactListInfo("0").get(id);
        if (user == null) {
            user = new UserInfo(id);
        }

        if (user != null) {
            //demo没有这些数据，临时填充

            if (TextUtils.isEmpty(user.getUsername()))
                user.setUsername(id);
        }
        return user;
    }

    /**
     * 设置用户头像
     */
    public static void setUserAvatar(Context context, String id, ImageView imageView) {

        UserInfo user = getUserInfos(id);
        // A null or empty avatar path goes to the else branch, which loads the default image with
        // a circle transform.
        if (user != null && user.getHeadsculpture() != null && !user.getHeadsculpture().equals("")) {
            String headPath = user.getHeadsculpture();
            String resourceRoot = "D:/g3box_resource/";
            // A path that contains the resource root loses its first 18 characters, which is the
            // root's length. So "D:/g3box_resource/a.png" becomes "a.png", and that is appended to
            // HttpHelper.URL_BEATY.
            if (headPath.contains(resourceRoot)) {
                headPath = headPath.substring(18);
            }
            // Remote avatars use a rounded transform and show the default avatar while loading.
            Glide.with(context)
                    .load(HttpHelper.URL_BEATY + headPath)
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new GlideRoundTransform(context))
                    .into(imageView);

        } else {
            Glide.with(context)
                    .load(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(context))
                    .into(imageView);

        }
    }

    /**
     * 设置当前用户头像
     */
    public static void setCurrentUserAvatar(Context context, ImageView imageView) {
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
        // The stored avatar value is passed to Glide as the load source with no path rewriting,
        // unlike setUserAvatar.
        if (user != null && user.getAvatar() != null) {
            Glide.with(context).load(user.getAvatar()).placeholder(R.mipmap.default_person_avatar).transform(new CircleTransform(context)).into(imageView);
        } else {
            Glide.with(context).load(R.mipmap.default_person_avatar)
                    .placeholder(R.mipmap.default_person_avatar)
                    .transform(new CircleTransform(context)).into(imageView);
        }
    }

    /**
     * 设置用户昵称
     */
    public static void setUserNick(String id, TextView textView) {
        UserInfo user = getUserInfos(id);
        if (user != null) {
            // Shows the looked-up username, which is the id itself for unknown contacts.
            textView.setText(user.getUsername());
        } else {
            textView.setText(id);
        }
    }

    /**
     * 设置当前用户昵称
     */
    public static void setCurrentUserNick(TextView textView) {
        // A current user profile is required here, because only the TextView is checked for null
        // before getNick is called.
        User user = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getUserProfileManager().getCurrentUserInfo();
        if (textView != null) {
            textView.setText(user.getNick());
        }
    }


    public static void saveUserInfo(User newUser) {
        // A null user, or one without a username, is skipped and nothing is saved.
        if (newUser == null || newUser.getUsername() == null) {
            return;
        }
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).saveContact(newUser);
    }


}
