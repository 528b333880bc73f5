/*
 * Holds two enums: the weekday flags for alarms and the catalogue of monster characters.
 * EnumMonster uses each constant's ordinal as its key into AccountManager.CharacterList, which
 * reports whether a character is purchased, downloaded and opened. getEnabledMonsters filters the
 * catalogue through those answers and the flags on each constant. The two random pickers then draw
 * from that filtered list.
 */
package com.quavotor.alarmmon.data;

import android.content.Context;

import com.quavotor.alarmmon.manager.AccountManager;

import java.util.ArrayList;
import java.util.Random;
import java.util.Set;

/***************************************************************************************************
 * @name        : Enum class 모음
 **************************************************************************************************/
public class EnumClass
{


    //_____________________________________________________________________________________________
    /** @brief 각각의 알람을 위한 설정값 FLAG 들 */
    public enum EnumITEM_EACH_ALARM_WEEK {
        /**
         * NONE takes ordinal 0, so SUNDAY through SATURDAY get ordinals 1 to 7, the same numbering
         * java.util.Calendar uses for its day constants.
         */
        NONE,

        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY,
    }

    /** note. 몬스터 리스트 순서를 바꾸지 말것. */
    public enum EnumMonster {
        /**
         * Each ordinal is the monster's key in AccountManager.CharacterList calls and in
         * values()[...] lookups. Inserting, removing or reordering constants would therefore
         * attach stored purchase and download state to the wrong monster, so new ones go at the
         * end. The first flag marks a monster usable, and the second lets it skip the opened
         * check. Constants whose first flag is false, such as UNKNOWN and the _expired entries,
         * are never returned by getEnabledMonsters.
         */
        UNKNOWN(false, false),
        chicken_new(true, true),
        darkcat_new( true, true),
        bready(true, false),
        banggle(true, false),
        KIM_SH_expired(false, false),
        SIN_SK_expired(false, false),
        NEXT_MONSTER(false, false),
        tinyfarm(true, false),
        HOMERUN(false, false),
        MAGICPANG(false, false),
        turtle(true, false),
        lengtoo(true, false),
        singuri(true, false),
        bready_p1(true, false),
        tuzki(true, false),
        randombox(true, false),
        lengtoorocket(true, false),
        chicken_new_p1( true, false),
        darkcat_new_p1( true, false),
        hamster(true, true),
        supermanco(true, false),
        kitty_p1(true, false),
        kitty_p2(true, false),
        kitty_p3(true, false),
        unclegrandpa(true, false),
        larva_p1(true, false),
        ghost_p1(true, false),
        masimaro_p1(true, false),
        fefe_p1(true, false),
        masimaro_p2(true, false),
        paopao_p1(true, false),
        auction(true, false),
        juicyrun(true, false),
        pico_soccer(true, false),
        hamster_p1( true, false),
        lengtoo_p2(true, false),
        coocha(true, false),
        pez(true, false),
        wemap(true, false),
        wingcle_p1(true, false),
        wingcle_p2(true, false),
        xiaomi_p1(true, false),
        brandnewmusic_p1(true, false),
        brandnewmusic_p2(true, false),
        brandnewmusic_p3(true, false),
        kingkong(true, false),
        panpaka(true, false),
        keroro(true, false),
        khumba(true, false),
        cyphers(true, false),
        fashionking(true, false),
        panpaka_p2(true, false),
        magicmading(true, false),
        lengtoo_p3(true, false),
        alarmbear(true, false),
        cyphers_p2(true, false),
        bigmatch(true, false),
        adventuretime_p1(true, false),
        xmas_p1(true, false),
        mrhh_p1(true, false),
        mario_p1(true, false),
        maomao_p1(true, false),
        larva_p2(true, false),
        magicmading_p2(true, false),
        pompompurin_p1(true, false),
        ali_p1(true, false),
        fefe_p2(true, false),
        melody_p1(true, false),
        adventuretime_p2(true, false),
        thechick_p1(true, false),
        lengtoo_p4(true, false),
        coocha_p2(true, false),
        dapan_p1(true, false),
        dapan_p2(true, false),
        darupanda_p1(true, false),
        lengtoo_p5(true, false),
        piki_p1(true, false),
        darupanda_p2(true, false),
        songkran_p1(true, false),
        wemap_p1(true, false),
        roundbear_p1(true, false),
        roundbear_p2(true, false),
        mrhh_p2(true, false),
        maomao_p2(true, false),
        minutemaid_p1( true, false),
        adventuretime_p3(true, false),
        sakana_p1(true, false),
        elise_p1(true, false),
        sakana_p2(true, false),
        elise_p2(true, false),
        fieldofanimals_p1(true, false),
        minutemaid_p2(true, false),
        kitty_p4(true, false),
        kitty_p5(true, false),
        insidious(true, false),
        ali_p2(true, false),
        ali_p3(true, false),
        taiwanmusical(true, false),
        bananacamera(true, false),
        friends_p1(true, false),
        ali_p4(true, false),
        ali_p5(true, false),
        gallows(true, false),
        littleprince(true, false),
        kimi_p1(true, false),
        kimi_p2(true, false),
        moviepan(true, false),
        taiwangame(true, false),
        lovelyz_p1(true, false),
        lovelyz_p2(true, false),
        lovelyz_p3(true, false),
        lovelyz_p4(true, false),
        lovelyz_pkg1(true, false),
//-----------------------------
        trash(true, false),
        musictimes(true, false),
        chzfarm(true, false),
        seedmusic_p1(true, false),
        seedmusic_p2(true, false),
        mangoseed(true, false),
        cheflion(true, false),
        bananaman_p1(true, false),
        voice_yg_p1(true, false),
        call_yg_p1(true, false),
        voice_yg_p2(true, false),
        voice_yg_p3(true, false),
        voice_yg_p4(true, false),
        voice_yg_p5(true, false),
        action_yg_p1(true, false),
        action_yg_p2(true, false),
        action_yg_p3(true, false),
        action_yg_p4(true, false),
        action_yg_p5(true, false),
        call_yg_p2(true, false),
        call_yg_p3(true, false),
        call_yg_p4(true, false),
        call_yg_p5(true, false),
        randombox2(true, false),
        call_yg_p6(true, false),
        package_yg_p1(true, false),
        package_yg_p2(true, false),
        package_yg_p3(true, false),
        package_yg_p4(true, false),
        package_yg_p5(true, false),
        package_yg_p6(true, false),
        math_p1(true, true),
        lottemart(true, false);

