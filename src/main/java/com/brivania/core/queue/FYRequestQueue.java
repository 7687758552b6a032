/*
 * Keeps a persistent first-in, first-out queue of POST requests that are sent one at a time and
 * retried until they succeed. Tasks live in memory as an ordered id list plus an id-to-task map,
 * and are mirrored to storage as a stored id list plus one map per task. Each task map is
 * encrypted when an encryption key is given, and the constructor reloads both. tick starts a loop
 * on a main-thread Handler that sends the head task and schedules the next turn after each
 * response. A failed task stays at the head while the delay grows with consecutive failures. The
 * loop stops once the queue is empty, and addTask does not restart it.
 */
package com.brivania.core.queue;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 队列
 */

public class FYRequestQueue {

    //简化句柄名称
    private String flagName;

    //加密请求参数key
    private String encryptKey;

    //接口
    public interface FYRequestQueueListener {

        /**
         * Called after every send with the outcome, the request's text and info map, and the task,
         * whose failure count was just set to the queue's current consecutive failure count.
         */
        void response(boolean success, String message, Map data,FYRequestQueueTask task);

    }

    private FYRequestQueueListener listener;

    /* ====================================== 缓存相关 ====================================== */

    //请求列表 执行顺序
    private ArrayList<String> cacheList;

    //请求具体 内容
    private Map<String,FYRequestQueueTask> cacheMap;

    //缓存文件写入读取工具
    private FYStorageUtils storage;

    /* ====================================== 任务调度 ====================================== */

    //循环句柄
    private Handler handler;

    //循环状态
    private boolean isTicking;

    //延迟时间 默认1s
    private int delayMillis;

    //失败次数
    private int failureTimes;

    //网络请求
    private FYVolley volley;

    public FYRequestQueue(String flagName){

        this(flagName,null,null);

    }

    public FYRequestQueue(String flagName,String encryptKey){

        this(flagName,encryptKey,null);

    }

    public FYRequestQueue(String flagName,FYRequestQueueListener listener){

        this(flagName,null,listener);

    }

    //最终加密 和 监听器都可选
    public FYRequestQueue(String flagName,String encryptKey,FYRequestQueueListener listener){

        this.flagName = flagName;

        this.encryptKey = encryptKey;

        this.listener = listener;

        cacheList = new ArrayList<>();

        cacheMap = new HashMap<>();

        isTicking = false;

        delayMillis = 1 * 1000;

        failureTimes = 0;

        volley = new FYVolley(Request.Method.POST);

        storage = new FYStorageUtils();

        // Bound to the main looper, so every scheduled turn runs on the main thread.
        handler = new Handler(Looper.getMainLooper());

        //总数据

        String cacheListKey = prefixedKey("REQUEST_QUEUE_LIST");

        // Restores tasks persisted by an earlier queue with the same flagName before any turn
        // runs.
        loadCache(cacheListKey);

    }

    //加前缀
    private String prefixedKey(String originKey){

        // Keeps queues apart: with flagName "trace" and taskId "42" the task is stored under
        // "trace_42" and the id list under "trace_REQUEST_QUEUE_LIST".
        return flagName + "_" + originKey;
    }

