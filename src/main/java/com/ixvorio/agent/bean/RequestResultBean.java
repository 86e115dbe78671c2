package com.ixvorio.agent.bean;

/**
 * 服务器应答：code 为结果码(200 成功)，msg 为提示，datas 为数据的 JSON 文本
 */
public class RequestResultBean {
    private int code;
    private String msg;
    /**
     * datas is JSON text, not an object, so callers must parse it again into the bean they expect.
     */
    private String datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getDatas() {
        return datas;
    }

    public void setDatas(String datas) {
        this.datas = datas;
    }
}
