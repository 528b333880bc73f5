package com.quavotor.alarmmon.data;

import java.util.List;

/**
 * 알람 하나의 설정입니다. 목록은 CommonUtil 이 JSON 으로 저장하고, 알람은 id 로 구분합니다.
 * 시간은 "HHmm"(24시간), 날짜는 "yyyy/MM/dd" 이며 날짜가 없으면 빈 문자열입니다.
 */
public class Item_Alarm {

    public enum AlarmType {
        ALARM_TYPE_NORMAL,
        ALARM_TYPE_QUICK,
        ALARM_TYPE_LOTTE_MART
    }

    private int id;
    private int loudness;   // 0 ~ 7
    private int snooze;     // 분
    private int monsterEnum;
    private String time;
    private boolean on;
    private boolean repeat;
    private boolean volume;
    private boolean vibration;
    private boolean sunday, monday, tuesday, wednesday, thursday, friday, saturday;
    private AlarmType type;
    private String memo;
    private int level;
    private int memoColor;  // 0 ~ 4
    private String date;
    private String diySound;
    private boolean useNoGameAlarm;

    /**
     * 기본값의 알람: 켜짐, 소리와 진동 사용, 반복 없음, 07:00.
     */
    public Item_Alarm(int id, int monsterEnum) {
        this(id, 5, 5, monsterEnum, "0700", true, false, true, true,
                false, false, false, false, false, false, false, AlarmType.ALARM_TYPE_NORMAL, "", 0, 0, "", "", false);
    }

    public Item_Alarm(int id, int loudness, int snooze, int monsterEnum, String time, boolean on, boolean repeat,
                      boolean volume, boolean vibration,
                      boolean sunday, boolean monday, boolean tuesday, boolean wednesday, boolean thursday, boolean friday, boolean saturday,
                      AlarmType type, String memo, int level, int memoColor, String date, String diySound, boolean useNoGameAlarm) {
        this.id = id;
        this.loudness = loudness;
        this.snooze = snooze;
        this.monsterEnum = monsterEnum;
        this.time = time;
        this.on = on;
        this.repeat = repeat;
        this.volume = volume;
        this.vibration = vibration;
        this.sunday = sunday;
        this.monday = monday;
        this.tuesday = tuesday;
        this.wednesday = wednesday;
        this.thursday = thursday;
        this.friday = friday;
        this.saturday = saturday;
        this.type = type;
        this.memo = memo;
        this.level = level;
        this.memoColor = memoColor;
        this.date = date;
        this.diySound = diySound;
        this.useNoGameAlarm = useNoGameAlarm;
    }

    public int getId() { return id; }
    public int getLoudness() { return loudness; }
    public int getSnooze() { return snooze; }
    public int getMonsterEnum() { return monsterEnum; }
    public String getTime() { return time; }
    public boolean isOn() { return on; }
    public boolean isRepeat() { return repeat; }
    public boolean isVolume() { return volume; }
    public boolean isVibration() { return vibration; }
    public boolean isSunday() { return sunday; }
    public boolean isMonday() { return monday; }
    public boolean isTuesday() { return tuesday; }
    public boolean isWednesday() { return wednesday; }
    public boolean isThursday() { return thursday; }
    public boolean isFriday() { return friday; }
    public boolean isSaturday() { return saturday; }
    public AlarmType getType() { return type; }
    public String getMemo() { return memo; }
    public int getLevel() { return level; }
    public int getMemoColor() { return memoColor; }
    public String getDate() { return date; }
    public String getDIYsound() { return diySound; }
    public boolean getUseNoGameAlarm() { return useNoGameAlarm; }

    public boolean isAM() {
        return Integer.parseInt(time.substring(0, 2)) < 12;
    }

    /**
     * 12시간제의 시(1 ~ 12)입니다.
     */
    public int getHour() {
        int hour = Integer.parseInt(time.substring(0, 2)) % 12;
        return hour == 0 ? 12 : hour;
    }

    public int getMinute() {
        return Integer.parseInt(time.substring(2, 4));
    }

    public void setId(int id) { this.id = id; }
    public void setOn(boolean on) { this.on = on; }
    public void setMonsterEnum(int monsterEnum) { this.monsterEnum = monsterEnum; }
    public void setType(AlarmType type) { this.type = type; }
    public void setRepeat(boolean repeat) { this.repeat = repeat; }
    public void setTime(String time) { this.time = time; }

    /**
     * 월요일부터 일요일 순서의 7개 요일 값입니다.
     */
    public void setWeeks(List<Boolean> weeks) {
        monday = weeks.get(0);
        tuesday = weeks.get(1);
        wednesday = weeks.get(2);
        thursday = weeks.get(3);
        friday = weeks.get(4);
        saturday = weeks.get(5);
        sunday = weeks.get(6);
    }

    /**
     * 따로 읽어 온 목록끼리도 같은 알람을 찾을 수 있도록 id 로 비교합니다.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Item_Alarm && ((Item_Alarm) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
