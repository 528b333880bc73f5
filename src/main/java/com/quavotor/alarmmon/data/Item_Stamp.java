package com.quavotor.alarmmon.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

/**
 * 알람 기록(도장) 하나입니다. 알람을 끄면 PlatformEngine 이 만들어 CommonUtil.addStampItem 으로 저장합니다.
 */
public class Item_Stamp implements Serializable {

    private final int id;
    private final int monsterEnum;
    private final String second;
    private final long alarmTime;
    private final String memo;
    private final int point;
    private final int resultNumber;
    private final String reserved1;
    private final String reserved2;

    public Item_Stamp(int id, int monsterEnum, String second, long alarmTime, String memo, int point, int resultNumber, String reserved1, String reserved2) {
        this.id = id;
        this.monsterEnum = monsterEnum;
        this.second = second;
        this.alarmTime = alarmTime;
        this.memo = memo;
        this.point = point;
        this.resultNumber = resultNumber;
        this.reserved1 = reserved1;
        this.reserved2 = reserved2;
    }

    public int getId() { return id; }
    public int getMonsterEnum() { return monsterEnum; }
    public String getSecond() { return second; }
    public long getAlarmTime() { return alarmTime; }
    public String getMemo() { return memo; }
    public int getPoint() { return point; }
    public int getResultNumber() { return resultNumber; }
    public String getReserved1() { return reserved1; }
    public String getReserved2() { return reserved2; }

    /**
     * 알람 시각(alarmTime)의 Calendar 입니다.
     */
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarmTime);
        return calendar;
    }

    /**
     * 12시간제의 알람 시각입니다. 예: "07:05" (오전/오후는 따로 보입니다).
     */
    public String getHHmm() {
        Calendar calendar = getCalendar();
        int hour = calendar.get(Calendar.HOUR);
        return String.format(Locale.US, "%02d:%02d", hour == 0 ? 12 : hour, calendar.get(Calendar.MINUTE));
    }

    /**
     * 알람 게임을 깨고 끈 기록인지 알려 줍니다. 게임은 깬 기록(lap time, 초)을 second 로 보내고, 그 밖의 값은 실패입니다.
     */
    public boolean isSuccess() {
        try {
            return Float.parseFloat(second) >= 0;
        } catch (Exception e) {
            return false;
        }
    }
}
