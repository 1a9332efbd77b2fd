/*
 * Holds one voter's choice as a voter id and the id of the option picked, plus an icon and a name
 * that are filled in separately through setters.
 */
package com.ralrebex.im.module.oa.bean.vote;

public class Voter {
    private String voterIcon;
    private String voterName;
    private int voterId;
    private int optionId;

    public int getVoterId() {
        return voterId;
    }

    public void setVoterId(int voterId) {
        this.voterId = voterId;
    }

    public int getOptionId() {
        return optionId;
    }

    public void setOptionId(int optionId) {
        this.optionId = optionId;
    }

    /**
     * Only the two ids are set here; voterIcon and voterName stay null until their setters are
     * called.
     */
    public Voter(int voterId, int optionId) {
        this.voterId = voterId;
        this.optionId = optionId;
    }

    public String getVoterIcon() {
        return voterIcon;
    }

    public void setVoterIcon(String voterIcon) {
        this.voterIcon = voterIcon;
    }

    public String getVoterName() {
        return voterName;
    }

    public void setVoterName(String voterName) {
        this.voterName = voterName;
    }
}
