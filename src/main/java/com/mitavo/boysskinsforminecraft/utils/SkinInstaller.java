/*
 * Installs a skin into Minecraft's data folder on external storage. It writes the bitmap to
 * custom.png, then rewrites the game_skintypefull line in options.txt to the custom model that
 * matches the skin's arm width as MinecraftUtils judges it. The steps run in order, and any
 * failure shows an "Error!" toast and stops. So custom.png may already be replaced when the
 * options step fails, and success shows the installed message.
 */
package com.mitavo.boysskinsforminecraft.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import com.mitavo.boysskinsforminecraft.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class SkinInstaller {


    public static void Install(Context ctx, Bitmap bitmap){
        // The path is built from the external storage root, and nothing here creates the folder,
        // so a missing folder makes the FileOutputStream below fail.
        File mcpe = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe");
        if(mcpe.isDirectory() && mcpe.exists()) {
            File custom = new File(mcpe, "custom.png");
            custom.delete();
        }
        File custom = new File(mcpe, "custom.png");
        FileOutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(custom);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if(fOutputStream == null){
            Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // writePng closes the stream whether or not the write succeeds.
            SkinDownloader.writePng(bitmap, fOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
            return;
        }

        File options = new File(mcpe, "options.txt");
        // options.txt is read whole into lines so that one line can be swapped and the rest
        // written back unchanged.
        ArrayList<String> optionArrayList = new ArrayList<String>();

        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(options));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // A missing options.txt ends the install after custom.png has already been written.
        if(bufferedReader == null){
            Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
            return;
        }
        try{
            String str;
            while (( str = bufferedReader.readLine())!=null){
                optionArrayList.add(str);
            }
            bufferedReader.close();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Pick the skin model option matching the skin's arm width
        String skintype = null;
        // -1 means no skin-type line was found, which ends the install with an error.
        int skinindex = -1;
        for(String line : optionArrayList){
            if(line.contains("game_skintypefull:")){
                // With several matching lines the last one seen decides the index, and indexOf
                // places it at the first position that holds an equal string.
                skinindex = optionArrayList.indexOf(line);
                // A true result from isSteveSkin selects the wide-arm Standard_Custom model;
                // otherwise the slim model is chosen.
                if(MinecraftUtils.isSteveSkin(bitmap)){
                    skintype = "game_skintypefull:Standard_Custom";
                }else{
                    skintype = "game_skintypefull:Standard_CustomSlim";
                }
            }
        }

        if(skinindex != -1) {
            // Removing and reinserting at the same index keeps the line's place; a key at index 3
            // is removed and the new value is inserted back at 3.
            optionArrayList.remove(skinindex);
            optionArrayList.add(skinindex, skintype);
        }else{
            Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuilder sb = new StringBuilder();
        for(String line : optionArrayList) {
            sb.append(line);
            // Every line, the last one included, ends with '\n', whatever line endings the file
            // had before, since readLine stripped them.
            sb.append('\n');
        }

        // The new settings go to options.txt.new first, which then replaces options.txt in one
        // step, so a failed write leaves the old file as it was.
        try {
            File writeOptions = new File(mcpe, "options.txt.new");
            writeOptions.delete();
            writeOptions.createNewFile();
            FileWriter writer = new FileWriter(writeOptions);
            try {
                writer.append(sb.toString());
                writer.flush();
            } finally {
                writer.close();
            }
            if (!writeOptions.renameTo(options)) throw new IOException("options.txt was not replaced");
            Toast.makeText(ctx, R.string.installed, Toast.LENGTH_SHORT).show();
        }catch (IOException e){
            e.printStackTrace();
            Toast.makeText(ctx, "Error!", Toast.LENGTH_SHORT).show();
        }

    }

}
