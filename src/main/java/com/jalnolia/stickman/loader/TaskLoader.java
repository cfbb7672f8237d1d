/*
 * Reads the task goals for each level from a CSV asset and caches them by level id. The file is
 * loaded on the first getLevelTask call.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;

public class TaskLoader {
	
	private static ArrayMap<Integer,Array<Task>> levelTasks;
	
	private static void loadData(){
		levelTasks = new ArrayMap<Integer, Array<Task>>();
		CsvReader reader = new CsvReader(Gdx.files.internal("data/task.csv").reader());
		
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				String idstr = reader.get("levelid");
				if(idstr==null || idstr.equals(""))
					continue;
				Array<Task> tasks = new Array<TaskLoader.Task>();
				try{
					int levelid = Integer.parseInt(idstr);
					// Columns taskgoal_1 to taskgoal_5 are read in order and blank ones are
					// skipped. A level can therefore have zero to five tasks, each tagged with the
					// number of its column.
					for(int i=1;i<6;i++){
						String goal = reader.get("taskgoal_"+i);
						if(goal==null||goal.equals(""))
							continue;
						Task task = new Task();
						task.type = i;
						task.taskValue = Integer.parseInt(goal);
						tasks.add(task);
					}
					levelTasks.put(levelid, tasks);
				}catch(Exception e){
					continue;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			reader.close();
		}
	}
	
	public static Array<Task> getLevelTask(int levelNum){
		if(levelTasks==null)
			loadData();
		// A level number past the row count returns the list keyed by that count, so with 30 rows
		// level 40 gets the tasks keyed 30.
		if(levelNum>levelTasks.size)
			return levelTasks.get(levelTasks.size);
		return levelTasks.get(levelNum);
	}
	
	public static class Task{
		// type 1 to 5, matching the taskgoal_ column it was read from
		public int type = 0;
		public int taskValue;
	}
	
}
