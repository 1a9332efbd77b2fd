/*
 * Holds one project record as flat values: id, time, state as text, photo path, remarks, template
 * name, cell name, project name and a reupload flag. The Project constructor fills it, and it
 * travels between Android components as a Parcelable.
 */
package com.ralrebex.sipua.inspect.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class MmsData implements Parcelable {
    public final static int FLAG_WRITE_INSPECTIOIN_FROM_MMSDATA = 10001;

    private int id;
    private long time;
    private String state;
    private String photoPath;
    private String descrition;
    private String templatename;
    private String cellname;
    private String projectname;
    private boolean isreupload;

    public MmsData() {
    }

    /**
     * The record of a project as the APP interface sends it: the state as text, the remarks of
     * its inspection as the description.
     */
    public MmsData(Project project) {
        // Template and cell names stay null when the project has no template, or its inspection
        // has no cell.
        id = project.getID();
        time = project.getTime();
        state = String.valueOf(project.getState());
        photoPath = project.getPhotoPath();
        templatename = project.getTemplate() != null ? project.getTemplate().getName() : null;
        // Without an inspection, both the description and the cell name stay null.
        if (project.getInspection() != null) {
            descrition = project.getInspection().getRemarks();
            cellname = project.getInspection().getCell() != null ? project.getInspection().getCell().getName() : null;
        }
        projectname = project.getName();
        isreupload = project.isReupload();
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Sets the same photoPath field that getPhotoPath returns.
     */
    public void setPhotoUri(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getDescrition() {
        return descrition;
    }

    public void setDescrition(String descrition) {
        this.descrition = descrition;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTemplatename() {
        return templatename;
    }

    public void setTemplatename(String templatename) {
        this.templatename = templatename;
    }

    public String getCellname() {
        return cellname;
    }

    public void setCellname(String cellname) {
        this.cellname = cellname;
    }

    public String getProjectname() {
        return projectname;
    }

    public void setProjectname(String projectname) {
        this.projectname = projectname;
    }

    public boolean isIsreupload() {
        return isreupload;
    }

    public void setIsreupload(boolean isreupload) {
        this.isreupload = isreupload;
    }

    public static final Creator<MmsData> CREATOR = new Creator<MmsData>() {
        // Reads fields in exactly the order writeToParcel writes them, with description before
        // photo path; changing one order without the other mixes up the fields.
        public MmsData createFromParcel(Parcel source) {
            MmsData info = new MmsData();
            info.id = source.readInt();
            info.time = source.readLong();
            info.state = source.readString();
            info.descrition = source.readString();
            info.photoPath = source.readString();
            info.templatename = source.readString();
            info.cellname = source.readString();
            info.projectname = source.readString();
            // The flag was written with writeValue as a Boolean, so readValue returns a Boolean
            // that unboxes here.
            info.isreupload = (Boolean) source.readValue(MmsData.class.getClassLoader());
            return info;
        }

        public MmsData[] newArray(int size) {
            return new MmsData[size];
        }
    };

    /**
     * The flag is written boxed with writeValue, so readValue can restore it on the other side.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(time);
        dest.writeString(state);
        dest.writeString(descrition);
        dest.writeString(photoPath);
        dest.writeString(templatename);
        dest.writeString(cellname);
        dest.writeString(projectname);
        dest.writeValue(Boolean.valueOf(isreupload));

    }

    public int describeContents() {
        return 0;
    }

    public void finalize() throws Throwable {

    }

    /**
     * The reupload flag is left out of this text.
     */
    public String toString() {
        return "MmsData [id=" + id + ", time=" + time + ", state=" + state
                + ", photoPath=" + photoPath + ", descrition=" + descrition + ",templatename="
                + templatename + ",cellname=" + cellname + ",projectname=" + projectname + "]";
    }


}
