package com.belritia.im.kit.widget.recyclershowpic.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked so far, in picking order.
 */
public class XImageRecoder {

    private static final XImageRecoder instance = new XImageRecoder();
    private final List<String> selected = new ArrayList<String>();

    public static XImageRecoder getInstance() {
        return instance;
    }

    public boolean isSelect(String path) {
        return selected.contains(path);
    }

    /** Picks path, or drops it when picked; false when max pictures are already picked. */
    public boolean toggle(String path, int max) {
        if (selected.remove(path)) {
            return true;
        }
        if (max == 1) {
            selected.clear();
        } else if (selected.size() >= max) {
            return false;
        }
        selected.add(path);
        return true;
    }

    public List<String> getSelectList() {
        return new ArrayList<String>(selected);
    }

    public void clear() {
        selected.clear();
    }
}
