/*
 * Loads vehicle tables from three CSV assets into public static maps: upgrade stats per car, pose
 * positions per car and physics settings per car. Only loadData fills all three, since loadPoses
 * and loadConfig run only at its end, and each of the three steps rebuilds its map from scratch.
 * Other code then reads the static fields directly.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;

public class CarDataLoader {
	
	/**
	 * The outer key is the zero-based car index and the inner key is the upgrade level, so each
	 * CarData holds the stats for one car at one level.
	 */
	public static ArrayMap<Integer,ArrayMap<Integer,CarData>> carDatas;
	
	/**
	 * Maps a car name to a map from pose name to an integer position, and a pose name key can be
	 * null.
	 */
	public static ArrayMap<String,ArrayMap<String,Integer>> poseDatas;
	
	public static ArrayMap<String,CarConfig> carconfigs;
	
	public static void loadData(){
		carDatas = new ArrayMap<Integer, ArrayMap<Integer,CarData>>();
		CsvReader reader = new CsvReader(Gdx.files.internal("Car Data.csv").reader());
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				String idstr = reader.get("CarId");
				if(idstr==null||idstr.equals(""))
					continue;
				try{
					int id = Integer.parseInt(idstr);
					CarData data = new CarData();
					// CarId in the file starts at one, so a row with CarId 1 is stored under car
					// index 0.
					data.carId = id-1;
					data.level = Integer.parseInt(reader.get("Level"));
					data.speedUp = Integer.parseInt(reader.get("SpeedUp"));
					data.turn = Float.parseFloat(reader.get("Turn"));
					data.cost[0] = Integer.parseInt(reader.get("Cost1"));
					data.fuel = Integer.parseInt(reader.get("Fuel"));
					data.cost[1] = Integer.parseInt(reader.get("Cost2"));
					data.cost[2] = Integer.parseInt(reader.get("Cost3"));
					// Levels of the same car share one inner map, created the first time that car
					// index appears, and a repeated level replaces the earlier row.
					ArrayMap<Integer,CarData> carLevels = carDatas.get(data.carId);
					if(carLevels==null){
						carLevels = new ArrayMap<Integer, CarDataLoader.CarData>();
						carDatas.put(data.carId, carLevels);
					}
					carLevels.put(data.level, data);
				}catch(Exception e){
					e.printStackTrace();
					continue;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			reader.close();
		}
		loadPoses();
		loadConfig();
	}
	
	private static void loadPoses(){
		poseDatas = new ArrayMap<String, ArrayMap<String,Integer>>();
		CsvReader reader = new CsvReader(Gdx.files.internal("data/vehicle/carposData.csv").reader());
		try{
			reader.readHeaders();
			// Declared outside the loop so that a row with a blank carName adds its pose to the
			// last named car until the next name appears.
			ArrayMap<String,Integer> carPoses = null;
			while(reader.readRecord()){
				String name = reader.get("carName");
				if(name!=null&&!name.equals("")){
					carPoses = poseDatas.get(name);
					if(carPoses==null){
						carPoses = new ArrayMap<String, Integer>();
						poseDatas.put(name, carPoses);
					}
				}
				// A blank poseName is stored under a null key, and a blank position becomes 0.
				String poseName = reader.get("poseName");
				if(poseName==null||poseName.equals(""))
					poseName = null;
				int position = 0;
				String positionStr = reader.get("position");
				if(positionStr!=null&&!positionStr.equals("")){
					position = Integer.parseInt(positionStr);
				}
				carPoses.put(poseName, position);
			}
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			reader.close();
		}
	}
	
	private static void loadConfig(){
		carconfigs = new ArrayMap<String, CarDataLoader.CarConfig>();
		CsvReader reader = new CsvReader(Gdx.files.internal("data/vehicle/carconfig.csv").reader());
		
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				String name = reader.get("carName");
				if(name==null||name.equals(""))
					continue;
				
				CarConfig config = new CarConfig();
				config.name = name;
				// A blank weight, force or broken cell leaves that field at 0.
				String valueString = reader.get("weight");
				if(valueString!=null&&!valueString.equals(""))
					config.weight = Float.parseFloat(valueString);
				valueString = reader.get("force");
				if(valueString!=null&&!valueString.equals(""))
					config.force = Float.parseFloat(valueString);
				valueString = reader.get("broken");
				if(valueString!=null&&!valueString.equals(""))
					config.broken = Float.parseFloat(valueString);
				
				carconfigs.put(name, config);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			reader.close();
		}
		
	}
	
	public static class CarData{
		public int carId;
		public int level;
		public int speedUp;
		public float turn;
		public int[] cost = new int[3];
		public int  fuel;
	}
	
	public static class CarConfig{
		public float weight;
		public float force;
		public float broken;
		public String name;
	}
	
}
