/*
 * Holds two string ids and an int count in public fields, which the accessors also read and write.
 * Nothing checks that the count agrees with the two ids.
 */
package com.ixvorio.agent.bean;

public class ReceivedDetailsBean {

    public String MincardId;
    public String MaxcardId;
    public int Count;

    public String getMincardId() {
        return MincardId;
    }

    public void setMincardId(String MincardId) {
        this.MincardId = MincardId;
    }

    public String getMaxcardId() {
        return MaxcardId;
    }

    public void setMaxcardId(String MaxcardId) {
        this.MaxcardId = MaxcardId;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }
}
