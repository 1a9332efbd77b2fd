/*
 * Accepts only the extensions that none of the wrapped filters accept. contains returns false as
 * soon as any filter matches, and true otherwise, including when the array is empty.
 */
package com.ralrebex.sipua.z106w.ui.filemanager.util;

import java.util.Arrays;
import java.util.HashSet;

public class FilenameOtherExtFilter extends FilenameExtFilter {
    private HashSet<FilenameExtFilter> mExts;
    public FilenameOtherExtFilter(FilenameExtFilter[] exs) {
        super(null);
        this.mExts = new HashSet<FilenameExtFilter>();
        mExts.addAll(Arrays.asList(exs));
        
    }

    @Override
    public boolean contains(String ext) {
        for(FilenameExtFilter f:mExts){
            if(f.contains(ext)){
                return false;
            }
        }
        return true;
    }

}
