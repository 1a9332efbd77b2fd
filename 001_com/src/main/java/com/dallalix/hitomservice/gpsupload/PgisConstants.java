/*
 * Holds shared string constants. These include the packet head and the two-character command,
 * alarm and location codes that the data-pack classes splice into outgoing packets. They also
 * include intent action names and fully qualified service class names used elsewhere.
 */
package com.dallalix.hitomservice.gpsupload;

public class PgisConstants {
	public static final String PGIS_STATUS = "pgis_status";
	
	/**
	 * Every packet assembled by the data-pack classes begins with this head, followed by a
	 * four-hex-digit length and a command code.
	 */
	public static final String FIXED_HEAD = "*KEDA0";
	/**
	 * Command codes are two characters long and sit between the length field and the body.
	 */
	public static final String PGIS_LOGIN_CMD = "00";
	public static final String PGIS_QUIT_CMD = "01";
	public static final String PGIS_TIMING_UPLOAD_CMD = "10";
	public static final String PGIS_ALARM_CMD = "11";
	
	public static final String PGIS_RESPONSE_STATUS_CMD = "33";
	
	public static final String PGIS_SHAKE_CMD = "02";
	/**
	 * Alarm type codes, also two characters each.
	 */
	public static final String DEFAULT_ALARM_TYPE = "00";
	public static final String SOS_ALARM_TYPE = "01";
	public static final String CUSTOM_ALARM_TYPE = "02";
	public static final String RFID_ALARM_TYPE = "03";
	
	/**
	 * DEFAULT_LOCATION_TYPE is the location field both data packs put in their body.
	 */
	public static final String DEFAULT_LOCATION_TYPE = "00";
	public static final String OFFLINE_LOCATION_TYPE = "01";
	
	public static final String DEFAULT_STATUS = "00";
	   
    /**
     * Action strings, compared as plain text by whatever sends or filters them.
     */
    public static final String TIMIMMG_UPLOAD_ACTION_START_SERVER = "TimingUploadService.Action.StartServer";
    public static final String TIMIMMG_UPLOAD_ACTION_STOP_SERVER = "TimingUploadService.Action.StopServer";
    public static final String TIMIMMG_UPLOAD_ACTION_GPS_LOCATE_SERVER = "TimingUploadService.Action.GpsLocateServer";
        
    public static final String CELLSTAIONSERVER_ACTION_START_SERVER = "CellStationService.Action.StartServer";
    public static final String CELLSTAIONSERVER_ACTION_STOP_SERVER = "CellStationService.Action.StopServer";
        
    public static final String PGIS_UPLOAD_ACTION_STOP_SERVER = "com.hitom.hitomservice.Action.Stop.PgisServer";
    
    /**
     * Full class names, in the form isServiceRunning compares against getClassName.
     */
    public static final String PgisConnectServicePacketName = "com.hitown.hitownpgisservice.PgisUploadService";
    public static final String TimimgUploladServicePacketName = "com.hitown.hitownpgisservice.uploadgps.TimingUploadService";
    public static final String CellStationServicePacketName = "com.hitown.hitownpgisservice.cellstation.CellStationService";

    
    public static final String PGIS_TIMING_UPLOAD_GPS_OPEN_ACTION = "com.hitom.pgis_timing_upload_gps_open_action";
    public static final String PGIS_TIMING_UPLOAD_GPS_CLOASE_ACTION = "com.hitom.pgis_timing_upload_gps_cloase_action";
    
    public static final String PGIS_GET_CONNECT_STATUS_ACTION = "com.hitom.get_pgis_connect_status_action";
    public static final String PGIS_GET_CONNECT_STATUS_RESULT_ACTION = "com.hitom.get_pgis_connect_status_result_action";



}
