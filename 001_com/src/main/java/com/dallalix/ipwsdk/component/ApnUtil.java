/*
 * Reads and edits the device's APN entries through the telephony carriers content provider, and
 * reports the active network type. Several lookups first check the active SIM operator from IPW
 * and return null, -1 or false without querying when it is null or empty. getCurrentAPN reads the
 * preferred APN row and setCurrentApn makes a row id preferred. AddYidongApn inserts a row named
 * IPW200, selectApn later finds that row by name, and Delete_Apn removes a row by id.
 * getSysDefaultAPN caches the row marked current in shared preferences and queries again only when
 * IsDefaultApnChanged sees a new operator.
 */
package com.dallalix.ipwsdk.component;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.dallalix.ipwsdk.iflayer.IPW;

public class ApnUtil {

    /**
     * Codes returned by GetCurrentNetType; NET_3G covers any mobile connection, whatever its
     * generation.
     */
    public static final int NET_WIFI = 2;
    public static final int NET_3G = 1;
    public static final int NET_OTHER = -1;
    /**
     * Shared-preference keys: SIM_OPERATOR holds the last operator seen by IsDefaultApnChanged,
     * and the DEF_APN keys hold the default APN cached by getSysDefaultAPN.
     */
    public static final String SIM_OPERATOR = "simoperator";
    public static final String DEF_APN = "defapn";
    public static final String DEF_APN_USER = "defapnuser";
    public static final String DEF_APN_PWD = "defapnpwd";
    public static final String DEF_APN_ID = "defapnid";

    /**
     * The full APN table, and the single preferred-APN view that setCurrentApn writes and
     * getCurrentAPN reads.
     */
    protected  static Uri APN_LIST_URI = Uri.parse("content://telephony/carriers");
    protected  static Uri PREFERRED_APN_URI = Uri .parse("content://telephony/carriers/preferapn");

    private Context context;
    /**
     * Id of the preferred APN last read by getCurrentAPN. It stays -1 until an id parses, and
     * keeps its earlier value when a later id fails to parse.
     */
    private int OLD_APN_ID = -1;
    /**
     * Type string written into each APN that AddYidongApn inserts.
     */
    private String status = "default,hipri,supl";

    private static ApnUtil instanceApn;

    public ApnUtil(Context mCtx) {
        context = mCtx;
    }
    /**
     * Creates one shared instance on first use; later calls ignore their Context and reuse the one
     * passed first.
     */
    public static ApnUtil getInstance(Context mCtx) {
        if (instanceApn ==null) {
            instanceApn = new ApnUtil(mCtx);
        }
        return instanceApn;
    }

