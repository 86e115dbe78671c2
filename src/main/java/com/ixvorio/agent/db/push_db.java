/*
 * Maps rows of the push_db table to an object holding an integer key and two integer counters,
 * exposed through plain getters and setters.
 */
package com.ixvorio.agent.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "push_db")
public class push_db {

    /**
     * isId marks this column as the row key that xUtils uses to identify the record.
     */
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "cardsurecount")
    private int cardsurecount;

    @Column(name = "messagecount")
    private int messagecount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCardsurecount() {
        return cardsurecount;
    }

    public void setCardsurecount(int cardsurecount) {
        this.cardsurecount = cardsurecount;
    }

    public int getMessagecount() {
        return messagecount;
    }

    public void setMessagecount(int messagecount) {
        this.messagecount = messagecount;
    }
}
