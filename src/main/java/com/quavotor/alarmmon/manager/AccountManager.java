/*
 * Tracks which alarm characters ("monsters") the app may use and runs account operations against
 * MalangAPI. CharacterList keeps static state: a map from each EnumMonster ordinal to its name,
 * filled by init, and a set of opened characters rebuilt from the signed-in user's download list
 * or from a locally stored non-member purchase JSON. A character is usable only when it is
 * purchased, its files are present, and it is embedded or opened. Each account method shows one
 * shared loading dialog, calls MalangAPI asynchronously, and in the callback closes the dialog,
 * stores credentials or refreshes the character list, and then calls the listener. init must run
 * first, because name lookups and purchase checks depend on the map it fills.
 */
package com.quavotor.alarmmon.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.login.LoginManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.ui.LoadingDialog;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

/**
 * Every member is static, so all callers share one character state, one loading dialog and one
 * current user.
 */
public class AccountManager {

    /**
     * Availability is purchased && downloaded && (embedded || opened); the other methods here
     * either feed one of these checks or rebuild the opened set.
     */
    public static class CharacterList {

        /**
         * Key is the EnumMonster ordinal and value its name. Until init fills it, every id
         * resolves to the UNKNOWN name, and the switch statements below then fall to their default
         * branches.
         */
        private static Map<Integer, String> sMonsterMap = new HashMap<>();

        /**
         * Opened characters. Every reset (clearCharacter, fromString, fromUser) leaves the
         * embedded ones in the set. toCocosString writes it out as "@"-separated ids.
         */
        private static Set<Integer> sOpenedMonsterEnumSet = new HashSet<>();

        /**
         * Returned when a random pick among downloaded non-embedded characters finds nothing.
         */
        private static int sDefaultMonster = EnumMonster.chicken_new.ordinal();

        private static Set<Integer> getEmbeddedMonsters() {
            return sEmbeddedMonsters;
        }

        /**
         * This initializer reads sDefaultMonster, so that field must stay declared above it.
         * Declared below, it would still hold 0 when this set is built.
         */
        private static Set<Integer> sEmbeddedMonsters = new HashSet<Integer>() {{
            add(sDefaultMonster);
            add(EnumMonster.darkcat_new.ordinal());
            add(EnumMonster.hamster.ordinal());
            add(EnumMonster.math_p1.ordinal());
        }};

        /**
         * isPurchased checks this set before anything else, so these ids are never purchased and
         * therefore never available.
         */
        private static Set<Integer> sDisabledMonster = new HashSet<Integer>() {{
            add(EnumMonster.UNKNOWN.ordinal());
            add(EnumMonster.KIM_SH_expired.ordinal());
            add(EnumMonster.SIN_SK_expired.ordinal());
            add(EnumMonster.NEXT_MONSTER.ordinal());
            add(EnumMonster.HOMERUN.ordinal());
            add(EnumMonster.MAGICPANG.ordinal());
        }};

        /**
         * Random boxes are not real characters. They are skipped when building random-pick lists,
         * and isDownloaded reports them as present without checking files.
         */
        private static Set<Integer> sRandomBoxes = new HashSet<Integer>() {{
            add(EnumMonster.randombox.ordinal());
            add(EnumMonster.randombox2.ordinal());
        }};

        public static boolean isEmbeddedMonster(int monsterEnum) {

            return getEmbeddedMonsters().contains(monsterEnum);
        }

        public static int getDefaultMonster() {
            return sDefaultMonster;
        }

        /**
         * Map.put replaces the name if the same id is added twice, so the last call wins.
         */
        public static void addMonster(int monsterId, String monsterIdString) {

            sMonsterMap.put(monsterId, monsterIdString);
        }

        public static boolean isRandomBoxes(int monsterEnum) {

            return (sRandomBoxes.contains(monsterEnum));
        }

        /**
         * 사용 가능한 몬스터중 랜덤한 몬스터 하나를 얻어온다.
         * 랜덤 박스 몬스터는 예외처리 된다.
         */
        public static int getRandomMonster(Context context) {

            // The list must not be empty, because Random.nextInt rejects a bound of 0. The list
            // order comes from HashMap key iteration, and the seed is the current time in
            // milliseconds, so two calls in the same millisecond with the same available set
            // return the same character.
            ArrayList<Integer> monsterList = getAvailableMonstersExceptRandomBoxes(context);
            Random r = new Random(System.currentTimeMillis());
            return monsterList.get(r.nextInt(monsterList.size()));
        }

        /**
         * 다운로드 된 랜덤 몬스터중 랜덤한 몬스터 하나를 얻어온다.
         * 단, 기본 몬스터들을 배제하고 계산한다.
         * 모든 몬스터가 배제 되었을 경우에는 기본 몬스터 값을 반환한다.
         */
        public static int getRandomMonsterExceptEmbeddedMonsters(Context context) {

            // Example: available {chicken_new, darkcat_new, hamster, math_p1, X} minus the
            // embedded set leaves {X}, so X is returned. When only embedded characters are
            // available, the list is empty and the default character is returned.
            ArrayList<Integer> monsterList = getAvailableMonstersExceptRandomBoxes(context);
            monsterList.removeAll(getEmbeddedMonsters());

            Random r = new Random(System.currentTimeMillis());

            if (monsterList.size() > 0) {

                return monsterList.get(r.nextInt(monsterList.size()));

            } else {

                return getDefaultMonster();
            }
        }

        /**
         * Returns the live map, not a copy, so changes made by callers change every later name
         * lookup.
         */
        public static Map<Integer, String> getMonsterMap() {

            return sMonsterMap;
        }

        /**
         * 랜덤 박스들을 제외한 사용 가능한 모든 몬스터의 정보를 리스트 형태로 만들어 반환한다.
         */
        public static ArrayList<Integer> getAvailableMonstersExceptRandomBoxes(Context context) {

            ArrayList<Integer> monsterList = new ArrayList<>();

            // Result order follows HashMap key order. Each key runs a full isAvailable check,
            // which may parse the non-member JSON and list a directory for every character.
            Set<Integer> monsterSet = getMonsterMap().keySet();

            for (int monster : monsterSet) {

                if (isRandomBoxes(monster)) continue;
                if (isAvailable(context, monster) == false) continue;

                monsterList.add(monster);
            }

            return monsterList;
        }

