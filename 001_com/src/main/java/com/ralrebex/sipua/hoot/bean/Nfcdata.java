package com.ralrebex.sipua.hoot.bean;

/**
 * One NFC patrol point as the patrol server lists it (id, name, tag number, time it was set up),
 * and its punch on this run: state 0 = not punched, 1 = punched at time (Unix seconds).
 */
public class Nfcdata {
	private int nid;
	private String nname;
	private String nnumber;
	private String ntime;
	private int state;
	private String time;

	public int getNid() {
		return nid;
	}

	public String getNname() {
		return nname;
	}

	public String getNnumber() {
		return nnumber;
	}

	public String getNtime() {
		return ntime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/** One point of the uploaded patrol record: id, name, tag number, state, punch time. */
	public static class nplist {
		private int i;
		private String n;
		private String num;
		private int t;
		private String time;

		public int getI() {
			return i;
		}

		public void setI(int i) {
			this.i = i;
		}

		public void setN(String n) {
			this.n = n;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setT(int t) {
			this.t = t;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
