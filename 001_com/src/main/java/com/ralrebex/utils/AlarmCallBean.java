/*
 * Carries one alarm event's identifiers, level, detail text, and raise and relieve times as plain
 * strings, so it can be passed around through Java serialization.
 */
package com.ralrebex.utils;

import java.io.Serializable;

/**
 * Serializable works here because every field is a String, which is itself serializable.
 */
public class AlarmCallBean implements Serializable{
    /**
     * Every field starts as an empty string, so getters return "" before any setter runs; setters
     * accept null, and the getter then returns null.
     */
    String number = "";
    String uuid = "";
    String Id = "";
    String EventItemName = "";
    String AlarmLevel = "";
    String EventDetail = "";
    String AlarmTime = "";
    String RelieveTime = "";

    public String getEventItemName() {
        return EventItemName;
    }

    public void setEventItemName(String eventItemName) {
        EventItemName = eventItemName;
    }

    public String getAlarmLevel() {
        return AlarmLevel;
    }

    public void setAlarmLevel(String alarmLevel) {
        AlarmLevel = alarmLevel;
    }

    public String getRelieveTime() {
        return RelieveTime;
    }

    public void setRelieveTime(String relieveTime) {
        RelieveTime = relieveTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getEventDetail() {
        return EventDetail;
    }

    public void setEventDetail(String eventDetail) {
        EventDetail = eventDetail;
    }

    public String getAlarmTime() {
        return AlarmTime;
    }

    public void setAlarmTime(String alarmTime) {
        AlarmTime = alarmTime;
    }
}