        public static String getMonsterEnumName(int monsterEnum) {

            // A null or empty name covers ids that were never added. It becomes the UNKNOWN name
            // so that callers can switch on the result without a null check.
            String monsterName = sMonsterMap.get(monsterEnum);

            if (TextUtils.isEmpty(monsterName)) {
                return EnumMonster.UNKNOWN.toString();
            } else {
                return monsterName;
            }
        }

        public static boolean isDisabledCharacter(int monster) {

            return sDisabledMonster.contains(monster);
        }

        /**
         * Resets the opened set to exactly the embedded characters. Every rebuild of the list
         * starts here.
         */
        public static void clearCharacter() {
            sOpenedMonsterEnumSet.clear();
            for (int embeddedMonster : CharacterList.getEmbeddedMonsters()) {
                addCharacter(embeddedMonster);
            }
        }

        public static void addCharacter(int monsterID) {
            if (sOpenedMonsterEnumSet.contains(monsterID) == false) {
                sOpenedMonsterEnumSet.add(monsterID);
            }
        }

        /**
         * Embedded characters can never be removed. For any other id, the character is closed and
         * then stored alarms are moved off it.
         */
        public static void removeCharacter(final Context context, int monsterId) {

            if (sEmbeddedMonsters.contains(monsterId)) return;

            sOpenedMonsterEnumSet.remove(monsterId);

            // 알람에 있는 삭제된 몬스터를 랜덤으로 다시 설정한다.
            List<Item_Alarm> alarmList = CommonUtil.getAlarmList(context, false, false);

            boolean isChild = false;

            for (Item_Alarm alarm : alarmList) {

                if (alarm.getMonsterEnum() == monsterId) {

                    alarm.setMonsterEnum(getRandomMonster(context));
                    isChild = true;
                }
            }

            // The alarm list is written back only when at least one alarm was changed.
            if (isChild) {

                CommonUtil.saveAlarmList(context, alarmList, false);
            }
        }

        /**
         * True only for an opened, non-embedded character, which is the same condition under which
         * removeCharacter actually removes something.
         */
        public static boolean isRemovable(int monsterEnum) {

            if (isOpened(monsterEnum) == false) return false;
            if (sEmbeddedMonsters.contains(monsterEnum)) return false;

            return true;
        }

        /**
         * 개봉 여부를 반환하는 메서드입니다.
         * 개봉만 되었을 뿐 구매 정보를 포함하지 않습니다.
         */
        public static boolean isOpened(int monster) {

            return sOpenedMonsterEnumSet.contains(monster);
        }

        /**
         * Example: a purchased, downloaded character that was never opened is not available. An
         * embedded character is always available, because isPurchased and isDownloaded both return
         * true for it.
         */
        public static boolean isAvailable(Context context, int monsterEnum) {

            if (isPurchased(context, monsterEnum) && isDownloaded(context, monsterEnum) && (isEmbeddedMonster(monsterEnum) || isOpened(monsterEnum))) {

                return true;
            }

            return false;
        }

        /**
         * Disabled ids fail first, then embedded ids succeed. With no signed-in user, only the
         * non-member purchase JSON is consulted.
         */
        public static boolean isPurchased(Context context, int monsterEnum) {

            if (isDisabledCharacter(monsterEnum)) return false;
            if (isEmbeddedMonster(monsterEnum)) return true;

            User user = AccountManager.getUser();

            if (user == null) {

                if (isNonMemberPurchased(context, monsterEnum)) {
                    return true;
                } else {
                    return false;
                }
            }

            boolean result = false;

            // For a signed-in user, a non-null user property named after the character counts as a
            // purchase. A few characters also accept an alternate upper-case key; for example,
            // "tuzki" passes if either "tuzki" or "TUZKI" is set.
            String monsterName = getMonsterEnumName(monsterEnum);

            switch (monsterName) {

                case "singuri": {

                    result = (user.getProperty(monsterName) == null && user.getProperty("SINGURI") == null) ? false : true;
                    break;
                }

                case "tuzki": {

                    result = (user.getProperty(monsterName) == null && user.getProperty("TUZKI") == null) ? false : true;
                    break;
                }

                case "bready_p1": {

                    result = (user.getProperty(monsterName) == null && user.getProperty("BREADY_PREMIUM") == null) ? false : true;
                    break;
                }

                case "randombox": {

                    result = (user.getProperty(monsterName) == null && user.getProperty("RANDOMBOX") == null) ? false : true;
                    break;
                }

                default: {

                    result = (user.getProperty(monsterName) == null) ? false : true;
                    break;
                }
            }

            return result;
        }

        public static boolean isDownloaded(Context context, int monsterEnum) {

            // Embedded characters and random boxes need no files and return true. Any other
            // character needs an existing directory at its downloaded path.
            if (context == null) return false;

            if (!isEmbeddedMonster(monsterEnum) && !isRandomBoxes(monsterEnum)) {

                String dirPath = ResourceManager.getDownloadedPath(context, monsterEnum);

                if (TextUtils.isEmpty(dirPath))
                    return false;

                File fileSubDir = new File(dirPath);
                if (fileSubDir.exists() && fileSubDir.isDirectory()) {

                    String[] fileList = fileSubDir.list();
                    // When the HTML-validation flag is set, more than four entries are required;
                    // otherwise one is enough. Example: a directory with 3 files and the flag set
                    // gives false.
                    boolean isHtmlValidate = ResourceManager.getDownloadedHtmlValidate(context, monsterEnum);

                    if (isHtmlValidate)
                        return fileList.length > 4;
                    else
                        return fileList.length > 0;
                } else {
                    return false;
                }
            } else {

                return true;
            }
        }

