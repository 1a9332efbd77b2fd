/*
 * Result wrapper whose data is one department record made of an id, a name and an icon string,
 * carried on top of BaseResult.
 */
package com.ralrebex.im.module.group.depart;

import com.belritia.im.kit.http.BaseResult;

import java.io.Serializable;

public class DepartmentResultBean extends BaseResult{

	private static final long serialVersionUID = 1L;
	
	private department data;
	public DepartmentResultBean(){
	
	}
	
	/**
	 * Wraps an already built department; the no-argument form leaves data null until setData is
	 * called.
	 */
	public DepartmentResultBean(department data) {
		this.data = data;
	}
	
	public department getData() {
		return data;
	}

	public void setData(department data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so each department instance keeps a reference to an enclosing
	 * DepartmentResultBean and must be created through one, as in result.new department().
	 */
	public class department implements Serializable {
		
		private int departId;
		private String departName;
		private String departIcon;
		
		private static final long serialVersionUID = 1L;
		public department(){
			
		}
		
		public department(int departId, String departName, String departIcon) {
			this.departId = departId;
			this.departName = departName;
			this.departIcon = departIcon;
		}
		
		public int getDepartId() {
			return departId;
		}
		
		public void setDepartId(int departId) {
			this.departId = departId;
		}
		
		public String getDepartName() {
			return departName;
		}
		
		public void setDepartName(String departName) {
			this.departName = departName;
		}
		
		public String getDepartIcon() {
			return departIcon;
		}
		
		public void setDepartIcon(String departIcon) {
			this.departIcon = departIcon;
		}
		

		
	}
}
