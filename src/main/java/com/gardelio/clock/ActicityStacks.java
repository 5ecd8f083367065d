/*
 * Keeps a shared static list of activities, added and removed by callers, so clearStacks can
 * finish each non-null one and empty the list.
 */
package com.gardelio.clock;

import android.app.Activity;

import java.util.ArrayList;

public class ActicityStacks {

	public static ArrayList<Activity> aStacks = new ArrayList<Activity>();
	
	public static void addStacks(Activity activity){
		aStacks.add(activity);
	}
	
	public static void removeStacks(Activity activity){
		aStacks.remove(activity);
	}
	
	public static void clearStacks(){
		if(!aStacks.isEmpty()){
			for(Activity a : aStacks){
				if(a != null) a.finish();
			}
			aStacks.clear();
		}
	}
}
