/*
 * Holds a user-search response. Gson fills the datas list with UserBean entries by matching JSON
 * keys to field names, so the fields, not the getters, fix the expected keys. main parses a sample
 * payload of ten users and prints the result as a quick parsing check.
 */
package com.belritia.arrow.core.httprequest.result;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 用户查询结果
 * 
 */
public class ResultOfSearchUserResBean extends BaseResBean {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null when the response has no datas key. An empty JSON array gives an empty list
	 * instead.
	 */
	private List<UserBean> datas;
	

	public List<UserBean> getDatas() {
		return datas;
	}

	public void setDatas(List<UserBean> datas) {
		this.datas = datas;
	}
	
	/**
	 * Development-only check. The printed text depends on whatever toString this class inherits,
	 * because none is defined here.
	 */
	public static void main(String[] args) {
		String json="{\"datas\":[{\"userId\":100530,\"userIcon\":\"http://test-server.example:8006/files/65d2ea03425887a717c435081cfc5dbb/7e823b37564da492ca1629b4732289a8/45c48cce2e2d7fbdea1afc51c7c6ad26/11/png/1447039955433833976.png\",\"userName\":\"张三\",\"otherId\":0,\"isFriend\":false},{\"userId\":100508,\"userIcon\":\"https://mobilegateway.hazw.gov.cn/media/shrink/shrink_80_80/2014/07/30/4qg48vs.jpg\",\"userName\":\"李四\",\"otherId\":0,\"isFriend\":false},{\"userId\":100506,\"userIcon\":\"https://mobilegateway.hazw.gov.cn/media/shrink/shrink_80_80/2014/07/30/m0zmdv9.jpg\",\"userName\":\"王五\",\"otherId\":0,\"isFriend\":false},{\"userId\":100504,\"userIcon\":\"https://mobilegateway.hazw.gov.cn/media/shrink/shrink_80_80/2014/07/30/ym1tyrx.jpg\",\"userName\":\"赵六\",\"otherId\":0,\"isFriend\":false},{\"userId\":100502,\"userIcon\":\"http://test-server.example:8006/files/65d2ea03425887a717c435081cfc5dbb/1b539f6f34e8503c97f6d3421346b63c/70efdf2ec9b086079795c442636b55fb/12/png/1437107359790124366.png\",\"userName\":\"测试\",\"otherId\":0,\"isFriend\":false},{\"userId\":10002,\"userIcon\":\"http://y0.ifengimg.com/2014/02/07/08482232.gif\",\"userName\":\"钱七\",\"otherId\":0,\"isFriend\":false},{\"userId\":100501,\"userIcon\":\"https://mobilegateway.hazw.gov.cn/media/shrink/shrink_80_80/2014/07/30/j9syzpi.jpg\",\"userName\":\"孙八\",\"otherId\":0,\"isFriend\":false},{\"userId\":100507,\"userIcon\":\"http://d.hiphotos.baidu.com/image/pic/item/574e9258d109b3dec7c39976cfbf6c81800a4cab.jpg\",\"userName\":\"Alice\",\"otherId\":0,\"isFriend\":false},{\"userId\":100529,\"userIcon\":\"http://test-server.example:8006/files/65d2ea03425887a717c435081cfc5dbb/1b539f6f34e8503c97f6d3421346b63c/aab3238922bcc25a6f606eb525ffdc56/16/png/1436861449421019995.png\",\"userName\":\"hahah\",\"otherId\":0,\"isFriend\":false},{\"userId\":100500,\"userIcon\":\"https://mobilegateway.hazw.gov.cn/media/shrink/shrink_80_80/2014/07/30/hssgrqu.jpg\",\"userName\":\"周九\",\"otherId\":0,\"isFriend\":false}]}";
		// The sample only sends userId, userIcon, userName, otherId and isFriend. In each parsed
		// UserBean, loginName, signature and remarkName therefore stay null, and age and sex stay
		// 0.
		ResultOfSearchUserResBean rb = new Gson().fromJson(json, ResultOfSearchUserResBean.class);
		System.out.println(rb.toString());
	}

	/**
	 * One entry of datas. It is a static nested class, so it can be created without an enclosing
	 * result object.
	 */
	public static class UserBean implements Serializable {

		private static final long serialVersionUID = 1L;
		
		//登录Id
		private String loginName;
		//APP中的ID
		private int otherId;
		//用户ID
		private int userId;
		//签名
		private String signature;
		//用户名
		private String userName;
		//用户头像
		private String userIcon;
		//是否好友
		private boolean isFriend;
		//年龄
		private int age;
		//性别
		private int sex;
		//备注
		private String remarkName;

		public String getLoginName() {
			return loginName;
		}

		public void setLoginName(String loginName) {
			this.loginName = loginName;
		}

		/**
		 * otherId is an int, so Gson rejects a non-numeric otherId value in the JSON with a parse
		 * exception instead of storing it.
		 */
		public int getOtherId() {
			return otherId;
		}

		public void setOtherId(int otherId) {
			this.otherId = otherId;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserIcon() {
			return userIcon;
		}

		public void setUserIcon(String userIcon) {
			this.userIcon = userIcon;
		}

    	/**
    	 * This accessor is named getIsFriend and is not used by Gson, which reads the isFriend
    	 * field. Renaming that field would change the JSON key it expects.
    	 */
    	public boolean getIsFriend() {
            return isFriend;
        }

        public void setIsFriend(boolean isFriend) {
            this.isFriend = isFriend;
        }
        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }
        public String getRemarkName() {
            return remarkName;
        }

        public void setRemarkName(String remarkName) {
            this.remarkName = remarkName;
        }
        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }
	}
}
