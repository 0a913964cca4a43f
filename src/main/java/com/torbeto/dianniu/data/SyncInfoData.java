/*
 * Pairs an action string with args kept as a raw Gson JsonElement tree.
 */
package com.torbeto.dianniu.data;

import com.google.gson.JsonElement;

/**
 * im 实体类
 */
public class SyncInfoData {
    public String action;
    public JsonElement args;
}
