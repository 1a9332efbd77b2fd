package com.belritia.im.kit.utils;

import java.util.Collection;

/**
 * 集合操作工具类
 */
public class CollectionUtils {

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return true 空
     */
    public static boolean isEmpty(final Collection<?> collection) {
        // Null and zero-size collections both count as empty.
        return !(collection != null && collection.size() > 0);
    }
}
