package com.ksyun.android.ddlive.cache.base;

/**
 * 缓存类的基类。The caches in cache.helper keep their data in the database through
 * DatabaseManager and are used through static methods.
 */
public abstract class BaseCache {
}