    /**
     * 缓存
     */
    private void loadCache(String cacheListKey){

        List<String> originList = null;
        try {
            originList = storage.getList(cacheListKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A storage read error is logged and treated like an empty stored list.
        if(originList == null || originList.isEmpty()){
            return;
        }

        //总个数
        cacheList.addAll(originList);

        //具体数据
        for(String flagTaskId : originList){

            Map cacheTaskMap;
            if(FYStringUtils.isEmpty(encryptKey)){
                cacheTaskMap = storage.getMap(flagTaskId);
            }else{
                cacheTaskMap = storage.getDecryptMap(flagTaskId,encryptKey);
            }

            // The id was already added to cacheList, so it stays there without a task;
            // getFirstTask drops it from memory and storage once it reaches the head.
            if(cacheTaskMap == null || cacheTaskMap.isEmpty()){
                continue;
            }

            FYRequestQueueTask cacheTask = FYRequestQueueTask.getTask(cacheTaskMap);

            cacheMap.put(flagTaskId,cacheTask);

        }

        FYLog.d("flag:"+flagName+">>cacheList:"+cacheList);

        FYLog.d("flag:"+flagName+">>cacheMap:"+cacheMap);

    }

    /**
     * 获取task
     */
    private FYRequestQueueTask getFirstTask(){

        String flagTaskId;

        FYRequestQueueTask cacheTask;

        // Returns the head without removing it. The result is null only when the list is empty or
        // the head id is empty.
        synchronized (this){

            if(cacheList.isEmpty()){
                return null;
            }

            flagTaskId = cacheList.get(0);

            if(FYStringUtils.isEmpty(flagTaskId)){

                return null;

            }

            cacheTask = cacheMap.get(flagTaskId);

        }

        // A head id with no task is deleted and the lookup repeats on the new head.
        if(cacheTask == null){
            //移除存本地
            removeCachedTask(flagTaskId);

            return getFirstTask();
        }

        return cacheTask;

    }

    /**
     * 移除task
     */
    private void removeCachedTask(String flagTaskId){

        if(FYStringUtils.isEmpty(flagTaskId)){
            FYLog.i("flagTaskId empty");
            return;
        }

        // Memory and storage are cleared under the same lock that addTask, updateTask and
        // getAllTask take, so they never see a half-done removal.
        synchronized (this){

            removeFromMemory(flagTaskId);

            removeFromStorage(flagTaskId);

        }

    }

    /**
     *  执行循环
     */
    private void scheduleNext(){

        // Every turn waits delayMillis first, so even the first send after tick comes at least 1 s
        // later. Only one send is in flight, because the next turn is posted from the response
        // callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                final FYRequestQueueTask task = getFirstTask();

                if(task == null){

                    // Clearing the flag here is what lets a later tick start a new loop.
                    isTicking = false;

                }else{

                    sendRequest(task);


                }

            }
        }, delayMillis);

    }

    /**
     * 失败次数增加,动态调整间隔
     */
    private void increaseBackoff(){
        // Failures 1 to 10 keep 1000 ms, the 11th sets 10000 ms, the 21st 20000 ms and the 31st
        // onward 30000 ms. The checks run in order, so the highest passed threshold wins.
        failureTimes++;

        if(failureTimes > 10){

            delayMillis = 1 * 10000;

        }

        if(failureTimes > 20){

            delayMillis = 2 * 10000;

        }

        if(failureTimes > 30){

            delayMillis = 3 * 10000;

        }

    }

    /**
     * 重置动态时间调整
     */
    private void resetBackoff(){
        failureTimes = 0;
        delayMillis = 1 * 1000;
    }

    /**
     * 发送请求
     */
    private void sendRequest(final FYRequestQueueTask task){

        // Only a success removes the task; a failed one stays at the head, and every task behind
        // it waits until it succeeds or removeTask drops it.
        volley.request(task.getUrl(), task.getParams(), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean isSuccess, String dataValue, Map infoValue) {

                if(isSuccess){

                    //移除存本地
                    removeCachedTask(prefixedKey(task.getTaskId()));

                    //重置
                    resetBackoff();

                }else{

                    //失败次数增多
                    increaseBackoff();

                }

                //回调
                if(listener != null){

                    //失败次数
                    task.setFailureTimes(failureTimes);

                    listener.response(isSuccess,dataValue,infoValue,task);

                }

                //继续轮询
                scheduleNext();

            }
        });

    }

    //移除内存里
    private void removeFromMemory(String flagTaskId){

        cacheList.remove(flagTaskId);
        cacheMap.remove(flagTaskId);

    }

    //移除储存
    private void removeFromStorage(String flagTaskId){

        String taskList = prefixedKey("REQUEST_QUEUE_LIST");
        // A task's map is stored under its prefixed id, so removal deletes both the list entry and
        // that value.
        String taskFileName = flagTaskId;

        storage.removeListItem(taskList,taskFileName);

        storage.removeValue(taskFileName);

    }

    //存储数据
    private void saveTask(String flagTaskId,FYRequestQueueTask task){

        String cacheKey = prefixedKey("REQUEST_QUEUE_LIST");

        //总列表
        storage.setListItem(cacheKey,flagTaskId);

        //具体内容
        String cacheFileName = flagTaskId;
        Map cacheTaskMap = task.getMap();

        //加密和非加密
        if(FYStringUtils.isEmpty(encryptKey)){

            storage.setMap(cacheFileName,cacheTaskMap);

        }else{

            storage.setEncryptMap(cacheFileName,cacheTaskMap,encryptKey);

        }

    }

    //内存存储
    private void cacheTask(String flagTaskId,FYRequestQueueTask task){

        cacheList.add(flagTaskId);

        cacheMap.put(flagTaskId,task);

    }

    private void mergeParams(String flagTaskId,Map newParams){

        // Only a task held in memory with non-null params is changed; keys in newParams override
        // existing ones.
        FYRequestQueueTask queueTask = cacheMap.get(flagTaskId);

        if(queueTask == null){

            return;

        }

        Map params = queueTask.getParams();

        if(params == null){

            return;

        }

        params.putAll(newParams);

        queueTask.setParams(params);

        cacheMap.put(flagTaskId,queueTask);

    }

    //storage
    private void updateStoredParams(String flagTaskId,Map newParams){

        Map taskMap;
        // Reads the persisted copy, merges, and writes it back with the same encryption mode.
        // Nothing is written when the stored map, the task or its params are missing.
        if(FYStringUtils.isEmpty(encryptKey)){

             taskMap = storage.getMap(flagTaskId);

        }else{

            taskMap = storage.getDecryptMap(flagTaskId,encryptKey);

        }

        if(taskMap == null){
            return;
        }

        FYRequestQueueTask queueTask = FYRequestQueueTask.getTask(taskMap);

        if(queueTask == null){
            return;
        }

        Map params = queueTask.getParams();

        if(params == null){
            return;
        }

        params.putAll(newParams);

        queueTask.setParams(params);

        //存储
        Map tempMap = queueTask.getMap();
        if(FYStringUtils.isEmpty(encryptKey)){

            storage.setMap(flagTaskId,tempMap);

        }else{

            storage.setEncryptMap(flagTaskId,tempMap,encryptKey);

        }

    }

    /**
     * Rejects a null task or an empty id or url. Memory and storage are updated under one lock,
     * but the loop is not started here; call tick afterwards.
     */
    public void addTask(FYRequestQueueTask task){

        if(task == null){
            FYLog.i("task null");
            return;
        }

        if(FYStringUtils.isEmpty(task.getTaskId())){
            FYLog.i("taskId empty");
            return;
        }

        if(FYStringUtils.isEmpty(task.getUrl())){
            FYLog.i("url empty");
            return;
        }

        synchronized (this){

            //内存
            cacheTask(prefixedKey(task.getTaskId()),task);

            //存储
            saveTask(prefixedKey(task.getTaskId()),task);

        }

    }

    public void removeTask(String taskId){

        if(FYStringUtils.isEmpty(taskId)){
            FYLog.i("taskId empty");
            return;
        }

        String flagTaskId = prefixedKey(taskId);

        removeCachedTask(flagTaskId);

        // Also restores the 1 s delay, so the next head task is not held back by the removed
        // task's failures.
        resetBackoff();

    }

    public void tick(){

        // Stops a second concurrent loop; the flag is cleared only when a turn finds the queue
        // empty.
        if(isTicking){
            return;
        }

        isTicking = true;

        scheduleNext();

    }

    public void updateTask(String taskId,Map newParams){

        if(FYStringUtils.isEmpty(taskId)){
            FYLog.i("taskId empty");
            return;
        }

        if(newParams == null || newParams.isEmpty()){
            FYLog.i("params empty");
            return;
        }

        synchronized (this){

            //内容添加
            mergeParams(prefixedKey(taskId),newParams);

            //文件添加
            updateStoredParams(prefixedKey(taskId),newParams);

        }

    }

    /**
     * Returns null rather than an empty list when nothing is queued. The list is in send order and
     * can hold null entries for ids loaded without a stored map.
     */
    public List<FYRequestQueueTask> getAllTask(){

        synchronized (this){

            if(cacheList.isEmpty()){
                return null;
            }

            List<FYRequestQueueTask> temp = new ArrayList<>();

            for(String key : cacheList){

                temp.add(cacheMap.get(key));

            }

            return temp;
        }

    }

    public FYRequestQueueTask getTask(String taskId){

        if(FYStringUtils.isEmpty(taskId)){
            return null;
        }

        synchronized (this){

            if(cacheList.isEmpty()){
                return null;
            }

            // The caller passes the raw id; it is prefixed here, and an unknown id gives null.
            return cacheMap.get(prefixedKey(taskId));

        }

    }

}
