// Backend stand-in: part of the in-memory HTTP server that replaces the app's backend (which cannot be had).
// The signed-in user's profile: get, update, employer flag.
package com.lorbefen.stub.server;

import com.google.gson.JsonObject;

final class UserHandlers {

    private static final int MAX_NAME = 30;

    private UserHandlers() {
    }

    static void register(BackendServer server) {
        BackendState state = server.state();

        // -> MyProfileData{id, username, mobile, avatar, nicknameSource, avatarSource}
        server.route("/qj/v1/user/get", call -> profile(state, call.user()));

        // ChangeNameRequest{username?, avatar?} -> ChangeNameData (the profile after the change)
        server.route("/qj/v1/user/update", call -> {
            BackendState.User user = call.user();
            JsonObject body = call.json();
            String username = Api.string(body, "username");
            if (username == null) username = Api.string(body, "nickname");
            String avatar = Api.string(body, "avatar");
            if (username == null && avatar == null) throw new Api.Failure(Api.BAD_REQUEST, "没有要修改的资料");
            if (username != null) {
                username = username.trim();
                if (username.isEmpty()) throw new Api.Failure(Api.BAD_REQUEST, "昵称不能为空");
                if (username.codePointCount(0, username.length()) > MAX_NAME) {
                    throw new Api.Failure(Api.BAD_REQUEST, "昵称过长");
                }
            }
            synchronized (state) {
                if (username != null) {
                    user.username = username;
                    user.nicknameSource = BackendState.SOURCE_USER_UPDATE;
                }
                if (avatar != null) {
                    user.avatar = avatar;
                    user.avatarSource = BackendState.SOURCE_USER_UPDATE;
                }
            }
            return profile(state, user);
        });

        // ?userId -> UserIdentifyResponse.data{isB}
        server.route("/zm/v1/job/sirius/me/isb", call -> {
            BackendState.User user = call.user();
            JsonObject data = new JsonObject();
            synchronized (state) {
                data.addProperty("isB", user.employer);
            }
            return data;
        });
    }

    /** The profile as MyProfileData / ChangeNameData / LoginUserInfo read it. */
    static JsonObject profile(BackendState state, BackendState.User u) {
        synchronized (state) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(u.id));
            o.addProperty("username", u.username);
            o.addProperty("nickname", u.username);
            o.addProperty("nicknameSource", u.nicknameSource);
            o.addProperty("mobile", u.mobile);
            o.addProperty("plainMobile", u.mobile);
            o.addProperty("avatar", u.avatar);
            o.addProperty("avatarSource", u.avatarSource);
            return o;
        }
    }
}
