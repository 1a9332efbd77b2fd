/*
 * Shows one image in a zoomable TouchImageView, loaded with Glide from localPath with a cross-fade
 * and a fitCenter layout. The host sets localPath and the three flags before the view is created.
 * They are saved with the instance state and restored in onCreateView, so a recreated fragment
 * shows the same image and placeholder. A tap on the image closes the host, which must be an
 * ImagePagerAct.
 */
package com.belritia.im.kit.module.common.showpic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belritia.im.kit.R;
import com.belritia.im.kit.widget.recyclershowpic.widget.TouchImageView;

public class ImageDetailFrag extends Fragment {

    private TouchImageView imageView;
    private String localPath;

    private boolean       isPersonInfo;
    private boolean       isGroupInfo;
    private boolean       isDiscuss;

    /**
     * Takes effect only if called before onCreateView, where the path is read.
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPersonInfo(boolean isPersonInfo) {
        this.isPersonInfo = isPersonInfo;
    }

    public void setGroupInfo(boolean isGroupInfo) {
        this.isGroupInfo = isGroupInfo;
    }

    public void setDiscuss(boolean isDiscuss) {
        this.isDiscuss = isDiscuss;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreateView.
        outState.putString("localPath", localPath);
        outState.putBoolean("isPersonInfo", isPersonInfo);
        outState.putBoolean("isGroupInfo", isGroupInfo);
        outState.putBoolean("isDiscuss", isDiscuss);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The current field value is the fallback, so a missing key keeps whatever a setter
            // stored.
            localPath = savedInstanceState.getString("localPath", localPath);
            isPersonInfo = savedInstanceState.getBoolean("isPersonInfo", isPersonInfo);
            isGroupInfo = savedInstanceState.getBoolean("isGroupInfo", isGroupInfo);
            isDiscuss = savedInstanceState.getBoolean("isDiscuss", isDiscuss);
        }
        View rootView = inflater.inflate(R.layout.image_detail_farg, container, false);
        imageView = (TouchImageView) rootView.findViewById(R.id.imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImagePagerAct) getActivity()).setBack();
            }
        });
        // The placeholder shows while loading and comes from setDefaultIcon, so it depends on the
        // flags restored above.
        Glide.with(getActivity()).load(localPath).transition(DrawableTransitionOptions.withCrossFade()).placeholder(setDefaultIcon()).fitCenter().into(imageView);
        return rootView;
    }

    /**
     * isPersonInfo wins over isGroupInfo, and isDiscuss is checked only for groups. For example,
     * person true with group true gives default_icon, and group true with discuss false gives
     * default_group_icon. With no flag set, the result is pictures_no.
     */
    private int setDefaultIcon() {
        int defaultPic = R.drawable.pictures_no;
        if (isPersonInfo) {
            defaultPic = R.drawable.default_icon;
        } else if (isGroupInfo) {
            if (isDiscuss) {
                defaultPic = R.drawable.default_discuss_icon;
            } else {
                defaultPic = R.drawable.default_group_icon;
            }
        }
        return defaultPic;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view reference once the fragment's view is torn down; onCreateView sets it
        // again.
        imageView = null;
    }
}
