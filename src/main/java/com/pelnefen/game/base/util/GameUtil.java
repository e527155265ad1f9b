/*
 * Keeps game details, per-user game lists and the synced host user as JSON text through
 * LetoFileUtil, each under a name such as GAME_LIST_<userId>_<type>. Reads parse with Gson, so a
 * missing file gives null from the detail and user getters and an empty list from loadGameList.
 * saveGameRecord reads a list, moves the game to its front and writes the whole list back.
 */
package com.pelnefen.game.base.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnefen.game.base.bean.GameModel;
import com.pelnefen.game.base.bean.ThirdUser;

import java.util.ArrayList;
import java.util.List;

/** The games kept on the device: each game's details, and per user the lists (1 recent, 2 favourites). */
public class GameUtil {

    public static GameModel getGameDetail(Context context, String appId) {
        // With no saved file the text is null, and Gson turns that into a null model.
        return new Gson().fromJson(LetoFileUtil.loadStringFromFile(context, "GAME_DETAIL_" + appId), GameModel.class);
    }

    public static void saveGameDetail(Context context, GameModel game) {
        LetoFileUtil.saveJson(context, new Gson().toJson(game), "GAME_DETAIL_" + game.getId());
    }

    public static List<GameModel> loadGameList(Context context, String userId, int type) {
        List<GameModel> list = new Gson().fromJson(LetoFileUtil.loadStringFromFile(context, "GAME_LIST_" + userId + "_" + type), new TypeToken<List<GameModel>>() {
        }.getType());
        // A missing or empty file parses to null, so callers get a fresh empty list instead.
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveGameList(Context context, String userId, int type, String json) {
        LetoFileUtil.saveJson(context, json, "GAME_LIST_" + userId + "_" + type);
    }

    /** The host app's user the SDK's user was synced with (MgcAccountManager), or null. */
    public static ThirdUser getThirdUserInfo(Context context) {
        return new Gson().fromJson(LetoFileUtil.loadStringFromFile(context, "THIRD_USER"), ThirdUser.class);
    }

    public static void saveThirdUserInfo(Context context, ThirdUser user) {
        LetoFileUtil.saveJson(context, new Gson().toJson(user), "THIRD_USER");
    }

    /** Puts the game first in the list, once. */
    public static void saveGameRecord(Context context, String userId, int type, GameModel game) {
        if (game == null) {
            return;
        }
        List<GameModel> list = loadGameList(context, userId, type);
        // Walking from the end keeps a removal from shifting indexes still to be checked, so every
        // entry with the game's id goes.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId().equals(game.getId())) {
                list.remove(i);
            }
        }
        // e.g. [A, B, C] with B saved gives [B, A, C], and a game not yet listed simply becomes
        // first.
        list.add(0, game);
        // The list is serialized again in full and overwrites the saved file.
        saveGameList(context, userId, type, new Gson().toJson(list));
    }
}