    public String GetNumeric() {
    	return IPW.getActiveSimOperator();

    }
    private ConnectivityManager getConnectManager(){
    	return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     *@method  获取网络类型
     *
     */
    private int getNetWorkType(){
    	// -1 stands for no connectivity service or no active network, and GetCurrentNetType maps
    	// it to NET_OTHER.
    	int netType = -1;
    	if (getConnectManager()!=null) {
	    	NetworkInfo networkinfo =getConnectManager().getActiveNetworkInfo();
	    	if (networkinfo!=null) {
	    		netType = networkinfo.getType();
	    	}
		}
    	return netType;
    }

    /**
     *@method  获取网络类型
     *
     */
	public int GetCurrentNetType() {
		int type = getNetWorkType();
		// Maps platform types to this class's codes, e.g. TYPE_MOBILE gives 1 and TYPE_WIFI gives
		// 2; any other type, including no network, gives -1.
		if (type == ConnectivityManager.TYPE_MOBILE) {
			// 2g/3g网络
			return NET_3G;
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			// wifi网络
			return NET_WIFI;
		}
		return NET_OTHER;
	}




	/**
	 *@method  获取APN
	 *
	 */
    @SuppressLint("DefaultLocale")
	public ApnNode getCurrentAPN(){
    	String num =IPW.getActiveSimOperator();
    	if (num == null || num.isEmpty()){
    		return null;
    	}
        Cursor mCursor = null;
        int apnNodeID = 0;
        String idStr = "";
        String user = "";
        String password = "";
        String type = "";
        String apn = "";
        String name = "";
        ApnNode node = new ApnNode();

        //获得首选APN
        mCursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        if (mCursor == null) {
            return null;
        }

        // With several rows, the fields keep the values of the last row; with no rows, they stay
        // empty strings.
        while (mCursor != null && mCursor.moveToNext()) {
            apnNodeID = mCursor.getColumnIndex("_id");
            int nameIndex = mCursor.getColumnIndex("name");
            int apnIndex = mCursor.getColumnIndex("apn");
            int typeIndex = mCursor.getColumnIndex("type");
            int userIndex = mCursor.getColumnIndex("user");
            int passwordIndex = mCursor.getColumnIndex("password");

            idStr = mCursor.getString(apnNodeID);
            name = mCursor.getString(nameIndex);
            apn = mCursor.getString(apnIndex).toLowerCase();
            type = mCursor.getString(typeIndex).toLowerCase();
            user = mCursor.getString(userIndex);
            password = mCursor.getString(passwordIndex);

        }
        mCursor.close();
        // An empty or non-numeric id leaves OLD_APN_ID unchanged, so node.id may come from an
        // earlier call or be -1.
        try {
            OLD_APN_ID = Integer.valueOf(idStr);
        } catch (Exception e) {
        }
        node.id = OLD_APN_ID;
        node.apn = apn;
        node.type = type;
        node.name = name;
        node.user = user;
        node.password = password;
        return node;
    }

    /**
     *@method  获取APN认证方式
     *
     */
	public String getAPNAutype(){
    	String num =IPW.getActiveSimOperator();
    	if (num == null || num.isEmpty()){
    		return null;
    	}

    	Cursor mCursor = null;

        //获得首选APN
        mCursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
        if (mCursor == null) {
            return null;
        }
        String authtype = "";

        // Returns the authtype column of the last preferred row as a string, or an empty string
        // when the cursor has no rows.
        while (mCursor != null && mCursor.moveToNext()) {
            int authtypeIndex = mCursor.getColumnIndex("authtype");
            Log.d("cursor", " id == " + authtypeIndex);
            authtype = mCursor.getString(authtypeIndex);
            Log.d("cursor", "authtype == " + authtype);
        }
        mCursor.close();
        return authtype;

    }


    /**
     *@method 通过ID设置当前的APN
     *
     */

    public boolean setCurrentApn(int id){
    	// Ids of zero or below are rejected before the provider is touched.
    	if (id<=0) {
    		return false;
		}
    	boolean OK = false;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // Writing apn_id to the preferred-APN URI selects that row. Success is judged by whether a
        // query of the same URI, filtered on that _id, returns a row.
        values.put("apn_id", id);
        try {
        	resolver.update(PREFERRED_APN_URI, values, null, null);
	        Cursor c = resolver.query(PREFERRED_APN_URI, new String[] { "_id", "apn", "user", "password" }, "_id"
	                + "=" + id, null, null);
	        if (c != null && c.moveToNext()) {
	            OK = true;
	        }
	        if (c != null) {
	            c.close();
	        }
        } catch (SQLException e) {
            // An SQLException leaves OK false, so the caller sees failure; other exceptions are
            // not caught here.
            e.printStackTrace();
        }
        return OK;
    }
    /**
     *@method 添加APN
     *
     */
    public int AddYidongApn(ApnNode node) {
        // Without an operator code no row is inserted and -1 is returned.
        String strNumeric = GetNumeric();
        Log.d("AddYidongApn", "strNumeric : " + strNumeric);
        if (strNumeric == null || strNumeric.isEmpty()){
        	return -1;
        }

        int id = -1;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // selectApn searches for this fixed name to find the row again.
        values.put("name", "IPW200");
        values.put("apn", node.apn);
        values.put("user", node.user);
        values.put("password", node.password);
        values.put("type", status);
        // The operator code splits into its first three digits as mcc and the rest as mnc. When
        // KdUtil.strToint gives 3 for the rest, a fixed numeric and mnc are written instead of the
        // SIM's own; otherwise e.g. 46001 gives numeric 46001, mcc 460 and mnc 01.
        if(KdUtil.strToint(strNumeric.substring(3, strNumeric.length()))==3){
            values.put("numeric", "46011");
            values.put("mcc", strNumeric.substring(0, 3));
            values.put("mnc", "11");
        }else{
            values.put("numeric", strNumeric);
            values.put("mcc", strNumeric.substring(0, 3));
            values.put("mnc", strNumeric.substring(3, strNumeric.length()));
        }

        // MMS and proxy fields are written as empty strings; authtype comes from the node.
        values.put("mmsc", "");
        values.put("server", "");
        values.put("proxy", "");
        values.put("port", "");
        values.put("mmsproxy", "");
        values.put("mmsport", "");
        values.put("authtype", node.authenType);

        Cursor c =null;
        try {
            // The new row is read back through the returned URI to get its _id; a null URI leaves
            // the result at -1.
            Uri newRow = resolver.insert(APN_LIST_URI, values);
            if (newRow != null) {
            	c = resolver.query(newRow, null, null, null, null);
                int idIndex = c.getColumnIndex("_id");
                c.moveToFirst();
                // The id is read as a short and widened to int.
                id = c.getShort(idIndex);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }finally{
        	// Closes the cursor whether or not the insert or the query threw.
        	if (c!=null) {
        		c.close();
			}
        }
        return id;
    }

    /**
     *@method 删除APN
     *
     */
    public int Delete_Apn(int id){
    	ContentResolver resolver = context.getContentResolver();

    	// Builds the row URI by appending the id to the APN table URI. Returns the provider's
    	// count of deleted rows, or -1 if the delete throws.
    	Uri turi = ContentUris.withAppendedId(APN_LIST_URI, id);
		try {
			return resolver.delete(turi, null, null);
		} catch (Exception e) {
			return -1;
		}
    }

    /**
     *@method 查询APN
     *
     */
   public int selectApn(){
	   int id=-1;
       ContentResolver resolver = context.getContentResolver();
       // Matches any APN whose name contains IPW200, as inserted by AddYidongApn. Returns only the
       // first match's id, or -1 when nothing matches or the query returns null.
       Cursor cr = resolver.query(APN_LIST_URI, new String[] { "_id", "name", "apn" }, "name like '%IPW200%'", null, null);
       if (cr != null && cr.moveToNext()) {
    	   int idIndex = cr.getColumnIndex("_id");
           id = (int)cr.getShort(idIndex);
           cr.close();
       } else {
       	if (cr != null) {
       		cr.close();
       	}
       	return -1;
       }
       return id;
   }

   public void selectAllApn() {
   }

   /**
    *@method 获取系统默认的APN
    *
    */
   public ApnNode getSysDefaultAPN() {
	   ApnNode apnNode = null;
	   String currentNum = IPW.getActiveSimOperator();
	   if (currentNum == null || currentNum.isEmpty()) {
		   return apnNode;

	   } else {
		   apnNode = new ApnNode();
		   // A changed or first-seen operator forces a fresh read of the row marked current;
		   // otherwise the values cached in shared preferences are returned.
		   boolean needRequery = IsDefaultApnChanged();
		   if (needRequery) {
			   Cursor mCursor = null;
			   String apnNodeID = "";
			   String user = "";
			   String password = "";
			   String type = "";
			   String apn = "";
			   String name = "";

			   //重新获得系统默认APN
			   mCursor = context.getContentResolver().query(APN_LIST_URI, 
					   new String[] { "_id", "apn", "user", "password", "name", "type" }, "current='1'", null, null);
			   if (mCursor == null) {
				   return null;
			   }
			   // Reads only the first current row. With none, the strings stay empty and id keeps
			   // the value ApnNode gives it.
			   if (mCursor != null && mCursor.moveToNext()) {
				   int apnNodeIDIndex = mCursor.getColumnIndex("_id");
				   int apnIndex = mCursor.getColumnIndex("apn");
				   int userIndex = mCursor.getColumnIndex("user");
				   int passwordIndex = mCursor.getColumnIndex("password");
				   int nameIndex = mCursor.getColumnIndex("name");
				   int typeIndex = mCursor.getColumnIndex("type");

				   apnNodeID = mCursor.getString(apnNodeIDIndex);
				   apn = mCursor.getString(apnIndex).toLowerCase();
				   user = mCursor.getString(userIndex);
				   password = mCursor.getString(passwordIndex);
				   name = mCursor.getString(nameIndex);
				   type = mCursor.getString(typeIndex).toLowerCase();

			   }
			   mCursor.close();
			   try {
				   apnNode.id = Integer.valueOf(apnNodeID);
			   } catch (Exception e) {
			   }
			   apnNode.apn = apn;
			   apnNode.name = name;
			   apnNode.type = type;
			   apnNode.user = user;
			   apnNode.password = password;

			   // Caches the fresh values so that later calls with the same operator skip the
			   // query. Name and type are not cached, so the cached branch leaves them unset.
			   ShareDataUtils.setSharedIntData(context, DEF_APN_ID, apnNode.id);
			   ShareDataUtils.setSharedStringData(context, DEF_APN, apn);
			   ShareDataUtils.setSharedStringData(context, DEF_APN_USER, user);
			   ShareDataUtils.setSharedStringData(context, DEF_APN_PWD, password);
		   } else {
			   apnNode.id =  ShareDataUtils.getSharedIntData(context, DEF_APN_ID);
			   apnNode.apn =  ShareDataUtils.getSharedStringData(context, DEF_APN);
			   apnNode.user =  ShareDataUtils.getSharedStringData(context, DEF_APN_USER);
			   apnNode.password =  ShareDataUtils.getSharedStringData(context, DEF_APN_PWD);

		   }

	   }
	   return apnNode;
   }

   /**
    *@method 判断Sim卡的运营商是否变化了
    *
    */
   public boolean IsDefaultApnChanged() {
	   String currentNum = IPW.getActiveSimOperator();
	   if (currentNum == null || currentNum.isEmpty()) {
		   return false;

	   } else {
		   // Compares against the operator saved earlier and stores the new one when it differs.
		   // The first call after an operator change therefore returns true, and later calls
		   // return false.
		   String oldOper = ShareDataUtils.getSharedStringData(context, SIM_OPERATOR, "");
		   if (oldOper.isEmpty() || 
				   !currentNum.equals(oldOper)) {
			   //保存当前的运行商
			   ShareDataUtils.setSharedStringData(context, SIM_OPERATOR, currentNum);
			   return true;
		   }
	   }
	   return false;
   }

}
