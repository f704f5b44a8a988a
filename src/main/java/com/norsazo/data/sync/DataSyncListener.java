package com.norsazo.data.sync;

/**
 * 数据同步监听器接口类
 */
public abstract interface DataSyncListener {

}
