/*
 * Gives per-level score and buyback-coin data read from a CSV asset. getLevelData loads the table
 * on its first call and then answers from the cached map.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;

public class LevelDataLoader {
	
	private static ArrayMap<Integer,LevelData> levelscore;
	
	private static void loadData(){
		levelscore = new ArrayMap<Integer, LevelDataLoader.LevelData>();
		CsvReader reader = new CsvReader(Gdx.files.internal("data/LevelData.csv").reader());
		
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				String idstr = reader.get("Level");
				if(idstr==null||idstr.equals(""))
					continue;
				// A row whose Level, Total or Buyback does not parse is skipped.
				try{
					int id = Integer.parseInt(idstr);
					int score = Integer.parseInt(reader.get("Total"));
					int coin = Integer.parseInt(reader.get("Buyback"));
					LevelData data = new LevelData();
					data.distanceScore = score;
					data.saveCoin = coin;
					levelscore.put(id, data);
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
	
	public static LevelData getLevelData(int level){
		if(levelscore==null)
			loadData();
		// A level past the row count falls back to the key equal to the row count, so with 20 rows
		// level 25 gets the data keyed 20. This returns the last level only when the keys run from
		// 1 without gaps.
		if(level>levelscore.size){
			return levelscore.get(levelscore.size);
		}
		return levelscore.get(level);
	}
	
	public static class LevelData{
		public int distanceScore;
		public int saveCoin;
	}
	
}
