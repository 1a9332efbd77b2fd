/*
 * Holds one Baidu PoiInfo search result with a flag for whether it is selected; the no-argument
 * constructor leaves poiInfo null and selected false.
 */
package com.ralrebex.im.module.chat.module.baidumap;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地图实体定位坐标
 */
public class ItemSelectedBean {

    /** poi对象 */
    private PoiInfo poiInfo;

    /** 是否被选择，初始化为false */
    private boolean selected = false;

    public ItemSelectedBean() {
    }

    /**
     * Sets both fields at once, so an entry can be built already marked as selected.
     */
    public ItemSelectedBean(PoiInfo poiInfo, boolean selected) {
        this.poiInfo = poiInfo;
        this.selected = selected;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
