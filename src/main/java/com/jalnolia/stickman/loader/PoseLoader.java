/*
 * Builds rider pose tables from four CSV assets, one for each index 0 to 3, and each maps a pose
 * name to a PoseTransform. loadPoses clears the shared static map and reloads every index, so it
 * must run before anything reads poses. For each body component in Constant.PERSON_COMPONENT, a
 * row gives an integer transform value and a matching _fix flag column.
 */
package com.jalnolia.stickman.loader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ArrayMap;
import com.jalnolia.stickman.constant.Constant;
import com.jalnolia.utils.CsvReader;

import java.io.IOException;

public class PoseLoader {
	
	public static ArrayMap<Integer,ArrayMap<String,PoseTransform>> poses = new ArrayMap<Integer, ArrayMap<String,PoseTransform>>();
	
	public static void loadPoses(){
		poses.clear();
		for(int i=0;i<4;i++){
			poses.put(i, loadPose(i));
		}
	}
	
	private static ArrayMap<String,PoseTransform> loadPose(int reloId){
		
		ArrayMap<String,PoseTransform> posedata = new ArrayMap<String, PoseLoader.PoseTransform>();
		
		// Index i reads the file whose name ends in i, so index 2 reads pose_test2.csv.
		CsvReader reader  = new CsvReader(Gdx.files.internal("data/vehicle/pose_test"+reloId+".csv").reader());
		
		try {
			reader.readHeaders();
			while(reader.readRecord()){
				PoseTransform poseTransform = new PoseTransform();
				String poseId = reader.get("poseId");
				if(poseId==null||poseId.equals(""))
					continue;
				poseTransform.poseId = Integer.parseInt(poseId);
				poseTransform.poseName = reader.get("poseName");
				String rot = reader.get("rotation");
				poseTransform.rotation = Integer.parseInt(rot);
				for(int i=0;i<Constant.PERSON_COMPONENT.length;i++){
					String value = reader.get(Constant.PERSON_COMPONENT[i]);
					// A blank component cell stores 0 instead of leaving the component out, so
					// every transforms map holds an entry for each component.
					int iValue = 0;
					if(value!=null&&!value.equals(""))
						iValue = Integer.parseInt(value);
					poseTransform.transforms.put(Constant.PERSON_COMPONENT[i], iValue);
					value = reader.get(Constant.PERSON_COMPONENT[i]+"_fix");
					boolean bValue = false;
					if(value!=null&&!value.equals("")){
						iValue = Integer.parseInt(value);
						// Only 1 sets the fix flag. A 0 or a blank cell gives false, and any other
						// number also gives false but prints a warning.
						switch(iValue){
							case 0:
								bValue = false;
								break;
							case 1:
								bValue = true;
								break;
							default:
								bValue = false;
								System.out.println("pose wrong data");
						}
					}
					poseTransform.bodyFix.put(Constant.PERSON_COMPONENT[i], bValue);
				}
				// The map is keyed by name, so a later row with the same poseName replaces the
				// earlier one.
				posedata.put(poseTransform.poseName, poseTransform);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			reader.close();
		}
		
		return posedata;
	}
	
	public static class PoseTransform{
		public int poseId;
		public String poseName = "";
		public int rotation;
		public ArrayMap<String,Integer> transforms = new ArrayMap<String, Integer>();
		public ArrayMap<String,Boolean> bodyFix = new ArrayMap<String, Boolean>();
	}

}
