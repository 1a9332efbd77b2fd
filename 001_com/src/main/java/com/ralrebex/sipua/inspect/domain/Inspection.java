/*
 * Persists one inspection with ORMLite, linking a Cell stored as serialized bytes, a foreign
 * Template and a foreign collection of Project rows, and passes it between processes as a
 * Parcelable. Parceling writes the projects with a flag that tells each Project to leave out its
 * back-reference. Reading restores that link by pointing each project at the new Inspection, so
 * the object graph crosses a Parcel without endless recursion. cellTag is kept equal to the cell's
 * tag, both in setCell and when reading a parcel.
 */
package com.ralrebex.sipua.inspect.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable
public class Inspection implements Parcelable {

	@DatabaseField(generatedId = true)
	private int id; // 设置表中的主键字段
	@DatabaseField
	private int state;
	@DatabaseField
	private String remarks;
	
	/**
	 * Copied from the cell in setCell and createFromParcel rather than set on its own.
	 */
	@DatabaseField(canBeNull = false)
	private String cellTag;

	/**
	 * Filled by ORMLite when loaded from the database; writeToParcel needs it to be non-null.
	 */
	@ForeignCollectionField
	private Collection<Project> inspectedProjects = new ArrayList<Project>();

	/**
	 * 此处使用ormlite的序列化功能，将info序列化为二进制数据后保存在数据库中，<br>
	 * 查询和保存对象速度较慢，如果对查询速度要求较高，可以将info中的每个属性分别保存到一个字段里 。
	 */
	@DatabaseField(canBeNull = false, dataType = DataType.SERIALIZABLE)
	private Cell cell;

	@DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true, columnName = "template_id")
	private Template template;
	@DatabaseField
	private long time;

	/**
	 * Written ahead of the project array and also passed as the parcelable flags for each project,
	 * so Project.writeToParcel skips writing its inspection.
	 */
	public final static int FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN = 10000;

	public Inspection() {
		// ORMLite需要一个无参数的构造函数
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	/** returns a new list copied from inspectedProjects */
	public List<Project> getInspectedProjects() {
		return new ArrayList<Project>(inspectedProjects);
	}

	public void setInspectedProjects(Collection<Project> inspectedProjects) {
		this.inspectedProjects = inspectedProjects;
	}

	/**
	 * Creates the collection lazily, since setInspectedProjects may have stored null.
	 */
	public void addProject(Project project) {
		if (inspectedProjects == null) {
			inspectedProjects = new ArrayList<Project>();
		}
		inspectedProjects.add(project);
	}

	public void deleteProject(Project project) {
		if (inspectedProjects != null) {
			inspectedProjects.remove(project);
		}
	}

	public Cell getCell() {
		return cell;
	}

	/**
	 * cell must not be null, because its tag is read into cellTag at once.
	 */
	public void setCell(Cell cell) {
		this.cell = cell;
		cellTag = cell.getCellTag();
	}

	public Template getTemplate() {
		return template;
	}

	public void setTemplate(Template template) {
		this.template = template;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(state);
		dest.writeString(remarks);
		// The field order here must match createFromParcel exactly. time and cellTag are not
		// written, so a parceled copy has time 0 and a cellTag rebuilt from cell.
		dest.writeInt(FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN);
		dest.writeParcelableArray(inspectedProjects.toArray(new Project[] {}), FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN);
		dest.writeParcelable(cell, 0);
		dest.writeParcelable(template, 0);
	}

	public static final Parcelable.Creator<Inspection> CREATOR = new Parcelable.Creator<Inspection>() {
		public Inspection createFromParcel(Parcel source) {
			Inspection inspection = new Inspection();
			inspection.id = source.readInt();
			inspection.state = source.readInt();
			inspection.remarks = source.readString();
			int flag = source.readInt();
			Log.i("Inspection", "[common domain]Inspection read flag = " + flag);
			// Projects are read only when the flag matches, which writeToParcel always ensures.
			if (FLAG_WRITE_PROEJCT_FROM_INSPECTIOIN == flag) {
				inspection.inspectedProjects = new ArrayList<Project>();
				Parcelable[] projectsTmp = source.readParcelableArray(Project.class.getClassLoader());
				Log.i("Inspection", "projects len = " + projectsTmp.length);
				for (int i = 0; i < projectsTmp.length; i++) {
					Project project = (Project) projectsTmp[i];
					// The projects were written without their inspection, so the back-reference is
					// restored here to this new object.
					project.setInspection(inspection);
					inspection.inspectedProjects.add(project);
				}
			}
			inspection.cell = source.readParcelable(Cell.class.getClassLoader());
			if (inspection.cell != null) {
				inspection.cellTag = inspection.cell.getCellTag();
			}
			inspection.template = source.readParcelable(Template.class.getClassLoader());
			return inspection;
		}

		public Inspection[] newArray(int size) {
			return new Inspection[size];
		}
	};

	@Override
	public String toString() {
		return "Inspection [id=" + id + ", state=" + state + ", remarks=" + remarks + ", inspectedProjects="
				+ inspectedProjects + ", cell=" + cell + ", template=" + template + ", time" + time + "]";
	}
	
	@Override
	public void finalize() throws Throwable {
		
	}
}
