/*
 * Scores one play of the current level against its task list and records the best star result. The
 * tasks come from TaskLoader using Config.levelId + 1. start() and end() stamp the wall-clock
 * time, and end() then checks each task, fills achieved and counts stars. The saved star count is
 * only raised, never lowered, and a three-star result also logs an analytics event.
 */
package com.jalnolia.stickman.screen;

import com.badlogic.gdx.utils.Array;
import com.jalnolia.stickman.GameHandle;
import com.jalnolia.stickman.asset.Score;
import com.jalnolia.stickman.asset.Setting;
import com.jalnolia.stickman.config.Config;
import com.jalnolia.stickman.config.VehicleConfig;
import com.jalnolia.stickman.loader.TaskLoader;
import com.jalnolia.utils.FlurryUtils;

public class LevelHandle {
    /**
     * Filled by chestTasks in task order; getAchieved returns this same array, not a copy.
     */
    boolean[] achieved = new boolean[3];
    GameHandle handle;
    Array<TaskLoader.Task> tasks;
    long startTime,endTime;

    public LevelHandle(GameHandle handle) {
        this.handle = handle;
        tasks = TaskLoader.getLevelTask(Config.levelId+1);
    }

    public void start(){
        // Must be called before end(), or the elapsed time for type-1 tasks is measured from zero.
        startTime = System.currentTimeMillis();
    }

    public void end(){
        endTime = System.currentTimeMillis();
        chestTasks();
    }

    public void chestTasks(){
        int starNum = 0;
        TaskLoader.Task task;
        for (int i = 0;i<tasks.size;i++){
            task = tasks.get(i);
            achieved[i] = chestTask(task);
            if(achieved[i]){
                starNum++;
            }
        }
        // Keeps the best result. For example, a saved 2 stays when this play earns 1, and becomes
        // 3 when this play earns 3.
        if(Setting.getStar(Config.levelId) < starNum){
            Setting.setStar(Config.levelId,starNum);
        }
        if(starNum == 3){
            FlurryUtils.level_3stars(Config.levelId);
        }
    }

    private boolean chestTask(TaskLoader.Task task){
        switch (task.type){
            case 1://通关时间
                if(handle.getEndState() == GameHandle.EndState.success){
                    // Integer division drops the milliseconds. A run of 62,900 ms counts as 62, so
                    // it passes a task value of 62.
                    if(task.taskValue >=(endTime-startTime)/1000){
                        return true;
                    }
                }
                break;
            case 2://断枢轴个数
                // Passes when 16 minus the broken-joint count reaches the task value. For example,
                // 3 broken joints gives 13, which passes a value of 13 or less.
                if(task.taskValue <= (16 - handle.vehicle.getRelo().getJointBrokenNum())){
                    return true;
                }
                break;
            case 3://单轮时间
                // With CARID 3 this task always fails. Otherwise the one-wheel time must be
                // strictly greater than the task value.
                if (VehicleConfig.CARID != 3){
                    if(handle.vehicle.getOneWheelTime()>task.taskValue)
                        return true;
                }
                break;
            case 4://腾空时间
                // The hang-time score is scaled by 0.0167 before comparing. For example, a score
                // of 600 gives 10.02, which passes a value of 10.
                if(Score.getHangTimeScore() * 0.0167f >= task.taskValue){
                    return true;
                }
                break;
            case 5://通关分数
                // Strictly greater, so a total equal to the task value does not earn the star.
                if(Score.getTotal() > task.taskValue){
                    return true;
                }
                break;
        }
        // Unknown task types and failed checks both fall through to here.
        return false;
    }

    public Array<TaskLoader.Task> getTasks() {
        return tasks;
    }

    public boolean[] getAchieved() {
        return achieved;
    }
}
