/*
 * Fills a session row's swipe menu with a stick or cancel-stick item followed by a delete item,
 * styled from the colour resource ids in SessionSwipeOptions. createMenu dispatches a numeric
 * menuType to one of six private builders, and each builder appends its two items to rightMenu.
 * leftMenu is passed along, but no builder uses it. Builders 1, 2 and 5 add the stick item at
 * width 70f, while 3, 4 and 6 add the cancel-stick item at width 100f. The delete item is built
 * the same way in all six. The rightMenu passed in is changed in place and also returned.
 */
package com.belritia.im.kit.module.newsession;

import android.content.Context;

import com.belritia.im.kit.R;
import com.belritia.im.kit.model.chat.SessionSwipeOptions;
import com.belritia.im.kit.utils.DensityUtils;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenu;
import com.belritia.im.kit.widget.swiperecyclerview.SwipeMenuItem;

/**
 * Holds only static methods and no fields, so it keeps no state between calls.
 */
public class SessionSwipeMenuCreatorFactory {


    /**
     * height is passed unchanged as the height of every item, and context supplies the texts,
     * colours and widths. Only the eight menuType values below have any effect.
     */
    public static SwipeMenu createMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, int menuType, Context context) {
        // menuType is a menu style code; each style maps to one of the menu builders below
        if (menuType == 13107) {
            // Four values go to the cancel-stick builders: 13107 to 3, 21845 to 4, and both 30583
            // and 4369 to 6. Four go to the stick builders: 17476 to 1, 26214 to 2, and both 34952
            // and 8738 to 5. Builders 1, 2 and 5 produce the same items, as do 3, 4 and 6, so only
            // these two groups differ in output.
            createMenu3(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 17476){
            createMenu1(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 21845) {
            createMenu4(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 26214) {
            createMenu2(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 30583) {
            createMenu6(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 34952) {
            createMenu5(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 4369) {
            createMenu6(leftMenu,rightMenu,options,height, context);
        } else if (menuType == 8738) {
            createMenu5(leftMenu,rightMenu,options,height, context);
        }
        // rightMenu is returned whether or not a branch ran, so an unknown menuType gives back the
        // menu unchanged. leftMenu is never returned.
        return rightMenu;
    }

    /**
     * Appends the stick item and then the delete item, both at width 70f and text size 15. Colours
     * are looked up from the resource ids held in options, so those fields must hold valid colour
     * ids or getColor throws Resources.NotFoundException.
     */
    private static void createMenu1(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        // The stick item is added before the delete item, so it comes first in rightMenu's item
        // order.
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        // Delete is always appended last, with the deleteBg and deleteTitleColor colours. Its
        // place and look are therefore the same whether the first item is stick or cancel-stick.
        rightMenu.addMenuItem(delItem);
    }

    /**
     * Produces the same items as createMenu1: the stick item at 70f, then delete at 70f.
     */
    private static void createMenu2(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(delItem);
    }

    /**
     * Differs from the stick builders only in the first item. It uses the cancel_stick text and a
     * wider 100f width but keeps the stick colours from options.
     */
    private static void createMenu3(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 取消置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.cancel_stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 100f))
                .setHeight(height);
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(delItem);
    }

    /**
     * Produces the same items as createMenu3, and is reached only for menuType 21845.
     */
    private static void createMenu4(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 取消置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.cancel_stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 100f))
                .setHeight(height);
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(delItem);
    }

    /**
     * Produces the same items as createMenu1 and createMenu2, and is reached for menuType 34952
     * and 8738.
     */
    private static void createMenu5(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(delItem);
    }

    /**
     * Produces the same items as createMenu3 and createMenu4, and is reached for menuType 30583
     * and 4369.
     */
    private static void createMenu6(SwipeMenu leftMenu, SwipeMenu rightMenu, SessionSwipeOptions options, int height, Context context) {
        /*
         * 取消置顶
         */
        SwipeMenuItem stickItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.cancel_stick))
                .setBackgroundColor(context.getResources().getColor(options.stickBg))
                .setTextColor(context.getResources().getColor(options.stickTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 100f))
                .setHeight(height);
        rightMenu.addMenuItem(stickItem);
        /*
         * 删除
         */
        SwipeMenuItem delItem = new SwipeMenuItem(context)
                .setText(context.getString(R.string.delete))
                .setBackgroundColor(context.getResources().getColor(options.deleteBg))
                .setTextColor(context.getResources().getColor(options.deleteTitleColor))
                .setTextSize(15)
                .setWidth(DensityUtils.dip2px(context, 70f))
                .setHeight(height);
        rightMenu.addMenuItem(delItem);
    }

}
