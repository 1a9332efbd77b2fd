/*
 * Binds each path string in a picture grid to a cell. The picture and its grey cover are both
 * sized to a third of the screen width. Then either a camera tile is drawn, for the first cell
 * when the shared XImage config asks for one, or the picture is loaded through the config's loader
 * and marked checked or unchecked. Selection state is read from the XImageRecoder singleton, not
 * kept in the adapter, so a changed selection shows only after the cell is bound again.
 */
package com.ralrebex.im.module.chat.module.common.showpic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belritia.im.kit.widget.recyclershowpic.adapter.CommonRecyclerViewAdapter;
import com.belritia.im.kit.widget.recyclershowpic.adapter.CommonRecyclerViewHolder;
import com.belritia.im.kit.widget.recyclershowpic.config.XImgSelConfig;
import com.belritia.im.kit.widget.recyclershowpic.utils.XImageRecoder;
import com.belritia.im.kit.widget.recyclershowpic.widget.XImage;
import com.ralrebex.sipua.R;

import java.util.List;

public class XImageAdapter extends CommonRecyclerViewAdapter<String>{
	    /**
	     * Must be an Activity, because convert casts it to read the window's display metrics; any
	     * other Context fails that cast.
	     */
	    private Context CTX;
	    public XImageAdapter(Context ctx,List<String> mDatas) {
	        super(ctx, mDatas);
	        this.CTX=ctx;
	    }

	    @Override
	    public int getLayoutViewId(int position) {
	        return R.layout.photowall_img_item;
	    }

	    @Override
	    public void convert(CommonRecyclerViewHolder holder,String entity,int position) {
	        ImageView iv= (ImageView) holder.getView(R.id.iv);
	        
	        DisplayMetrics dm = new DisplayMetrics();
	        ((Activity) CTX).getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int width=dm.widthPixels;
	        // Setting the default picture first keeps a reused cell from showing the picture it
	        // held before.
	        iv.setImageResource(R.drawable.rephotowall_default_image);
	        // Cells are a third of the screen width tall; a 1080 px screen
	        // gives 360 px cells.
	        iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,width/3));
	        
	        View viewCover= holder.getView(R.id.view_cover);
	        viewCover.setBackgroundColor(Color.parseColor("#666666"));
	        viewCover.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,width/3));
	        
	        ImageView ivSelectFlag= (ImageView) holder.getView(R.id.iv_select_flag);
	        
	        XImgSelConfig config = XImage.getConfig();

	        // With needCamera on, position 0 is always the camera tile and its path is ignored;
	        // the early return skips loading and the selection mark.
	        if(position==0&&config.needCamera){
	            ivSelectFlag.setVisibility(View.INVISIBLE);
	            viewCover.setVisibility(View.INVISIBLE);
	            iv.setImageBitmap(null);
	            // A cameraResId of -1 means no custom icon was set, so the bundled capture
	            // drawable is used.
	            if(config.cameraResId!=-1){
	                iv.setImageResource(config.cameraResId);
	            }else{
	                iv.setImageResource(R.drawable.capture);
	            }
	            return;
	        }

	        // The flag and cover show only when more than one picture may be chosen; a maxNum of 1
	        // or less hides both.
	        if(config.maxNum>1){
	            ivSelectFlag.setVisibility(View.VISIBLE);
	            viewCover.setVisibility(View.VISIBLE);
	        }else{
	            ivSelectFlag.setVisibility(View.INVISIBLE);
	            viewCover.setVisibility(View.INVISIBLE);
	        }

	        config.loader.load(context,entity,iv);
	        boolean isSelect = XImageRecoder.getInstance().isSelect(entity);
	        // A selected picture gets the checked icon and a half-opaque grey cover that dims it;
	        // an unselected one gets a fully clear cover.
	        if(isSelect){
	            ivSelectFlag.setImageResource(R.drawable.checked);
	            viewCover.setAlpha(0.5f);
	        }else{
	            ivSelectFlag.setImageResource(R.drawable.unchecked);
	            viewCover.setAlpha(0.0f);
	        }
	    }

	}
