/*
 * Maps user attributes to drawable resources for display: a ranking position to one of three
 * ranking icons, a level to one of nine level backgrounds, and a sex code to an icon. Unmatched
 * rank and sex inputs yield null, while every level gets a background.
 */
package com.ksyun.android.ddlive.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ksyun.android.ddlive.R;

public class UserUtils {

    public static Drawable getRankIconByPosition(Context context, int position) {
        Drawable drawable = null;
        // Positions are zero-based: 0, 1 and 2 select the first three ranking icons, and any other
        // position returns null.
        switch (position){
            case 0:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_ranking1_icon);
                break;
            case 1:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_ranking2_icon);
                break;
            case 2:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_ranking3_icon);
                break;
        }
        return drawable;
    }

    public static Drawable getLevelIconByLevel(Context context, int level) {
        Drawable drawable = null;

        // Levels 0–10 share the first background and each later band spans five levels; for
        // example, level 23 falls in 21–25 and gets bg_level4.
        if (level >= 0 && level <= 10) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level1);
        } else if (level >= 11 && level <= 15) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level2);
        } else if (level >= 16 && level <= 20) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level3);
        } else if (level >= 21 && level <= 25) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level4);
        } else if (level >= 26 && level <= 30) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level5);
        } else if (level >= 31 && level <= 35) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level6);
        } else if (level >= 36 && level <= 40) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level7);
        } else if (level >= 41 && level <= 45) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level8);
        } else if (level >= 46 && level <= 50) {
            drawable = context.getResources().getDrawable(R.mipmap.bg_level9);
        } else {
            // Negative levels and levels above 50 also get bg_level9, so every level is assigned a
            // drawable.
            drawable = context.getResources().getDrawable(R.mipmap.bg_level9);
        }
        return drawable;
    }


    public static Drawable getSexIconBySex(Context context, int sex) {

        Drawable drawable = null;
        // Codes 1, 2 and 3 select the man, woman and secret icons; 0 or any other value returns
        // null.
        switch (sex){
            case 1:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_man_icon);
                break;
            case 2:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_woman_icon);
                break;
            case 3:
                drawable=context.getResources().getDrawable(R.mipmap.ksyun_sex_secret_icon);
                break;
        }
        return drawable;
    }


}
