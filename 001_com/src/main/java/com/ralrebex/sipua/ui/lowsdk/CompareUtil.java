/*
 * Orders the groups of a PttGrps by name using a Chinese-locale Collator, reached through a lazily
 * created singleton that also serves as the Comparator.
 */
package com.ralrebex.sipua.ui.lowsdk;

import com.ralrebex.sipua.PttGrp;
import com.ralrebex.sipua.PttGrps;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Vector;

public class CompareUtil implements Comparator<PttGrp> {
    private static CompareUtil instance;
    public static CompareUtil getInstance() {
        if (null == instance) {
            instance = new CompareUtil();
        }
        return instance;
    }
    // 排序
    public PttGrps sortByDefault(PttGrps mGcgrps) {
        Vector<PttGrp> pttGrps = mGcgrps.getPttGrps();
        if (null != pttGrps && pttGrps.size() > 0) {
            Vector<PttGrp> sorted = new Vector<>();
            for ( int i = 0; i < pttGrps.size(); i ++) {
                PttGrp pttGrp = pttGrps.elementAt(i);
                if ( i == 0 ) {
                    sorted.add(pttGrp);
                } else {
                    int indexOf = getIndexOf(sorted, pttGrp);
                    sorted.add(indexOf, pttGrp);
                }
            }
            pttGrps.clear();
            pttGrps.addAll(sorted);
        }
        return mGcgrps;

    }
    // 单个集合排序插入
    private int getIndexOf(Vector<PttGrp> vectors, PttGrp pttGrp) {
        for ( int i = 0; i < vectors.size(); i ++) {
            PttGrp pttGrp2 = vectors.elementAt(i);
            int result = compare(pttGrp2, pttGrp);
            if ( result > 0 ) return i;
        }
        return vectors.size();
    }
    // 比较方法
    @Override
    public int compare(PttGrp pttGrp, PttGrp pttGrp2) {
        // Clamps the Collator result to -1, 0 or 1.
        return Collator.getInstance(Locale.CHINA).compare(pttGrp.getGrpName(), pttGrp2.getGrpName()) < 0
                ? -1 : (Collator.getInstance(Locale.CHINA).compare(pttGrp.getGrpName(), pttGrp2.getGrpName()) > 0 ? 1 : 0);
    }


    private CompareUtil(){}
}
