package com.ixvorio.agent.bean;

/**
 * desc: 登录页持有的用户对象；登录页只创建它，不读写任何字段
 */

public class UserBean {
}
