/*
 * Holds one patrol task as returned in the list from the task-list request. Its fields are people
 * names and numbers, a department, a line name and coordinate, several time strings, and integer
 * ids, counts, cycle, schedule and state values. Each field has plain accessors with no checks or
 * conversion, so an unset String reads as null and an unset int as 0. PatrollistActivity compares
 * getTid with a stored status string to decide which rows may open. It then passes the whole
 * object to HootMainActivity as an Intent extra.
 */
package com.ralrebex.sipua.hoot.bean;

import java.io.Serializable;

/**
 * Serializable lets an instance travel as an Intent extra; every field is a String or an int, so
 * default Java serialization covers the whole object.
 */
public class Patroldata implements Serializable {

        private String tinspectionCycleyue;
        private int ttasksScheduleDay;
        private String taddpeopleName;
        private String taddpeopleNumber;
        private String ttasksName;
        /**
         * Start, end and other time values are kept as the strings supplied, so any ordering or
         * date comparison must parse them first.
         */
        private String ttasksEndtime;
        private int tid;
        private int erid;
        private String tpersonnelName;
        private String tpersonnelNumber;
        private String tdepartment;
        private String tlineName;
        private String tlineCoordinate;
        private int rid;
        private int tinspectionCycle;
        private String tinspectionCyclezhou;
        private String ttasksStarttime;
        private String tinspectionStarttime;
        private String tinspectionEndtime;
        /**
         * The count, schedule and state ints have no range checks here, and an instance whose
         * setter was never called reports 0, which callers cannot tell apart from a real 0.
         */
        private int tinspectionnumber;
        private int ttasksSchedule;
        private int ttasksCount;
        private int ttasksState;
        private String ttime;
        /** The task's NFC points: a JSON array of their ids, e.g. "[3,7]". */
        private String rnfcid;

        public void setTinspectionCycleyue(String tinspectionCycleyue) {
            this.tinspectionCycleyue = tinspectionCycleyue;
        }

        public int getTtasksScheduleDay() {
            return ttasksScheduleDay;
        }

        public void setTtasksScheduleDay(int ttasksScheduleDay) {
            this.ttasksScheduleDay = ttasksScheduleDay;
        }

        public String getTaddpeopleName() {
            return taddpeopleName;
        }

        public void setTaddpeopleName(String taddpeopleName) {
            this.taddpeopleName = taddpeopleName;
        }

        public String getTaddpeopleNumber() {
            return taddpeopleNumber;
        }

        public void setTaddpeopleNumber(String taddpeopleNumber) {
            this.taddpeopleNumber = taddpeopleNumber;
        }

        public String getTtasksName() {
            return ttasksName;
        }

        public void setTtasksName(String ttasksName) {
            this.ttasksName = ttasksName;
        }

        public String getTtasksEndtime() {
            return ttasksEndtime;
        }

        public void setTtasksEndtime(String ttasksEndtime) {
            this.ttasksEndtime = ttasksEndtime;
        }

        /**
         * PatrollistActivity turns this into decimal text with no padding for its click check; tid
         * 7 becomes "7".
         */
        public int getTid() {
            return tid;
        }

        public void setTid(int tid) {
            this.tid = tid;
        }

        public int getErid() {
            return erid;
        }

        public void setErid(int erid) {
            this.erid = erid;
        }

        public String getTpersonnelName() {
            return tpersonnelName;
        }

        public void setTpersonnelName(String tpersonnelName) {
            this.tpersonnelName = tpersonnelName;
        }

        public String getTpersonnelNumber() {
            return tpersonnelNumber;
        }

        public void setTpersonnelNumber(String tpersonnelNumber) {
            this.tpersonnelNumber = tpersonnelNumber;
        }

        public String getTdepartment() {
            return tdepartment;
        }

        public void setTdepartment(String tdepartment) {
            this.tdepartment = tdepartment;
        }

        public String getTlineName() {
            return tlineName;
        }

        public void setTlineName(String tlineName) {
            this.tlineName = tlineName;
        }

        public String getTlineCoordinate() {
            return tlineCoordinate;
        }

        public void setTlineCoordinate(String tlineCoordinate) {
            this.tlineCoordinate = tlineCoordinate;
        }

        public int getRid() {
            return rid;
        }

        public void setRid(int rid) {
            this.rid = rid;
        }

        public int getTinspectionCycle() {
            return tinspectionCycle;
        }

        public void setTinspectionCycle(int tinspectionCycle) {
            this.tinspectionCycle = tinspectionCycle;
        }

        public String getTinspectionCyclezhou() {
            return tinspectionCyclezhou;
        }

        public void setTinspectionCyclezhou(String tinspectionCyclezhou) {
            this.tinspectionCyclezhou = tinspectionCyclezhou;
        }

        public String getTtasksStarttime() {
            return ttasksStarttime;
        }

        public void setTtasksStarttime(String ttasksStarttime) {
            this.ttasksStarttime = ttasksStarttime;
        }

        public String getTinspectionStarttime() {
            return tinspectionStarttime;
        }

        public void setTinspectionStarttime(String tinspectionStarttime) {
            this.tinspectionStarttime = tinspectionStarttime;
        }

        public String getTinspectionEndtime() {
            return tinspectionEndtime;
        }

        public void setTinspectionEndtime(String tinspectionEndtime) {
            this.tinspectionEndtime = tinspectionEndtime;
        }

        public int getTinspectionnumber() {
            return tinspectionnumber;
        }

        public void setTinspectionnumber(int tinspectionnumber) {
            this.tinspectionnumber = tinspectionnumber;
        }

        public int getTtasksSchedule() {
            return ttasksSchedule;
        }

        public void setTtasksSchedule(int ttasksSchedule) {
            this.ttasksSchedule = ttasksSchedule;
        }

        public int getTtasksCount() {
            return ttasksCount;
        }

        public void setTtasksCount(int ttasksCount) {
            this.ttasksCount = ttasksCount;
        }

        public int getTtasksState() {
            return ttasksState;
        }

        public void setTtasksState(int ttasksState) {
            this.ttasksState = ttasksState;
        }

        public String getTtime() {
            return ttime;
        }

        public void setTtime(String ttime) {
            this.ttime = ttime;
        }

        /**
         * Returns the string exactly as stored; this class does no parsing, so callers that need
         * individual ids must parse it themselves and handle null.
         */
        public String getRnfcid() {
            return rnfcid;
        }

        /**
         * Accepts any string, including null, without validation.
         */
        public void setRnfcid(String rnfcid) {
            this.rnfcid = rnfcid;
        }

}
