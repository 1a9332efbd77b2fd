package com.ralrebex.audio;

/**
 * Contract for routing audio by connectmode values. Only setCustomMode reports success, through
 * its boolean; the other setters return nothing.
 */
public interface AudioUitlInterface {

    /**
     * 是否支持这个音响connectmode
     *
     * @param connectmode connectmode值
     * @return true代表支持
     */
    public boolean checkMode(int connectmode);

    /**
     * 调用这个方法，模块内部会做相应的处理
     *
     * @param connectmode connectmode值
     */
    public void setAudioConnectMode(int connectmode);


    /**
     * 获取当前的connectmode的值。
     */
    public int getCurrentMode();

    /**
     * <p>
     * 调用这个方法会开启buletooth——sco
     * </p>
     */
    public void startBluetoothSCO();

    /**
     * <p>
     * 调用这个方法会关闭buletooth——sco
     * </p>
     */
    public void stopBluetoothSCO();

    /**
     * 调用这个方法，根据eCnnectMode值设置相应的自定义模式
     */
    public boolean setCustomMode(int eConnectMode, int modeValue);

    /**
     * 调用这个方法，获取根据eCnnectMode值获取相应的自定义模式值
     */
    public int getCustomMode(int eConnectMode);
}
