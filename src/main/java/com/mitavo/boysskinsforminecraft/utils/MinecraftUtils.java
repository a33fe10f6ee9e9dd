/*
 * Two helpers for the game: one asks the system to end the game's background process, and the
 * other inspects a skin bitmap to tell a wide-armed skin from a slim-armed one by checking whether
 * certain arm pixels all match a reference pixel.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

public class MinecraftUtils {
    public static void killMinecraft(Activity activity){
        // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES permission and only affects
        // processes the system treats as background, so a package in the foreground keeps running.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String minecraft = "com.mojang.minecraftpe";
        activityManager.killBackgroundProcesses(minecraft);
    }

    // A slim-armed skin leaves these arm columns uniform; any differing pixel means a wide (Steve) arm.
    public static boolean isSteveSkin(Bitmap image){
        // Coordinates reach x 55 and y 63, so the bitmap must be at least 56 by 64 pixels, or
        // getPixel throws IllegalArgumentException.
        int mainColor = image.getPixel(54,22);
        // A value of 0 is a fully transparent pixel, so an empty arm at this spot returns false
        // before any comparison is made.
        if(mainColor==0) return false;

        // This is the reference colour for every comparison below, taken from the top of the first
        // checked column pair.
        int lcVal = image.getPixel(54,20);
        // The checks cover columns 54–55 in rows 20–31, 50–51 in rows 16–19, 42–43 in rows 48–51
        // and 46–47 in rows 52–63. The || chain stops at the first pixel that differs and returns
        // true; it returns false only when every pixel equals the reference.
        return image.getPixel(54,20) != lcVal ||
                image.getPixel(55,20) != lcVal ||
                image.getPixel(54,21) != lcVal ||
                image.getPixel(55,21) != lcVal ||
                image.getPixel(54,22) != lcVal ||
                image.getPixel(55,22) != lcVal ||
                image.getPixel(54,23) != lcVal ||
                image.getPixel(55,23) != lcVal ||
                image.getPixel(54,24) != lcVal ||
                image.getPixel(55,24) != lcVal ||
                image.getPixel(54,25) != lcVal ||
                image.getPixel(55,25) != lcVal ||
                image.getPixel(54,26) != lcVal ||
                image.getPixel(55,26) != lcVal ||
                image.getPixel(54,27) != lcVal ||
                image.getPixel(55,27) != lcVal ||
                image.getPixel(54,28) != lcVal ||
                image.getPixel(55,28) != lcVal ||
                image.getPixel(54,29) != lcVal ||
                image.getPixel(55,29) != lcVal ||
                image.getPixel(54,30) != lcVal ||
                image.getPixel(55,30) != lcVal ||
                image.getPixel(54,31) != lcVal ||
                image.getPixel(55,31) != lcVal ||
                image.getPixel(50,16) != lcVal ||
                image.getPixel(51,16) != lcVal ||
                image.getPixel(50,17) != lcVal ||
                image.getPixel(51,17) != lcVal ||
                image.getPixel(50,18) != lcVal ||
                image.getPixel(51,18) != lcVal ||
                image.getPixel(50,19) != lcVal ||
                image.getPixel(51,19) != lcVal ||
                image.getPixel(42,48) != lcVal ||
                image.getPixel(43,48) != lcVal ||
                image.getPixel(42,49) != lcVal ||
                image.getPixel(43,49) != lcVal ||
                image.getPixel(42,50) != lcVal ||
                image.getPixel(43,50) != lcVal ||
                image.getPixel(42,51) != lcVal ||
                image.getPixel(43,51) != lcVal ||
                image.getPixel(46,52) != lcVal ||
                image.getPixel(47,52) != lcVal ||
                image.getPixel(46,53) != lcVal ||
                image.getPixel(47,53) != lcVal ||
                image.getPixel(46,54) != lcVal ||
                image.getPixel(47,54) != lcVal ||
                image.getPixel(46,55) != lcVal ||
                image.getPixel(47,55) != lcVal ||
                image.getPixel(46,56) != lcVal ||
                image.getPixel(47,56) != lcVal ||
                image.getPixel(46,57) != lcVal ||
                image.getPixel(47,57) != lcVal ||
                image.getPixel(46,58) != lcVal ||
                image.getPixel(47,58) != lcVal ||
                image.getPixel(46,59) != lcVal ||
                image.getPixel(47,59) != lcVal ||
                image.getPixel(46,60) != lcVal ||
                image.getPixel(47,60) != lcVal ||
                image.getPixel(46,61) != lcVal ||
                image.getPixel(47,61) != lcVal ||
                image.getPixel(46,62) != lcVal ||
                image.getPixel(47,62) != lcVal ||
                image.getPixel(46,63) != lcVal ||
                image.getPixel(47,63) != lcVal;
    }
}
