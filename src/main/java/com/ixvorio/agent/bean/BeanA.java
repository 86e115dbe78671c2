package com.ixvorio.agent.bean;

/**
 * desc: 号码商城中保留的列表类型；页面只声明它的列表，不读写任何字段
 */

public class BeanA {
}