        //_________________________________________________________________________________________________
        /** @member .....: 필드들 */
        private boolean mUsing;
        /**
         * When true, isEnabled accepts the monster without consulting isOpened; chicken_new,
         * darkcat_new, hamster and math_p1 set it.
         */
        private boolean mIsDefault;
        /**
         * A fixed fallback, independent of the default the account stores; it is returned when no
         * other monster can be drawn.
         */
        private static EnumMonster sDefaultMonster = EnumMonster.chicken_new;

        //_________________________________________________________________________________________________
        /** @method .....: get, set 함수들 */
        public static EnumMonster getDefaultMonster() { return sDefaultMonster; }
        /**
         * Needs at least one enabled monster, since nextInt(0) throws IllegalArgumentException on
         * an empty list. The generator is reseeded from the clock on every call, so two calls in
         * the same millisecond with the same list pick the same monster.
         */
        public static EnumMonster getRandomMonster(final Context context) {
            ArrayList<EnumMonster> monsterList = getEnabledMonsters(context);
            Random rand = new Random(System.currentTimeMillis());
            return monsterList.get( rand.nextInt( monsterList.size() ) );
        }

        public static EnumMonster getRandomMonsterExceptDefaultMonster(final Context context) {
            ArrayList<EnumMonster> monsterList = getEnabledMonsters(context);

            // The account's default is stored as an ordinal and mapped back through values(); an
            // index outside the enum range throws ArrayIndexOutOfBoundsException.
            Set<EnumMonster> defaultMonster = java.util.Collections.singleton(values()[AccountManager.CharacterList.getDefaultMonster()]);
            monsterList.removeAll(defaultMonster);

            Random rand = new Random(System.currentTimeMillis());
            // Falls back instead of throwing when removal empties the list. For example, if
            // chicken_new is the only enabled monster and the account default is ordinal 1, the
            // list becomes empty and chicken_new is still returned.
            return monsterList.size() <= 0 ? getDefaultMonster() : monsterList.get( rand.nextInt( monsterList.size() ) );
        }
        //__________________________________________________________
        // Method section
        //
        EnumMonster(boolean bUsing, boolean isDefault) {
            mUsing = bUsing;
            mIsDefault = isDefault;
        }

        /**
         * Builds a fresh list in declaration order on each call, so callers such as the picker
         * above can remove from it freely; it is empty when nothing qualifies.
         */
        public static ArrayList<EnumMonster> getEnabledMonsters(final Context context) {
            ArrayList<EnumMonster> monsterList = new ArrayList<EnumMonster>();
            for(EnumMonster monster : EnumMonster.values()) {
                if (monster.isUsing() && monster.isEnabled(context)) {
                    // The two random boxes are left out even when purchased and downloaded, so
                    // neither random picker can return them.
                    if (monster == EnumMonster.randombox || monster == EnumMonster.randombox2) {
                        continue;
                    }
                    monsterList.add(monster);
                }
            }
            return monsterList;
        }

        public boolean isUsing() { return mUsing; }

        public boolean isEnabled(final Context context) {
            // All three checks use the ordinal as key and short-circuit in order. For example,
            // hamster, which is flagged default, needs only purchase and download, while turtle
            // must also be opened. Unlike the other two checks, isOpened takes no Context.
            return (AccountManager.CharacterList.isPurchased(context, ordinal())
                    && AccountManager.CharacterList.isDownloaded(context, ordinal())
                    && (mIsDefault || AccountManager.CharacterList.isOpened(ordinal())));
        }
    }

}
