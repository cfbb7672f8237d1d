/*
 * Parses achievement rows from a CSV asset into a static map keyed by ID, and each loadData call
 * replaces the map. Rows with a blank ID, or with a Num, Gold or Level that does not parse, are
 * skipped without notice. An IO error is printed and stops reading, which leaves the rows already
 * loaded in the map.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;

public class AchieveDataLoader {
	
	public static ArrayMap<Integer,Achieve> achieves;
	
	public static void loadData(){
		achieves = new ArrayMap<Integer, Achieve>();
		CsvReader reader = new CsvReader(Gdx.files.internal("data/person.csv").reader());
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				String idstr = reader.get("ID");
				if(idstr==null||idstr.equals(""))
					continue;
				try{
					int id = Integer.parseInt(idstr);
					int num = Integer.parseInt(reader.get("Num"));
					int gold = Integer.parseInt(reader.get("Gold"));
					int level = Integer.parseInt(reader.get("Level"));
					Achieve achieve = new Achieve();
					achieve.id = id;
					achieve.num = num;
					achieve.gold = gold;
					achieve.level = level;
					achieves.put(id, achieve);
				}catch(Exception e){
					continue;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the reader whether the loop ends normally or on an IO
			// error.
			reader.close();
		}
	}
	
	public static class Achieve{
		public int id;
		public int num;
		public int gold;
		public int level;
	}
	
	
}
