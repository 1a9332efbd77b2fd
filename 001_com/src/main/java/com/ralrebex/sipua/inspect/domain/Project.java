/*
 * Persists one inspected item with ORMLite, with optional foreign links to its Inspection and
 * Template, and carries it across processes as a Parcelable. The parcel format ends with a flag.
 * When the project is written inside an Inspection, the format stops there. Otherwise it nests the
 * whole Inspection, whose own writer then writes its projects with the flag that stops recursion.
 * isReupload has no DatabaseField annotation, so it travels only through parcels and is not kept
 * in the database.
 */
package com.ralrebex.sipua.inspect.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class Project implements Parcelable {

	@DatabaseField(generatedId = true)
	private int id; // 设置表中的主键字段
	@DatabaseField
	private String name;
	@DatabaseField
	private long time;
	/**
	 * Stays -1 until a state is assigned, including for rows built with the no-argument
	 * constructor.
	 */
	@DatabaseField
	private int state = -1;
	@DatabaseField
	private String photoPath;
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "inspection_id")
	private Inspection inspection;
	@DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true, columnName = "template_id")
	private Template template;
	private boolean isReupload = false;
	
	public final static int FLAG_WRITE_INSPECTIOIN_FROM_PROJECT = 10001;

	 public Project() {
	 // ORMLite需要一个无参数的构造函数
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
	 * Stores the photo path despite the method name; ServiceProvider.upload picks a photo message
	 * only when this is non-empty.
	 */
	public void setPhotoUri(String photoPath) {
		this.photoPath = photoPath;
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public void setInspection(Inspection inspection) {
		this.inspection = inspection;
	}

	public Inspection getInspection() {
		return inspection;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isReupload() {
		return isReupload;
	}

	public void setReupload(boolean isReupload) {
		this.isReupload = isReupload;
	}

	/**
	 * True when both name and photo path are null or empty; for example, name null and photoPath
	 * "" gives true.
	 */
	public boolean isRemarkProject() {
		return TextUtils.isEmpty(name) && TextUtils.isEmpty(photoPath);
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		Log.i("Project", "[common domain]project write parcel flags" + flags);
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeLong(time);
		dest.writeInt(state);
		dest.writeString(photoPath);
		dest.writeParcelable(template, 0);
		// Written as a boxed value so createFromParcel can read it back with readValue and cast it
		// to Boolean.
		dest.writeValue(isReupload);
		if (Inspection.FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN == flags) {
			// written by its inspection: no back-reference, avoids endless recursion
			dest.writeInt(flags);
		} else {
			// Standalone case: a Project sent alone nests its Inspection. That inspection's
			// projects, including a copy of this one, are written with the inspection's flag and
			// so carry no further inspection.
			dest.writeInt(FLAG_WRITE_INSPECTIOIN_FROM_PROJECT);
			dest.writeParcelable(inspection, FLAG_WRITE_INSPECTIOIN_FROM_PROJECT);
		}
	}

	public static final Parcelable.Creator<Project> CREATOR = new Parcelable.Creator<Project>() {
		public Project createFromParcel(Parcel source) {
			Project project = new Project();
			project.id = source.readInt();
			project.name = source.readString();
			project.time = source.readLong();
			project.state = source.readInt();
			project.photoPath = source.readString();
			project.template = source.readParcelable(Template.class.getClassLoader());
			project.isReupload = (Boolean) source.readValue(Template.class.getClassLoader());
			int flag = source.readInt();
			Log.i("Project", "[common domain]Project read flag = " + flag);
			// A flag other than the two known values reads no inspection and leaves it null.
			if (Inspection.FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN == flag) {
				// the inspection is set by its own creator
			} else if (FLAG_WRITE_INSPECTIOIN_FROM_PROJECT == flag) {
				project.inspection = source.readParcelable(Inspection.class.getClassLoader());
			}
			return project;
		}

		public Project[] newArray(int size) {
			return new Project[size];
		}
	};

	@Override
	public String toString() {
		return "Project [id=" + id + ", name=" + name + ", time=" + time + ", state=" + state + ", photoPath="
				+ photoPath + ", template=" + template + ", inspectionid=" + (inspection != null ? inspection.getID() : "null")
				+ ", isReupload = " + isReupload + "]";
	}
	
	@Override
	public void finalize() throws Throwable {
		
	}
}
