package com.quavotor.alarmmon.data;

import java.io.Serializable;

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

    public int getMonsterEnum() { return monsterEnum; }
    public String getSecond() { return second; }
    public long getAlarmTime() { return alarmTime; }
    public String getMemo() { return memo; }
    public int getPoint() { return point; }
    public int getResultNumber() { return resultNumber; }
    public String getReserved1() { return reserved1; }
    public String getReserved2() { return reserved2; }
}