        /**
         * Returns drawable ids for embedded characters only. The fail image is the same on both
         * screens, and math_p1 ignores isCharacterScreen. Any other id returns 0, which Android
         * never uses as a resource id.
         */
        public static int getEmbeddedMonsterSuccessFailImage(int monsterEnum, boolean isSuccessImage, boolean isCharacterScreen) {

            // 치킨
            if (monsterEnum == EnumMonster.chicken_new.ordinal()) {

                int failImageResource = R.drawable.icon_pico_fail;

                if (isCharacterScreen) {

                    return isSuccessImage ? R.drawable.character_pico : failImageResource;

                } else {

                    return isSuccessImage ? R.drawable.icon_pico_setting : failImageResource;
                }
            }

            // 다크캣
            if (monsterEnum == EnumMonster.darkcat_new.ordinal()) {

                int failImageResource = R.drawable.icon_dean_fail;

                if (isCharacterScreen) {

                    return isSuccessImage ? R.drawable.character_din : failImageResource;

                } else {

                    return isSuccessImage ? R.drawable.icon_dean_setting : failImageResource;
                }
            }

            // 햄스터
            if (monsterEnum == EnumMonster.hamster.ordinal()) {

                int failImageResource = R.drawable.icon_hamster_fail;

                if (isCharacterScreen) {

                    return isSuccessImage ? R.drawable.character_cheeze : failImageResource;

                } else {

                    return isSuccessImage ? R.drawable.icon_hamster_setting : failImageResource;
                }
            }

            // 수학체크
            if (monsterEnum == EnumMonster.math_p1.ordinal()) {

                int failImageResource = R.drawable.icon_math_p1_fail;
                int successImageResource = R.drawable.icon_math_p1_setting;

                return isSuccessImage ? successImageResource : failImageResource;
            }

            return 0;
        }

        public static String getCharacterName(Context context, int monsterEnum) {

            // A random box is first resolved to a real character. randombox2 picks among
            // downloaded non-embedded characters, and randombox picks among all available ones.
            if (monsterEnum == EnumMonster.randombox2.ordinal()) {
                monsterEnum = getRandomMonsterExceptEmbeddedMonsters(context);
            } else if (monsterEnum == EnumMonster.randombox.ordinal()) {
                monsterEnum = getRandomMonster(context);
            }

            // Returns null for every character without several voice variants. The returned key is
            // what getMonsterBGM expects as strMotionName. For example, "mxm_ym3" becomes
            // "voice_mxm_ym3.mp3".
            String strMotion = null;
            String monsterName = getMonsterEnumName(monsterEnum);

            switch (monsterName) {

                case "lovelyz_p4": {

                    String[] voice = {"jiae", "jin", "jisoo", "kei", "mijoo", "soul", "sujung", "yein"};
                    // Each bound passed to nextInt equals the length of its array (8 or 7), so
                    // adding or removing a name means changing the bound as well.
                    strMotion = voice[new Random().nextInt(8)];

                    break;
                }

                case "voice_gwsn": {

                    String[] voice = {"an", "ln", "mj", "my", "sk", "so", "sr"};
                    strMotion = voice[new Random().nextInt(7)];

                    break;
                }

                case "voice_omg_p1": {

                    String[] voice = {"arin", "bini", "hyojung", "jiho", "jini", "mimi", "seunghee", "yooa"};
                    strMotion = voice[new Random().nextInt(8)];

                    break;
                }

                case "voice_mxm_ym4": {

                    String[] voice = {"mxm_ym1", "mxm_ym2", "mxm_ym3", "mxm_ym4", "mxm_ym5", "mxm_ym6", "mxm_ym7"};
                    strMotion = voice[new Random().nextInt(7)];

                    break;
                }

                case "voice_mxm_dh4": {

                    String[] voice = {"mxm_dh1", "mxm_dh2", "mxm_dh3", "mxm_dh4", "mxm_dh5", "mxm_dh6", "mxm_dh7"};
                    strMotion = voice[new Random().nextInt(7)];

                    break;
                }

                default:
                    break;
            }

            return strMotion;
        }

        public static String getMonsterBGM(Context context, int monsterEnum, String strMotionName) {

            // Random boxes are resolved again here on their own draw, so passing the same box id
            // to getCharacterName and to this method can give two different characters.
            if (monsterEnum == EnumMonster.randombox2.ordinal()) {
                monsterEnum = getRandomMonsterExceptEmbeddedMonsters(context);
            } else if (monsterEnum == EnumMonster.randombox.ordinal()) {
                monsterEnum = getRandomMonster(context);
            }

            // Paths starting with "character/" are bundled with the app. The other paths join the
            // downloaded directory and a file name directly, so getDownloadedPath must already end
            // with a separator.
            String strBGMPath = "character/math_p1/bgm.mp3";
            String monsterName = getMonsterEnumName(monsterEnum);

            switch (monsterName) {
                // turtle
                case "turtle": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "turtle_bgm.mp3";
                    break;
                }

                // tuzki
                case "tuzki": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "bgm_loop.mp3";
                    break;
                }

                // hamster
                case "hamster": {

                    strBGMPath = "character/hamster/bgm.mp3";
                    break;
                }

                // chicken
                case "chicken_new": {

                    strBGMPath = "character/chicken_new/bgm.mp3";
                    break;
                }

                // darkcat
                case "darkcat_new": {

                    strBGMPath = "character/darkcat_new/bgm.mp3";
                    break;
                }

                // lengtoo
                case "lengtoo": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "lengtoo_bgm.mp3";
                    break;
                }

