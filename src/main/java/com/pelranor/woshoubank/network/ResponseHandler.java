/*
 * Callback contract that gives the caller a request's task ID and its ResponseData.
 */
package com.pelranor.woshoubank.network;

public interface ResponseHandler<T> {
    /**
     * 网络请求回调接口
     * @param taskID 任务 ID
     * @param responseData 服务器响应的数据
     */
    public void onResponse(int taskID, ResponseData<T> responseData);
}
