/*
 * Seeds a string map under keys "1" to "3". getMap returns the live map, so callers' edits and
 * mapRemove act on this shared instance until setMap replaces it.
 */
package com.ixvorio.agent.bean;

import java.util.HashMap;
import java.util.Map;

public class TypeMap {
    private Map<String, String> map = new HashMap<>();

    public TypeMap() {
        map.put("1", "上传照片读取");
        map.put("2", "");
        map.put("3", "开户预约");
    }




    public void mapRemove(String key){
        map.remove(key);
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

}