                // singuri
                case "singuri": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "singuri_bgm.mp3";
                    break;
                }

                // tinyfarm
                case "tinyfarm": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "tinyfarm_bgm.mp3";
                    break;
                }

                // YG
                case "voice_yg_p1": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_kang.mp3";
                    break;
                }

                case "voice_yg_p2": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_kim.mp3";
                    break;
                }

                case "voice_yg_p3": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_nam.mp3";
                    break;
                }

                case "voice_yg_p4": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_song.mp3";
                    break;
                }

                case "voice_yg_p5": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_lee.mp3";
                    break;
                }

                // GWSN
                case "voice_gwsn": {

                    String voiceStr = "voice_gwsn_an.mp3";

                    // With no motion name, the first variant's file is used. A motion name m gives
                    // "voice_gwsn_m.mp3".
                    if (strMotionName != null) voiceStr = "voice_gwsn_" + strMotionName + ".mp3";

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + voiceStr;
                    break;
                }

                // lovelyz_p4
                case "lovelyz_p4": {

                    String voiceStr = "jiae.mp3";

                    // Unlike the other voice characters, this file name is the motion name alone
                    // plus ".mp3", with no prefix.
                    if (strMotionName != null) voiceStr = strMotionName + ".mp3";

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + voiceStr;
                    break;
                }

                // banggled
                case "banggled": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "banggle_bgm.mp3";
                    break;
                }

                // OMG - Phase 1
                case "voice_omg_p1": {

                    String voiceStr = "voice_seunghee.mp3";

                    // A motion name m gives "voice_m.mp3". The mxm cases below build their names
                    // the same way.
                    if (strMotionName != null) voiceStr = "voice_" + strMotionName + ".mp3";

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + voiceStr;
                    break;
                }

                // OMG - Phase 2
                case "voice_omg_p2": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_hck.mp3";
                    break;
                }

                // OMG - Phase 3
                case "voice_omg_p3": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_khj.mp3";
                    break;
                }

                // OMG - Phase 4
                case "voice_omg_p4": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_chelsea.mp3";
                    break;
                }

                // stellar
                case "stellar_p1": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_ga.mp3";
                    break;
                }

                // stellar
                case "stellar_p2": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_min.mp3";
                    break;
                }

                // stellar
                case "stellar_p3": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_jeon.mp3";
                    break;
                }

                // stellar
                case "stellar_p4": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_hyo.mp3";
                    break;
                }

                // voice MXM ym4
                case "voice_mxm_ym4": {

                    String voiceStr = "voice_mxm_ym1.mp3";

                    // Example: the motion "mxm_ym3" from getCharacterName gives
                    // "voice_mxm_ym3.mp3". A null motion gives the ym1 file.
                    if (strMotionName != null) voiceStr = "voice_" + strMotionName + ".mp3";

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + voiceStr;
                    break;
                }

                // voice MXM dh4
                case "voice_mxm_dh4": {

                    String voiceStr = "voice_mxm_dh1.mp3";

                    if (strMotionName != null) voiceStr = "voice_" + strMotionName + ".mp3";

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + voiceStr;
                    break;
                }

                // unclegrandpa
                case "unclegrandpa": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "alarm.mp3";
                    break;
                }

                // randombox, math
                case "randombox": case "randombox2": case "math_p1": {

                    strBGMPath = strBGMPath = "character/math_p1/bgm.mp3";
                    break;
                }

                // virus
                case "virus": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "bgm_emergency_01.mp3";
                    break;
                }

                // nct
                case "voice_nct_winwin":
                case "voice_nct_taeyong":
                case "voice_nct_johnny":
                case "voice_nct_yuta":
                case "voice_nct_mark":
                case "voice_nct_jaehyun":
                case "voice_nct_haechan":
                case "voice_nct_doyoung":
                case "voice_nct_taeil": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "voice_nct.mp3";
                    break;
                }

                // These characters all use one file named "sound.mp3" in their own directory.
                case "action_epicseven_yd":
                case "action_epicseven_rd":
                case "action_epicseven_d":
                case "action_epicseven_kd":
                case "action_epicseven_rod": {

                    strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "sound.mp3";
                    break;
                }

                default: {

                    // Characters not listed above, including unknown ids, use "bgm.mp3" in their
                    // downloaded directory. If no path is known, they fall back to the bundled
                    // chicken_new track.
                    if (!TextUtils.isEmpty(ResourceManager.getDownloadedPath(context, monsterEnum))) {

                        strBGMPath = ResourceManager.getDownloadedPath(context, monsterEnum) + "bgm.mp3";

                    } else {

                        strBGMPath = "character/chicken_new/bgm.mp3";
                    }

                    break;
                }
            }

            return strBGMPath;
        }

        public static void fromUser(Context context, User user) {

            String characterList = "";

            // With no signed-in user, the opened set is embedded characters plus every key in the
            // non-member JSON whose value is true. A malformed JSON is logged and leaves whatever
            // ids were added before the failure.
            if (user == null) {

                clearCharacter();

                try {

                    String NonMemberPurchaseInfo = CommonUtil.getProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, "");

                    if (!TextUtils.isEmpty(NonMemberPurchaseInfo)) {

                        JsonObject purchaseObject = CommonUtil.getGson().fromJson(NonMemberPurchaseInfo, JsonObject.class);

                        for (Map.Entry<String, JsonElement> entry : purchaseObject.entrySet()) {

                            boolean isPurchased = entry.getValue().getAsBoolean();

                            if (isPurchased) addCharacter(Integer.valueOf(entry.getKey()));
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {

                // A signed-in user's opened list is the "@"-separated download-list property. A
                // missing property becomes "", which leaves only the embedded characters.
                characterList = (user.getProperty(KEY_DOWNLOAD_LIST) != null) ? user.getProperty(KEY_DOWNLOAD_LIST) : characterList;

                fromString(context, characterList);
            }

            // Runs on every rebuild. Each call closes a character and deletes its files once its
            // cut-off has passed. Months are zero-based as Calendar expects, so 0 means the first
            // month.
            deleteResource(context, 2015, 0, 1, EnumMonster.coocha.ordinal());
            deleteResource(context, 2014, 7, 1, EnumMonster.wemap.ordinal());
            deleteResource(context, 2014, 9, 29, EnumMonster.brandnewmusic_p1.ordinal());
            deleteResource(context, 2014, 9, 1, EnumMonster.khumba.ordinal());
            deleteResource(context, 2014, 10, 14, EnumMonster.cyphers.ordinal());
            deleteResource(context, 2014, 11, 20, EnumMonster.cyphers_p2.ordinal());
            deleteResource(context, 2014, 11, 27, EnumMonster.bigmatch.ordinal());
            deleteResource(context, 2014, 10, 14, EnumMonster.fashionking.ordinal());
            deleteResource(context, 2015, 5, 20, EnumMonster.coocha_p2.ordinal());

            // A one-time wipe of paopao_p1. Writing "1" to its property afterwards stops the wipe
            // from running again on later rebuilds.
            if (CommonUtil.getProperty(context, EnumMonster.paopao_p1.toString(), "0").equals("0")) {

                removeCharacter(context, EnumMonster.paopao_p1.ordinal());

                File resourceDir = new File(ResourceManager.getDownloadedPath(context, EnumMonster.paopao_p1.ordinal()));
                DeleteRecursive(resourceDir);

                CommonUtil.setProperty(context, EnumMonster.paopao_p1.toString(), "1");
            }
        }

        /**
         * 특정 기간을 두고 몬스터 정보를 삭제하는 메서드
         */
        private static void deleteResource(Context context, int limitYear, int limitMonth, int limitDate, int monsterEnum) {

            final TimeZone mTimeZone;

            // The cut-off is midnight of the given day in GMT+9. Calendar.after compares instants,
            // so the device's own zone in nowCalendar does not shift the comparison.
            mTimeZone = TimeZone.getTimeZone("GMT+9");
            Calendar limitDayCalendar = GregorianCalendar.getInstance();
            limitDayCalendar.setTimeZone(mTimeZone);

            // Calendar.set(year, month, date, hour, minute) leaves seconds and milliseconds at
            // their current values, so the next two lines zero them to make the cut-off exact.
            limitDayCalendar.set(limitYear, limitMonth, limitDate, 0, 0);
            limitDayCalendar.set(Calendar.SECOND, 0);
            limitDayCalendar.set(Calendar.MILLISECOND, 0);

            Calendar nowCalendar = GregorianCalendar.getInstance();

            if (nowCalendar.after(limitDayCalendar)) {

                AccountManager.CharacterList.removeCharacter(context, monsterEnum);

                // removeCharacter runs before the files are deleted, so alarms are moved to
                // another character even if the deletion fails.
                File resourceDir = new File(ResourceManager.getDownloadedPath(context, monsterEnum));
                DeleteRecursive(resourceDir);
            }
        }

        /**
         * String 으로 Character List 를 세팅하는 메서드
         * @param context 앱 정보를 참조하기 위한 context 아규먼트
         * @param strCharacterList Character List 가 구분자로 구성된 스트링 아규먼트
         */
        public static void fromString(Context context, String strCharacterList) {

            // Clears first, so the result is exactly the embedded characters plus the parsed ids.
            // Example: "5@12@" splits to ["5","12"], because Java's split drops trailing empty
            // strings, and the opened set becomes embedded + {5, 12}.
            clearCharacter();

            if (!TextUtils.isEmpty(strCharacterList)) {

                String[] characterStr = strCharacterList.split("@");

                for (String str : characterStr) {
                    try {
                        // A token that is not a number, such as the empty first token of "@5", is
                        // logged and skipped. The rest of the list is still read.
                        int monsterId = Integer.parseInt(str);

                        addCharacter(monsterId);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Writes the format fromString reads, with every id followed by "@". Example: {3, 7} gives
         * "3@7@", in HashSet iteration order.
         */
        public static String toCocosString() {

            StringBuilder builder = new StringBuilder();

            for (int monster : sOpenedMonsterEnumSet) {
                builder.append(monster).append("@");
            }

            return builder.toString();
        }

        /**
         * Children are deleted before their parent, because File.delete only removes empty
         * directories. The boolean returned by delete is ignored.
         */
        private static void DeleteRecursive(File file) {

            if (file.isDirectory()) {

                File[] files = file.listFiles();

                for (File child : files) {
                    DeleteRecursive(child);
                }
            }

            file.delete();
        }
    }

    /**
     * A code of 0 means the server answered but reported failure, or the user was deactivated.
     * Other codes come from MalangCallback.onException.
     */
    public interface OnAccountListener {

        /** 성공시 호출되는 메서드 */
        void onSuccess();

        /** 실패시 호출되는 메서드 */
        void onFailure(long code);
    }

    public interface OnGetUserDataListener {

        /** 성공시 호출되는 메서드 */
        void onSuccess(String userId, String sns, String authType);

        /** 실패시 호출되는 메서드 */
        void onFailure(long code);
    }

    /**
     * Property names shared by the user record and the problem report JSON.
     */
    public static final String KEY_USER_NAME = "UserName";
    public static final String KEY_OS_TYPE = "OsType";
    public static final String KEY_DEVICE_NAME = "DeviceName";
    public static final String KEY_OS_VERSION = "OsVersion";
    public static final String KEY_PROBLEM_CONTENT = "ProblemContent";
    public static final String KEY_APP_VERSION = "AppVersion";
    public static final String KEY_DEACTIVATE = "Deactivate";
    public static final String KEY_BIRTHDAY = "BirthDay";
    public static final String KEY_GENDER = "Gender";
    public static final String KEY_AGREEMENT = "Agreement";
    public static final String KEY_DEVICE_ID = "DeviceId";
    public static final String KEY_COUNTRY = "Country";
    public static final String KEY_LANGUAGE = "Language";

    /**
     * Names of locally stored values read and written through CommonUtil.getProperty and
     * setProperty. They are not user-record properties.
     */
    private static final String KEY_USER_PROPERTY = "KeyUserName";
    private static final String KEY_USER_PASSWORD = "KeyUserPassword";
    /**
     * Holds a JSON object that maps a character ordinal, as a string, to a boolean. It is used
     * only when nobody is signed in, or during migration.
     */
    private static final String KEY_NON_MEMBER_PURCHASE_INFORMATION = "NonMemberPurchaseInformation";
    /**
     * A user-record property holding opened character ids as "@"-separated text, the format read
     * by fromString.
     */
    private static final String KEY_DOWNLOAD_LIST = "KeyDownloadList";

    private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * One dialog shared by every account call. showProgressDialog does nothing while this field is
     * set, so overlapping calls share a single dialog.
     */
    private static LoadingDialog  mProgressDialog;

    /**
     * The name map is filled before fromUser, because purchase checks and removals look characters
     * up by name. MalangAPI is initialized before getUser reads its current user.
     */
    public static void init(Context context) {

        for (EnumMonster monster : EnumMonster.values()) {
            CharacterList.addMonster(monster.ordinal(), monster.toString());
        }

        MalangAPI.init(context);
        CharacterList.fromUser(context, getUser());
    }

    public static String getGCMSenderID() {

        return GCM_SENDER_ID;
    }

    /**
     * Holds the value saved at sign-in or sign-up; signOut resets it to "".
     */
    public static String getUserName(Context context) {

        return CommonUtil.getProperty(context, KEY_USER_PROPERTY, "");
    }

    public static String getUserPassword(Context context) {

        return CommonUtil.getProperty(context, KEY_USER_PASSWORD, "");
    }

    /**
     * Null means nobody is signed in. CharacterList then treats the device as a non-member and
     * uses the local purchase JSON.
     */
    public static User getUser() {

        return MalangAPI.getCurrentUser();
    }

    /** 이미 서버에 등록된 이메일 주소인지를 확인한다. */
    public static void isSignedUser(final Context context, final String email, final OnAccountListener accountListener) {

        AccountManager.showProgressDialog(context);

        MalangAPI.isSignedUser(context, email, new MalangCallback<Boolean>() {

            @Override
            public void onResponse(Boolean result) {

                AccountManager.dismissProgressDialog();

                if (result) {

                    accountListener.onSuccess();

                } else {

                    accountListener.onFailure(0L);
                }
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                accountListener.onFailure(0L);
            }
        });
    }

    public static void getUserIDByEmail(final Context context, final String email, final OnGetUserDataListener listener) {

        AccountManager.showProgressDialog(context);

        MalangAPI.getUserId(context, email, new MalangCallback<String>() {

            @Override
            public void onResponse(String userId) {

                AccountManager.dismissProgressDialog();

                listener.onSuccess(email, userId, CommonUtil.getTypeSNSId(userId));
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                listener.onFailure(code);
            }
        });
    }

    /**
     * Order: create the account, write the profile properties onto the returned user, rebuild the
     * character list, then upload everything with updateUserInfo. Local credentials are saved only
     * after that upload succeeds.
     */
    public static void signUp(final Context context, final String userName, final String userPassword, final String userEmail, final String birthDay,
                              final String gender, final String agreement, final OnAccountListener accountListener) {

        AccountManager.showProgressDialog(context);

        MalangAPI.signUp(context, userName, userEmail, userPassword, new MalangCallback<User>() {

            @Override
            public void onResponse(User user) {

                // A null user ends the flow at once with code 0, and no profile upload happens.
                if (user == null) {

                    AccountManager.dismissProgressDialog();

                    accountListener.onFailure(0L);

                    return;
                }

                // Birthday is written only when non-empty. Gender and agreement are always written
                // as given.
                if (!TextUtils.isEmpty(birthDay)) {

                    user.setProperty(KEY_BIRTHDAY, birthDay);
                }

                user.setProperty(KEY_GENDER, gender);
                user.setProperty(KEY_AGREEMENT, agreement);

                user.setProperty(KEY_OS_TYPE, "Android");
                user.setProperty(KEY_DEVICE_ID, CommonUtil.getAndroidId(context));
                user.setProperty(KEY_COUNTRY, CommonUtil.getLocale(context));
                // This property receives the country code of the default locale.
                user.setProperty(KEY_LANGUAGE, Locale.getDefault().getCountry());

                // Local "1" flags for singuri and turtle are copied to the account, which makes
                // isPurchased report them as owned for this user.
                if (CommonUtil.getProperty(context, EnumMonster.singuri.toString(), "0").equals("1")) {

                    user.setProperty(EnumMonster.singuri.toString(), "1");
                }

                if (CommonUtil.getProperty(context, EnumMonster.turtle.toString(), "0").equals("1")) {

                    user.setProperty(EnumMonster.turtle.toString(), "1");
                }

                CharacterList.fromUser(context, AccountManager.getUser());

                user.setProperty("password", userPassword);

                MalangAPI.updateUserInfo(context, user, new MalangCallback<User>() {

                    @Override
                    public void onResponse(User user) {

                        AccountManager.dismissProgressDialog();

                        CommonUtil.setProperty(context, KEY_USER_PROPERTY, userName);
                        CommonUtil.setProperty(context, KEY_USER_PASSWORD, userPassword);

                        accountListener.onSuccess();
                    }

                    @Override
                    public void onException(int code, Exception e) {

                        AccountManager.dismissProgressDialog();

                        accountListener.onFailure(code);
                    }
                });
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                // Registration errors sign the session out before the failure is reported.
                MalangAPI.signOut(context);

                accountListener.onFailure(code);
            }
        });
    }

    public static void changePassword(final Context context, final String oldPassword, final String newPassword, final OnAccountListener accountListener) {

        AccountManager.showProgressDialog(context);

        // The account is identified by the stored user name, not by the current user object.
        MalangAPI.changePassword(context, getUserName(context), oldPassword, newPassword, new MalangCallback<Boolean>() {

            @Override
            public void onResponse(Boolean result) {

                AccountManager.dismissProgressDialog();

                // The stored password changes only when the server returns true.
                if (result) {

                    CommonUtil.setProperty(context, KEY_USER_PASSWORD, newPassword);

                    accountListener.onSuccess();

                } else {

                    accountListener.onFailure(0L);
                }
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                accountListener.onFailure(code);
            }
        });
    }

    public static void signIn(final Context context, final String email, final String password, final OnAccountListener accountListener, boolean bShowProgressiDialog) {

        // The dialog is optional, but dismissProgressDialog is always called. It does nothing when
        // no dialog is showing, and the listener may be null throughout.
        if (bShowProgressiDialog) {
            AccountManager.showProgressDialog(context);
        }

        MalangAPI.signIn(context, email, password, new MalangCallback<User>() {

            @Override
            public void onResponse(User user) {

                AccountManager.dismissProgressDialog();

                if (user == null) {
                    if(accountListener != null) {

                        accountListener.onFailure(0L);
                    }
                    return;
                }

                // A user carrying the Deactivate property is signed out again and gets
                // onFailure(0). Credentials are stored only for active users.
                if (isActive()) {

                    CommonUtil.setProperty(context, KEY_USER_PROPERTY, email);
                    CommonUtil.setProperty(context, KEY_USER_PASSWORD, password);
                    CharacterList.fromUser(context, AccountManager.getUser());

                    User userData = AccountManager.getUser();
                    // Records whether any property changed. The account is uploaded only if one
                    // did; otherwise success is reported without another request.
                    boolean bCheckProperty = false;

                    if (CommonUtil.getProperty(context, EnumMonster.singuri.toString(), "0").equals("1")) {

                        userData.setProperty(EnumMonster.singuri.toString(), "1");
                        bCheckProperty = true;
                    }

                    if (CommonUtil.getProperty(context, EnumMonster.turtle.toString(), "0").equals("1")) {

                        userData.setProperty(EnumMonster.turtle.toString(), "1");
                        bCheckProperty = true;
                    }

                    // Device id is filled in only when missing, so an id already stored on the
                    // account is kept.
                    if (userData.getProperty(KEY_DEVICE_ID) == null) {

                        userData.setProperty(KEY_DEVICE_ID, CommonUtil.getAndroidId(context));
                        bCheckProperty = true;
                    }

                    // Country and language are overwritten whenever they are missing or differ
                    // from the current locale. Example: an account stored with an old country gets
                    // the current one and triggers an upload.
                    if (userData.getProperty(KEY_COUNTRY) == null || !userData.getProperty(KEY_COUNTRY).equals(CommonUtil.getLocale(context))) {

                        userData.setProperty(KEY_COUNTRY, CommonUtil.getLocale(context));
                        bCheckProperty = true;
                    }

                    if (userData.getProperty(KEY_LANGUAGE) == null || !userData.getProperty(KEY_LANGUAGE).equals(Locale.getDefault().getCountry())) {

                        userData.setProperty(KEY_LANGUAGE, Locale.getDefault().getCountry());
                        bCheckProperty = true;
                    }

                    if (!bCheckProperty) {

                        if(accountListener != null) {

                            accountListener.onSuccess();
                        }

                        return;
                    }

                    // The listener hears the outcome of this upload, which is reported after the
                    // dialog has already been closed.
                    MalangAPI.updateUserInfo(context, userData, new MalangCallback<User>() {

                        @Override
                        public void onResponse(User user) {

                            if(accountListener != null) {

                                accountListener.onSuccess();
                            }
                        }

                        @Override
                        public void onException(int code, Exception e) {

                            if(accountListener != null) {

                                accountListener.onFailure(code);
                            }
                        }
                    });
                } else {

                    MalangAPI.signOut(context);

                    if(accountListener != null) {

                        accountListener.onFailure(0L);
                    }
                }
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                if(accountListener != null) {

                    accountListener.onFailure(code);
                }
            }
        });
    }

    /**
     * False with no user. Otherwise true only while the Deactivate property is absent, whatever
     * its value.
     */
    private static boolean isActive() {

        User user = getUser();

        if (user == null) {
            return false;
        }

        return (AccountManager.getUser().getProperty(AccountManager.KEY_DEACTIVATE) == null);
    }

    public static void signOut(Context context) {

        // Signs out of both the Facebook SDK session and MalangAPI, then clears local credentials
        // and resets the local singuri, turtle, bready_p1 and tuzki flags to "0".
        LoginManager.getInstance().logOut();
        MalangAPI.signOut(context);

        CharacterList.clearCharacter();
        CommonUtil.setProperty(context, KEY_USER_PROPERTY, "");
        CommonUtil.setProperty(context, KEY_USER_PASSWORD, "");
        CommonUtil.setProperty(context, EnumMonster.turtle.toString(), "0");
        CommonUtil.setProperty(context, EnumMonster.singuri.toString(), "0");
        CommonUtil.setProperty(context, EnumMonster.bready_p1.toString(), "0");
        CommonUtil.setProperty(context, EnumMonster.tuzki.toString(), "0");

        // The check runs after clearCharacter, so the opened set holds only embedded characters
        // and getRandomMonster can pick only among them. Alarms using a character that no longer
        // counts as purchased are reassigned.
        List<Item_Alarm> alarmList = CommonUtil.getAlarmList(context, true, false);

        for (Item_Alarm alarm : alarmList) {

            if (CharacterList.isPurchased(context, alarm.getMonsterEnum()) == false) {
                alarm.setMonsterEnum(CharacterList.getRandomMonster(context));
            }
        }

        CommonUtil.saveAlarmList(context, alarmList, false);
    }

    public static void signDrop(final Context context, String userName, String userPassword, final OnAccountListener accountListener) {

        AccountManager.showProgressDialog(context);

        MalangAPI.signDrop(context, userName, userPassword, new MalangCallback<Boolean>() {

            @Override
            public void onResponse(Boolean result) {

                AccountManager.dismissProgressDialog();

                // Boolean.TRUE.equals treats a null result as failure. After a successful drop,
                // the device is also signed out locally.
                if (Boolean.TRUE.equals(result)) {

                    AccountManager.signOut(context);

                    accountListener.onSuccess();

                } else {

                    accountListener.onFailure(0L);
                }
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                accountListener.onFailure(code);
            }
        });
    }

    public static void uploadProblemReport(final Context context, String userName, String problemContent, final OnAccountListener accountListener) {

        AccountManager.showProgressDialog(context);

        JsonObject jsonReport = new JsonObject();

        jsonReport.addProperty(KEY_OS_TYPE, "Android");
        jsonReport.addProperty(KEY_USER_NAME, userName);
        jsonReport.addProperty(KEY_PROBLEM_CONTENT, problemContent);
        jsonReport.addProperty(KEY_DEVICE_NAME, Build.MODEL);
        jsonReport.addProperty(KEY_OS_VERSION, Build.VERSION.RELEASE);
        jsonReport.addProperty(KEY_COUNTRY, CommonUtil.getLocale(context));

        try {
            // If the package lookup fails, the report is still sent without an app version.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String versionName = packageInfo.versionName;

            jsonReport.addProperty(KEY_APP_VERSION, versionName);

        } catch (Exception e) {

            e.printStackTrace();
        }

        MalangAPI.sendProblemReport(context, jsonReport, new MalangCallback<Boolean>() {

            @Override
            public void onResponse(Boolean result) {

                AccountManager.dismissProgressDialog();

                // A null result is treated as failure, the same way signDrop treats it.
                if (Boolean.TRUE.equals(result)) {

                    accountListener.onSuccess();

                } else {

                    accountListener.onFailure(0L);
                }
            }

            @Override
            public void onException(int code, Exception e) {

                AccountManager.dismissProgressDialog();

                accountListener.onFailure(code);
            }
        });
    }

    public static boolean setNonMemberPurchaseInfo(Context context, boolean isPurchased, int monsterEnum) {

        // 이미 비회원 구매 정보를 추가했다면 더이상 할 일이 없다
        if (isNonMemberPurchased(context, monsterEnum))
            return true;

        String purchaseInfo = CommonUtil.getProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, "");

        try {

            JsonObject object;

            if (TextUtils.isEmpty(purchaseInfo)) {
                object = new JsonObject();
            } else {
                object = CommonUtil.getGson().fromJson(purchaseInfo, JsonObject.class);
            }

            // Example: {"12":true} with monster 15 purchased becomes {"12":true,"15":true}. If the
            // stored JSON fails to parse, false is returned and the store is left unchanged.
            object.addProperty(String.valueOf(monsterEnum), isPurchased);

            CommonUtil.setProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, object.toString());

        } catch (Exception e) {

            e.printStackTrace();

            return false;
        }

        return true;
    }

    public static User migrateNonMemberPurchaseInfo(Context context) {

        String purchaseInfo = CommonUtil.getProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, "");

        try {
            // Needs a signed-in user and non-empty local purchase data; otherwise null. The
            // returned user is changed in memory only, because this method never calls
            // updateUserInfo.
            if (AccountManager.getUser() != null && (!TextUtils.isEmpty(purchaseInfo))) {
                User user = AccountManager.getUser();

                JsonObject object = CommonUtil.getGson().fromJson(purchaseInfo, JsonObject.class);

                Set<Map.Entry<String, JsonElement>> entries = object.entrySet();

                String downloadList = user.getProperty(KEY_DOWNLOAD_LIST) != null ? user.getProperty(KEY_DOWNLOAD_LIST) : "";

                for (Map.Entry<String, JsonElement> entry : entries) {

                    // A non-numeric key throws NumberFormatException, which ends the loop and
                    // returns null. Properties already set on the user object stay set.
                    int monsterEnum = Integer.valueOf(entry.getKey());
                    boolean isPurchased = entry.getValue().getAsBoolean();
                    boolean isAddToDownloadList = isPurchased;
                    String monsterName = CharacterList.getMonsterEnumName(monsterEnum);

                    // The character's property is set to "1" for every entry, true or false, so
                    // isPurchased will count it as owned.
                    user.setProperty(monsterName, "1");

                    // Example: list "5@" with entry 7 true gives "5@7@". Entry 5 true leaves it
                    // unchanged, and entry 9 false is not added.
                    if (isPurchased) {

                        if (!TextUtils.isEmpty(downloadList)) {

                            String[] downloadItems = downloadList.split("@");

                            for (String downloadItem : downloadItems) {

                                if (TextUtils.isEmpty(downloadItem)) continue;

                                if (downloadItem.equals(String.valueOf(monsterEnum))) {

                                    isAddToDownloadList = false;
                                    break;
                                }
                            }
                        }
                    }

                    if (isAddToDownloadList) {
                        downloadList += String.valueOf(monsterEnum) + "@";
                    }

                    user.setProperty(KEY_DOWNLOAD_LIST, downloadList);
                }

                return user;

            } else {

                return null;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return null;
    }

    // 비회원이 구매한 몬스터 정보를 초기화 한다.
    public static boolean clearNonMemberPurchaseInfo(Context context) {

        try {

            // Returns false only if setProperty throws.
            CommonUtil.setProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, null);

            return true;

        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    public static boolean isAdEnabled(Context context) {

        // Always returns true, whatever the context.
        return true;
    }

    public static boolean isNonMemberPurchased(Context context, int monsterEnum) {

        String purchaseInfo = CommonUtil.getProperty(context, KEY_NON_MEMBER_PURCHASE_INFORMATION, "");

        try {

            if (!TextUtils.isEmpty(purchaseInfo)) {

                JsonObject object = CommonUtil.getGson().fromJson(purchaseInfo, JsonObject.class);

                // Only the presence of the key counts; its boolean value is ignored. Malformed
                // JSON is logged and gives false.
                return object.has(String.valueOf(monsterEnum));
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return false;
    }

    private static void showProgressDialog(Context context) {

        if (context == null) return;

        // A dialog already held blocks a new one, so only the first of several overlapping calls
        // creates it.
        if (mProgressDialog != null) return;

        try {

            mProgressDialog = new LoadingDialog(context);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * The field is cleared only when the dialog was showing and dismiss did not throw.
     */
    private static void dismissProgressDialog() {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {

            try {

                mProgressDialog.dismiss();
                mProgressDialog = null;

            } catch (Exception e) {
                // ignored
            }
        }

    }
}
