/*
 * Persists a named inspection template with ORMLite and passes it across processes as a
 * Parcelable. Its list of project names is stored as one serialized column, and a tag marks
 * whether it is the default in use. obtainDefaultTemplate builds an unsaved default with a
 * localized name and the in-use tag.
 */
package com.ralrebex.sipua.inspect.domain;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralrebex.sipua.inspect.R;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public class Template implements Parcelable {

	@DatabaseField(generatedId = true)
	private int id; // 设置表中的主键字段
	@DatabaseField
	private String name;
	/**
	 * Serialized as a whole into one column, so the list is always loaded and saved together.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> projectNames = new ArrayList<String>();
	
	
	@DatabaseField
	private int tag = TEMPLATE_TAG_UNUSED;
	
    /** the value of template's tag if the  project be recorded by default */
    public final static int TEMPLATE_TAG_BEING_USED = 1;
    public final static int TEMPLATE_TAG_UNUSED = 0;

	public Template() {
		// ORMLite需要一个无参数的构造函数
	}
	
	/**
	 * The id stays 0 until ORMLite inserts the row, since it is a generated id.
	 */
	public static Template obtainDefaultTemplate(Context context) {
		Template template = new Template();
		template.setName(context.getString(R.string.maintain_inspection));
		template.setTag(TEMPLATE_TAG_BEING_USED);
		return template;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this template.
	 */
	public List<String> getProjectNames() {
		return projectNames;
	}
	
	public String getName() {
		return name;
	}
	
	public int getTag() {
		return tag;
	}
	
	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setProjectNames(ArrayList<String> projectNames) {
		this.projectNames = projectNames;
	}

	/**
	 * Duplicates are allowed, and deleteProjectName removes only the first equal entry.
	 */
	public void addProjectName(String projectName) {
		if (projectNames == null) {
			projectNames = new ArrayList<String>();
		}
		projectNames.add(projectName);
	}

	public void deleteProjectName(String projectName) {
		if (projectNames != null) {
			projectNames.remove(projectName);
		}
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Only id, name and projectNames are written. The tag is not, so a template read back has
	 * TEMPLATE_TAG_UNUSED.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeList(projectNames);
	}
	
   	public static final Parcelable.Creator<Template> CREATOR = new Parcelable.Creator<Template>() {
		public Template createFromParcel(Parcel source) {
			Template template = new Template();
			template.id = source.readInt();
			template.name = source.readString();
			// A fresh list is needed because readList appends into the list it is given.
			template.projectNames = new ArrayList<String>();
			source.readList(template.projectNames, Template.class.getClassLoader());
			return template;
		}

		public Template[] newArray(int size) {
			return new Template[size];
		}
	};

	@Override
	public String toString() {
		return "Template [id=" + id + ", name=" + name + ", projectNames=" + projectNames + ",tag = " + tag + "]";
	}	
	
	@Override
	public void finalize() throws Throwable {
		
	}
}
