/*
 * Keeps download tasks in two in-memory lists, pending and finished, and persists both lists to
 * one JSON file in the music download directory. Callers add, remove and look up tasks by id, then
 * call saveToFile to write everything out. loadFromFile rebuilds tasks from that file, sorting
 * each one into a list by its status. The lists are public fields and are returned directly, so
 * callers share the same lists with the store.
 */
package com.my.peiyin.base.download;

import android.Manifest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.my.peiyin.MyApplication;
import com.my.peiyin.audio.storage.AppUtils;
import com.my.peiyin.audio.storage.DownloadDirs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DownloadTaskStore {
    /**
     * Every task whose status is not Finished, including Waiting and Downloading ones.
     */
    public ArrayList<DownloadTask> pendingTasks;
    public ArrayList<DownloadTask> finishedTasks;

    /**
     * The directory string is joined to the file name with no separator, so it must already end in
     * one for the file to land inside that directory.
     */
    private String getDataFilePath(){
        return DownloadDirs.getMusicDir() + "BackMusic_DownloadTask.data";
    }

    public DownloadTaskStore(){
        pendingTasks = new ArrayList<>();
        finishedTasks = new ArrayList<>();
    }

    /**
     * The task is appended with no check for an existing task with the same id, and the result is
     * always true.
     */
    public boolean addPendingTask(DownloadTask task){
        pendingTasks.add(task);
        return true;
    }

    /**
     * Matches by id, not by object identity, and removes only the first task found.
     */
    public boolean removeFinishedTask(DownloadTask task){
        return removeTask(finishedTasks, task);
    }

    public boolean removePendingTask(DownloadTask task){
        return removeTask(pendingTasks, task);
    }

    public boolean addFinishedTask(DownloadTask task){
        finishedTasks.add(task);
        return true;
    }

    /**
     * This is the store's own list, so changes made through it change the store.
     */
    public ArrayList<DownloadTask> getPendingTasks(){
        return pendingTasks;
    }
    public ArrayList<DownloadTask> getFinishedTasks(){
        return finishedTasks;
    }

    // Writes finished and pending tasks as a JSON array to the data file
    public void saveToFile(){
        // Finished tasks are written before pending ones. The order does not matter on reload,
        // because loadFromFile sorts tasks by status.
        JSONArray jsonObjectList = new JSONArray();
        for (int i = 0; i < finishedTasks.size(); ++i) {
            DownloadTask task = finishedTasks.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", task.id);
            jsonObject.put("name", task.name);
            jsonObject.put("status", task.status.toString());
            jsonObject.put("extension", task.extension);
            // Lengths are written as text with Locale.US, so the decimal point is '.', which
            // Float.parseFloat expects on load; 1.5 becomes "1.500000".
            jsonObject.put("downloadedLength", String.format(Locale.US, "%f", task.downloadedLength));
            jsonObject.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
            jsonObject.put("localPath", task.localPath);
            jsonObject.put("url", task.url);
            jsonObject.put("score", String.format("%d", task.score));
            // A null size is written as the text "null" and is read back as that text.
            jsonObject.put("size", String.format("%s", task.size));
            jsonObject.put("md5", task.md5);
            // Status and taskFrom are stored as text and read back with valueOf, so the text must
            // be an enum constant's name.
            jsonObject.put("taskFrom", task.taskFrom.toString());
            jsonObjectList.add(jsonObject);
        }

        for (int i = 0; i < pendingTasks.size(); i++) {
            DownloadTask task = pendingTasks.get(i);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", task.id);
            jsonObject.put("name", task.name);
            jsonObject.put("status", task.status.toString());
            jsonObject.put("extension", task.extension);
            jsonObject.put("downloadedLength", String.format(Locale.US, "%f", task.downloadedLength));
            jsonObject.put("totalLength", String.format(Locale.US, "%f", task.totalLength));
            jsonObject.put("localPath", task.localPath);
            jsonObject.put("url", task.url);
            jsonObject.put("score", String.format("%d", task.score));
            jsonObject.put("size", String.format("%s", task.size));
            jsonObject.put("md5", task.md5);
            jsonObject.put("taskFrom", task.taskFrom.toString());
            jsonObjectList.add(jsonObject);
        }

        try {
            String jsonContent = jsonObjectList.toString();
            File file = new File(getDataFilePath());
            // The whole file is replaced on each save rather than appended to.
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(getDataFilePath());
            // The finally block closes the stream even if the write fails. IOExceptions are only
            // printed, so the caller never learns that a save failed.
            try {
                fos.write(jsonContent.getBytes());
            } finally {
                fos.close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loaded tasks are appended to the current lists without clearing them first. Without the
     * storage permission, the method returns and nothing changes.
     */
    public void loadFromFile(){

        if(!AppUtils.hasPermission(MyApplication.getInstance(),
                Manifest.permission.MANAGE_EXTERNAL_STORAGE)){
            return;
        }

        JSONArray jsonArray=null;
        ObjectInputStream ois = null;
        FileInputStream inputStream=null;
        String json=null;
        byte[] buffer = null;
        File dataFile = new File(getDataFilePath());
        if(dataFile.exists()) {
            try {
                inputStream=new FileInputStream(getDataFilePath());
                // The buffer is sized by available() and filled by a single read. The bytes are
                // then decoded with the default charset, as getBytes used when saving.
                buffer=new byte[inputStream.available()];
                inputStream.read(buffer);
                json=new String(buffer);
                jsonArray = JSON.parseArray(json);
                inputStream.close();
            } catch (IOException | JSONException e) {
                if(inputStream!=null){
                    try {
                        inputStream.close();
                        if(ois!=null){
                            ois.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                e.printStackTrace();
            }
        }else{
            jsonArray = new JSONArray();
        }

        if(jsonArray==null){
            return;
        }

        for (int i = 0; i < jsonArray.size(); ++i) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            DownloadTask task = new DownloadTask();
            // Each field is read as a string, matching how saveToFile wrote it. The numeric ones
            // are parsed back with parseFloat and parseInt, so they must be present.
            task.id = (String)jsonObject.get("id");
            task.name = (String)jsonObject.get("name");
            task.status = DownloadTask.TaskStatus.valueOf((String)jsonObject.get("status"));
            task.extension = (String)jsonObject.get("extension");
            task.downloadedLength = Float.parseFloat((String)jsonObject.get("downloadedLength"));
            task.totalLength = Float.parseFloat((String)jsonObject.get("totalLength"));
            task.localPath = (String)jsonObject.get("localPath");
            task.url = (String)jsonObject.get("url");
            task.score = Integer.parseInt((String)jsonObject.get("score"));
            task.size = ((String)jsonObject.get("size"));
            task.md5 = ((String)jsonObject.get("md5"));
            // Entries without a taskFrom value default to Store.
            if((String)jsonObject.get("taskFrom") != null) {
                task.taskFrom = DownloadTask.TaskFrom.valueOf((String) jsonObject.get("taskFrom"));
            }else
                task.taskFrom = DownloadTask.TaskFrom.Store;

            // an interrupted download goes back to waiting
            if(task.status== DownloadTask.TaskStatus.Downloading) {
                task.status = DownloadTask.TaskStatus.Waiting;
            }
            // Only Finished tasks go to the finished list; Waiting and every other status go to
            // the pending list.
            if(DownloadTask.TaskStatus.Finished==task.status){
                finishedTasks.add(task);
            }else {
                pendingTasks.add(task);
            }
        }
    }

    /**
     * Removes the first task whose id equals task.id, which must be non-null. For ids [a, b, b],
     * removing b deletes index 1 and keeps the second b. The result is false when nothing matches.
     */
    public boolean removeTask(ArrayList<DownloadTask> taskList, DownloadTask task){
        int index = -1;
        for(int i = 0; i < taskList.size(); ++i){
            DownloadTask taskl = taskList.get(i);
            if(task.id.equals(taskl.id)){
                index = i;
                break;
            }
        }
        if(index>=0 && index<taskList.size()) {
            taskList.remove(index);
            return true;
        }else{
            return false;
        }
    }

    /**
     * Searches pending tasks before finished ones and returns the first id match, or null when
     * there is none. The id must be non-null.
     */
    public DownloadTask findTaskById(String id){
        for(int i = 0; i < pendingTasks.size(); ++i){
            DownloadTask task = pendingTasks.get(i);
            if(id.equals(task.id)){
                return task;
            }
        }
        for(int i = 0; i < finishedTasks.size(); ++i){
            DownloadTask task = finishedTasks.get(i);
            if(id.equals(task.id)){
                return task;
            }
        }
        return null;
    }

    /**
     * Counts only pending tasks whose status is exactly Downloading.
     */
    public int getDownloadingCount(){
        int downloadingCount = 0;
        for(int i = 0; i < pendingTasks.size(); ++i){
            DownloadTask task = pendingTasks.get(i);
            if( DownloadTask.TaskStatus.Downloading == task.status){
                downloadingCount++;
            }
        }
        return downloadingCount;
    }

    /**
     * A score of 0 marks a finished task as unscored. getScoredTasks returns the rest, so the two
     * results together hold every finished task.
     */
    public ArrayList<DownloadTask> getUnscoredTasks(){
        ArrayList<DownloadTask> unscoredTasks = new ArrayList<>();
        for(int i = 0; i < finishedTasks.size(); ++i){
            DownloadTask task = finishedTasks.get(i);
            if(task.score == 0){
                unscoredTasks.add(task);
            }
        }
        return unscoredTasks;
    }
    public ArrayList<DownloadTask> getScoredTasks(){
        ArrayList<DownloadTask> scoredTasks = new ArrayList<>();
        for(int i = 0; i < finishedTasks.size(); ++i){
            DownloadTask task = finishedTasks.get(i);
            if(task.score != 0){
                scoredTasks.add(task);
            }
        }
        return scoredTasks;
    }

    public int getPendingCount(){
        return pendingTasks.size();
    }
    public int getFinishedCount(){
        return finishedTasks.size();
    }
}
