package com.ralrebex.sipua.baiduMap;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.ralrebex.location.googlemap.GoogleLocationOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of the current PTT group on the map (map type 0). The screen is the group member map
 * of GoogleLocationOverlay; MyOverlay keeps the member markers MapMemberManager places on a
 * Baidu MapView.
 */
public class LocationOverlayDemo extends GoogleLocationOverlay {

	/** The member markers of a map: added, replaced and removed by their snippet (member number). */
	public static class MyOverlay {
		private final MapView mMapView;
		private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();

		public MyOverlay(MapView mapView) {
			mMapView = mapView;
		}

		public synchronized void addItem(OverlayItem item) {
			mItems.add(item);
			refresh();
		}

		public synchronized boolean removeItem(OverlayItem item) {
			boolean removed = mItems.remove(item);
			refresh();
			return removed;
		}

		/** Replaces the marker with the same snippet. */
		public synchronized void updateItem(OverlayItem item) {
			for (int i = 0; i < mItems.size(); i++) {
				if (mItems.get(i).getSnippet().equals(item.getSnippet())) {
					mItems.set(i, item);
				}
			}
			refresh();
		}

		public synchronized List<OverlayItem> getAllItem() {
			return new ArrayList<OverlayItem>(mItems);
		}

		private void refresh() {
			if (mMapView != null) {
				mMapView.refresh();
			}
		}
	}
}
