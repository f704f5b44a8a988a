package com.norsazo.tech.database;

/**
 * 标记接口。
 */
public interface Tagged {
}
