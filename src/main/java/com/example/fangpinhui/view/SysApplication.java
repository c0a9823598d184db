/*
 * Keeps app-wide shared state behind a lazily created singleton: a list of added item names with
 * no repeats, and a map from name to count as strings. getData and getMapNum return the very
 * objects held here, so a caller's edits are seen by every other caller.
 */
package com.example.fangpinhui.view;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局保存已添加的条目及数量映射
 */

public class SysApplication extends Application{

	private List<String> mlist = new ArrayList<String>();
	private Map<String, String> mapNum = new HashMap<String, String>();
	private static SysApplication instance;
	
	private SysApplication() {
	}
	
	public static synchronized SysApplication getInstance() {
        if (instance==null) {  
            instance = new SysApplication();  
        }  
        return instance; 
    }
	
	//tian jia
	public void addItem(String phoneAddName)  {  
        // The contains check keeps each name at most once. Adding "a" twice leaves one entry.
        if(!mlist.contains(phoneAddName))  
        mlist.add(phoneAddName); 
    }
	
	public void addMap(Map<String, String> map){
		// Replaces the reference rather than merging, so the caller's map itself becomes the
		// shared one.
		mapNum = map;
	}
	
	
	//yi chu
	public void remove()  {  
        try {  
            mlist.clear();

        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }  
        
    }
	
	/**
	 * Removes only the first equal entry. Because addItem blocks repeats, that is the only one.
	 */
	public void remove(String item)  {  
        try {  
            mlist.remove(item);

        }  
        catch (Exception e) {  
            e.printStackTrace();  
        }  
        
    }
	
	//hou qu shu ju
	public ArrayList<String> getData()  {  
        // The cast holds because mlist is created as an ArrayList and is never reassigned.
        return (ArrayList<String>) mlist;  
    }
	
	public Map<String, String> getMapNum() {  
        return mapNum;  
    }
	
	
	@Override  
    public void onLowMemory() {  
        super.onLowMemory();      
        // 程序在内存清理的时候执行  
        System.gc();  
    }

}
