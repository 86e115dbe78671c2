/*
 * Stand-in for the Baidu map SDK's coordinate type (com.baidu.mapapi.CoordType), which no registry
 * serves. Only the type the app sets is here.
 */
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
